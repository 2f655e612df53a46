/*
 * Runs QQ sign-in through the Tencent SDK and then either logs the user in to the bookstore server
 * or binds the QQ account to the current user, depending on the mode extra. onCreate starts
 * authorization, and the activity's own onComplete stores the token and openid and asks for the QQ
 * profile. The profile listener then sends the server request for the mode. The server callbacks
 * store the account data and end through finish(boolean), which always returns RESULT_OK and
 * carries the outcome in the result extra. onActivityResult must forward to the SDK for the
 * authorization result to arrive.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.google.gson.Gson;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.bean.BaseEntity;
import com.ralrotro.bookstore.bean.DeviceLoginEntity;
import com.ralrotro.bookstore.bean.QQAuthEntity;
import com.ralrotro.bookstore.bean.QQUserEntity;
import com.ralrotro.bookstore.util.AccountUtil;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.PreferenceUtil;
import com.ralrotro.bookstore.util.RSAUtils;
import com.ralrotro.bookstore.util.StringUtils;
import com.ralrotro.bookstore.util.Util;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginActivity extends AppCompatActivity implements IUiListener {

    private final Logger logger = Logger.withTag(TAG);
    public static final String TAG = QQLoginActivity.class.getSimpleName();
    QQAuthEntity authEntity;
    QQUserEntity userEntity;
    Tencent tencent;
    IUiListener userInfoListener;
    String openId;
    Gson gson;
    AnalyticsOne analytics;
    /**
     * Read from the mode extra and defaults to login; a value other than the two request constants
     * makes the profile listener send no request.
     */
    int mode;
    public static final int REQUEST_QQ_LOGIN = 7001;
    public static final int REQUEST_QQ_BIND = 7002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqlogin);
        gson=new Gson();
        analytics = App.analytics;
        mode = getIntent().getIntExtra("mode", REQUEST_QQ_LOGIN);
        tencent = Tencent.createInstance(getString(R.string.qq_app_id), this);
        login();
        // Runs once authorization has finished: it parses the QQ profile, sends the login or bind
        // request using the openid that onComplete saved, and then logs out of the SDK session.
        userInfoListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JSONObject response = (JSONObject) o;
                try {
                    userEntity = gson.fromJson(response.toString(), QQUserEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                if (mode == REQUEST_QQ_LOGIN) {
                    NewApi.qqLogin(AccountUtil.getQqOpenId(), userEntity.getNickname(), userEntity.getFigureurl_qq_1(),deviceLoginCallback);
                } else if (mode == REQUEST_QQ_BIND) {
                    NewApi.userBind("qq", AccountUtil.getQqOpenId(), bindCallback);
                }
                tencent.logout(getBaseContext());
            }

            // Profile errors and cancellations are ignored, so the activity stays open with no
            // result set.
            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        };
    }

    @Override
    protected void onPause() {
        analytics.pagePause(this, TAG);
        analytics.sessionPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.pageResume(this, TAG);
        analytics.sessionResume(this);

        //apply night mode brightness
        if (PreferenceUtil.getBoolean("reading_settings_night_mode", false)) {
            Util.refreshBrightness(this, 0.1f);
        } else {
            Util.refreshBrightness(this, -1f);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the QQ login activity's result to the SDK, which then calls this activity's
        // onComplete, onError or onCancel.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    /**
     * 用户自己设置需要获取的权限
     */
    public void login() {
        // The scope is a comma-separated list of the QQ permissions requested, and this activity
        // is passed as the listener for the result.
        tencent.login(QQLoginActivity.this, "get_user_info,get_simple_userinfo", this);
    }

    public void getUserInfo() {
        // Depends on the token and openid set in onComplete, because the profile request uses the
        // SDK's current token.
        UserInfo info = new UserInfo(this, tencent.getQQToken());
        info.getUserInfo(userInfoListener);
    }


    StringCallback deviceLoginCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            // The body is a JSON array that RSAUtils decrypts into the entity's JSON. A body that
            // is not a JSON array ends the login as failed.
            if (!StringUtils.isEmpty(s)) {
                DeviceLoginEntity deviceLoginEntity = null;
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    s = RSAUtils.decryptionJson(jsonArray);
                    try {
                        deviceLoginEntity = gson.fromJson(s, DeviceLoginEntity.class);
                    } catch (Exception e) {
                        logger.log(e.getMessage());
                        return;
                    }
                    // Status code 0 means success; each profile field from the response is then
                    // copied into AccountUtil before the result is returned as ok.
                    if (deviceLoginEntity.getResult().getStatus().code == 0) {
                        AccountUtil.setUserId(deviceLoginEntity.getResult().getData().getId());
                        AccountUtil.setUserAvatar(deviceLoginEntity.getResult().getData().getAvatar());
                        AccountUtil.setUserNickname(deviceLoginEntity.getResult().getData().getNickname());
                        AccountUtil.setUserSex(deviceLoginEntity.getResult().getData().getSex());
                        AccountUtil.setUserCoin(deviceLoginEntity.getResult().getData().getInfo_account().getCoin());
                        AccountUtil.setUserLevel(deviceLoginEntity.getResult().getData().getInfo_user_level().getName());
                        AccountUtil.setUserMobile(deviceLoginEntity.getResult().getData().getCellphone());
                        AccountUtil.setQqOpenId(deviceLoginEntity.getResult().getData().getQq_openid());
                        AccountUtil.setWechatOpenId(deviceLoginEntity.getResult().getData().getWx_openid());
                        // The per-chapter purchase price is taken from the user's level, not from
                        // the account.
                        AccountUtil.setPurchasePrice(deviceLoginEntity.getResult().getData().getInfo_user_level().getChapter_price());

                        Toast.makeText(getBaseContext(), R.string.toast_login_success, Toast.LENGTH_SHORT).show();
                        finish(true);
                    } else {
                        Toast.makeText(getBaseContext(), R.string.toast_login_failed, Toast.LENGTH_SHORT).show();
                        finish(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), R.string.toast_login_failed, Toast.LENGTH_SHORT).show();
                    finish(false);
                }
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
            // A network or server error ends the flow with the cancel result.
            finish(false);
        }
    };

    /**
     * Overloads finish so every exit path sets the same result shape. resultCode is always
     * RESULT_OK and the result extra is ok or cancel, so callers must read the extra to tell
     * success from failure.
     */
    public void finish(boolean isOk) {

        Intent intent = new Intent();

        if (isOk) {
            intent.putExtra("result", "ok");
        } else {
            intent.putExtra("result", "cancel");
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }


    @Override
    public void onComplete(Object o) {
        // Authorization succeeded: the response holds openid, access_token and expires_in, which
        // Gson maps into QQAuthEntity.
        JSONObject response = (JSONObject) o;
        try {
            authEntity = gson.fromJson(response.toString(), QQAuthEntity.class);
        } catch (Exception e) {
            logger.log(e.getMessage());
            return;
        }
        openId = authEntity.getOpenid();
        String accessToken = authEntity.getAccess_token();
        // Saved now because the profile listener reads the openid back from AccountUtil when it
        // builds the login or bind request.
        AccountUtil.setQqOpenId(openId);
        String expires = authEntity.getExpires_in();
        //必须调用这两条，后面获取userinfo需要用
        tencent.setAccessToken(accessToken, expires);
        tencent.setOpenId(openId);
        getUserInfo();
    }

    /**
     * An authorization error, like a user cancel below, ends the flow with the cancel result.
     */
    @Override
    public void onError(UiError uiError) {
        finish(false);
    }

    @Override
    public void onCancel() {
        finish(false);
    }

    /**
     * Unlike the login callback, this one finishes with ok whether the bind succeeded, failed or
     * hit an error, or the body was empty; only the toast differs, so ok here means the flow ended
     * rather than that the account was bound.
     */
    StringCallback bindCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            if (!StringUtils.isEmpty(s)) {
                BaseEntity baseEntity = null;
                try {
                    baseEntity = gson.fromJson(s, BaseEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                // Code 0 records the bind in analytics and keeps the openid in AccountUtil.
                if (baseEntity.getResult().getStatus().getCode() == 0) {
                    analytics.capture("bindsuccess");
                    AccountUtil.setQqOpenId(openId);
                    Toast.makeText(getBaseContext(), R.string.toast_binding_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), R.string.toast_binding_failed, Toast.LENGTH_SHORT).show();
                }
            }
            finish(true);
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
            Toast.makeText(getBaseContext(), R.string.toast_binding_failed, Toast.LENGTH_SHORT).show();
            finish(true);
        }
    };
}
