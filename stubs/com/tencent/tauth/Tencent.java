// Stand-in for the QQ SDK (com.tencent.tauth.Tencent): sign-in services are not rebuilt, and
// this machine has no QQ app, so a sign-in never succeeds: the listener gets an error, on the
// main thread after login returns.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Delivers the missing-QQ outcome later on the main thread, as an answer from QQ would come. */
    public void login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError());
            }
        });
    }

    /** No QQ screen is ever opened by this stand-in, so no result belongs to it. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void logout(Context context) {
    }

    /**
     * The token and openid are dropped here; the QQ SDK stores them in its QQToken.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
    }

    public void setOpenId(String openId) {
    }

    public QQToken getQQToken() {
        return token;
    }
}
