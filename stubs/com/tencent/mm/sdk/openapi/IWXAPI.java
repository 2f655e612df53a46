// Stand-in for the WeChat SDK's API (com.tencent.mm.sdk.openapi): sign-in and payment services
// are not rebuilt.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands the request to WeChat; false when it could not be sent. */
    boolean sendReq(BaseReq req);

    /** Hands an intent that WeChat sent to the handler; false when it is not WeChat's. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
