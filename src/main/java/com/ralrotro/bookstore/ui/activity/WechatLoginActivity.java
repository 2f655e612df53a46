/*
 * Starts a WeChat sign-in request through App.wxApi and returns a result to its caller when the
 * user comes back. onCreate reads the "mode" extra, stores it in preferences and sends the request
 * at once. If WeChat is not installed, it shows a toast and finishes with "cancel". Otherwise the
 * request moves the user away, onPause sets paused, and the next onResume finishes with "ok".
 * finish(boolean) sets RESULT_OK in both cases, so only the "result" extra tells the outcomes
 * apart.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.PreferenceUtil;
import com.ralrotro.bookstore.util.Util;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WechatLoginActivity extends AppCompatActivity {
    public static final String TAG = WechatLoginActivity.class.getSimpleName();
    private final Logger logger = Logger.withTag(TAG);

    /**
     * Values the caller may pass as the "mode" extra; a missing extra means REQUEST_WECHAT_LOGIN.
     */
    public static final int REQUEST_WECHAT_LOGIN = 3001;
    public static final int REQUEST_WECHAT_BIND = 3002;
    int loginMode;
    AnalyticsOne analytics;
    /**
     * Set by the first onPause. Since the request is sent from onCreate, the pause it causes marks
     * the later resume as the return from WeChat.
     */
    boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_party_login);

        analytics = App.analytics;

        loginMode = getIntent().getIntExtra("mode", REQUEST_WECHAT_LOGIN);
        // The mode is kept in preferences under wechat_login_mode, and this class never reads it
        // back.
        PreferenceUtil.set("wechat_login_mode", loginMode);
        wechatLogin();
    }

    @Override
    protected void onPause() {
        paused = true;
        analytics.pagePause(this, TAG);
        analytics.sessionPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.pageResume(this, TAG);
        analytics.sessionResume(this);
        // Example: onCreate sends the request, WeChat comes to the front and onPause sets paused;
        // back here, onResume finishes with "ok".
        if (paused) finish(true);
        if (PreferenceUtil.getBoolean("reading_settings_night_mode", false)) {
            Util.refreshBrightness(this, 0.1f);
        } else {
            Util.refreshBrightness(this, -1f);
        }
    }

    public void wechatLogin() {
        SendAuth.Req req = new SendAuth.Req();
        // Requests the snsapi_userinfo scope and sets a fixed state string.
        req.scope = "snsapi_userinfo";
        req.state = "bookstore_wx_login";
        if (!App.wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "微信未安装", Toast.LENGTH_SHORT).show();
            finish(false);
        } else {
            App.wxApi.sendReq(req);
        }
    }

    /**
     * Overload of finish that attaches "ok" or "cancel" as the "result" extra before closing.
     */
    public void finish(boolean success) {
        Intent intent = new Intent();
        if (success) {
            intent.putExtra("result", "ok");
        } else {
            intent.putExtra("result", "cancel");
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
