/*
 * Receives WeChat SDK callbacks for this app and, after a successful authorization, runs a chain
 * of three HTTP requests. The authorization code is exchanged for an access token, and the token
 * and openid then fetch the user profile. When the stored login mode asks for a login, the profile
 * is sent to the app's backend through NewApi.wechatLogin. tokenCallback, userInfoCallback and
 * loginCallback each start the next step or end the chain, so the activity stays open while
 * requests are in flight. Account data is written to AccountUtil and the code to PreferenceUtil
 * along the way.
 */
package com.ralrotro.bookstore.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.bean.DeviceLoginEntity;
import com.ralrotro.bookstore.bean.WechatAuthEntity;
import com.ralrotro.bookstore.bean.WechatUserEntity;
import com.ralrotro.bookstore.ui.activity.WechatLoginActivity;
import com.ralrotro.bookstore.util.AccountUtil;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.PreferenceUtil;
import com.ralrotro.bookstore.util.RSAUtils;
import com.ralrotro.bookstore.util.StringUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String TAG = WXEntryActivity.class.getSimpleName();
    private final Logger logger = Logger.withTag(TAG);
    /**
     * Read from string resources when the activity instance is created; both are sent as query
     * parameters in the token exchange.
     */
    String appId = App.getAppContext().getString(R.string.wechat_app_id);
    String appSecret = App.getAppContext().getString(R.string.wechat_app_secret);
    private Context context = this;

    /**
     * 将微信回调的Intent交给微信SDK处理
     */
    private void handleIntent(Intent intent) {
        // The SDK parses the intent and calls back onReq or onResp on this activity.
        App.wxApi.handleIntent(intent, WXEntryActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback intent when the activity is
        // reused.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Denial and cancellation show a toast and close, and any other error code closes
        // silently.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(context, "微信拒绝", Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(context, "用户取消", Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    // Only authorization responses continue; any other successful response type
                    // closes the activity.
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                        String code = resp.code;
                        // The raw code is stored before the exchange, so it is kept even if the
                        // token request fails.
                        PreferenceUtil.set("wechat_auth_code", code);
                        // Exchanges the one-time code for an access token using the app id and
                        // secret. The activity is not finished here because tokenCallback carries
                        // the flow on.
                        OkGo.<String>get("https://api.weixin.qq.com/sns/oauth2/access_token")
                                .params("appid", appId)
                                .params("secret", appSecret)
                                .params("code", code)
                                .params("grant_type", "authorization_code")
                                .execute(tokenCallback);
                        break;
                    default:
                        finish();
                        break;
                }
                break;
            default:
                finish();
                break;
        }
    }

    StringCallback tokenCallback = new StringCallback() {
        @Override
        public void onSuccess(String body, Call call, Response response) {
            parseAuthResponse(body, call, response);
        }

        public void parseAuthResponse(String body, Call call, Response response) {
            // An empty body ends the chain without a further request. A body Gson cannot parse is
            // only logged.
            if (!StringUtils.isEmpty(body)) {
                final WechatAuthEntity wechatAuthEntity;
                try {
                    wechatAuthEntity = new Gson().fromJson(body, WechatAuthEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                // The access token and openid from the exchange are used to fetch the user
                // profile.
                OkGo.<String>get("https://api.weixin.qq.com/sns/userinfo")
                        .params("access_token", wechatAuthEntity.getAccess_token())
                        .params("openid", wechatAuthEntity.getOpenid())
                        .execute(userInfoCallback);
            }
        }

        // A network or HTTP failure at this step logs the message, shows the login-failed toast
        // and closes the activity.
        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
            Toast.makeText(getBaseContext(), R.string.toast_login_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    StringCallback userInfoCallback = new StringCallback() {
        @Override
        public void onSuccess(String body, Call call, Response response) {
            parseUserResponse(body, call, response);
        }

        public void parseUserResponse(String body, Call call, Response response) {
            if (!StringUtils.isEmpty(body)) {
                WechatUserEntity wechatUserEntity;
                try {
                    wechatUserEntity = new Gson().fromJson(body, WechatUserEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                final String unionid = wechatUserEntity.getUnionid();
                // The unionid, not the openid, is stored as the WeChat id before the mode is
                // checked, so it is saved in both branches.
                AccountUtil.setWechatOpenId(unionid);
                // A missing login-mode preference defaults to REQUEST_WECHAT_LOGIN, so a backend
                // login is attempted unless another mode was stored.
                if (PreferenceUtil.getInt("wechat_login_mode", WechatLoginActivity.REQUEST_WECHAT_LOGIN) == WechatLoginActivity.REQUEST_WECHAT_LOGIN) {
                    NewApi.wechatLogin(unionid, wechatUserEntity.getNickname(), wechatUserEntity.getHeadimgurl(), loginCallback);
                } else {
                    // Any other mode keeps only the unionid and closes without contacting the
                    // backend.
                    AccountUtil.setWechatOpenId(unionid);
                    finish();
                }
            }
        }

        // Failure of the profile request logs the message, shows the login-failed toast and
        // closes.
        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
            Toast.makeText(getBaseContext(), R.string.toast_login_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    };
    StringCallback loginCallback = new StringCallback() {
        @Override
        public void onSuccess(String body, Call call, Response response) {
            parseLoginResponse(body, call, response);
        }

        public void parseLoginResponse(String body, Call call, Response response) {
            if (!StringUtils.isEmpty(body)) {
                String json;
                try {
                    // The backend replies with a JSON array that RSAUtils.decryptionJson turns
                    // into the JSON text of a DeviceLoginEntity. Malformed array text is only
                    // printed, and the chain stops.
                    JSONArray jsonArray = new JSONArray(body);
                    json = RSAUtils.decryptionJson(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                final DeviceLoginEntity deviceLoginEntity;
                try {
                    deviceLoginEntity = new Gson().fromJson(json, DeviceLoginEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                // Status code 0 marks success. The profile fields are then copied into
                // AccountUtil, which overwrites the WeChat id saved earlier with the backend's
                // wx_openid.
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
                    Toast.makeText(getBaseContext(), R.string.toast_login_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // A non-zero status shows the failure toast but leaves the activity open.
                    Toast.makeText(getBaseContext(), R.string.toast_login_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Failure of the backend login request logs the message, shows the login-failed toast and
        // closes.
        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
            Toast.makeText(getBaseContext(), R.string.toast_login_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    };


}
