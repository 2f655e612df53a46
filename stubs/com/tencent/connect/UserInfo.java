// Stand-in for the QQ SDK's profile request (com.tencent.connect.UserInfo): sign-in services are
// not rebuilt; without the QQ app no profile can be had.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    /** The error comes later on the main thread, as an answer from QQ would come. */
    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always an error here; the QQ SDK fetches the profile from QQ.
                listener.onError(new UiError());
            }
        });
    }
}
