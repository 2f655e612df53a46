// Replacement of xUtils' download callback (not served by a registry): only what
// api.download.DlManager_API reports through.
package com.lidroid.xutils.http.callback;

/**
 * xUtils passes onSuccess a ResponseInfo and onFailure an HttpException.
 */
public abstract class RequestCallBack<T> {

    /** The download is complete; result is what was fetched. */
    public abstract void onSuccess(T result);

    /** The download failed with error; msg says why. */
    public abstract void onFailure(Exception error, String msg);
}
