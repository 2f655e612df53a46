/*
 * Creates an account from a phone number, a verification code and a password, then signs the new
 * user in. Text-change hooks mirror the inputs into the phone, password and verifyCode fields. The
 * StringCallback fields chain network steps: getVerifyCode leads to userExistCallback and then
 * sendVerifyCodeCallback, while register leads to addUserCallback, then userVerifyCallback, then
 * loginCallback, which stores the account and closes the screen. These callbacks read phone,
 * password and verifyCode when each response arrives, not when the request was sent. Other login
 * paths start activities for a result, and onActivityResult uses that result to close this screen
 * and dismiss progressDialog.
 */
package com.ralrotro.bookstore.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.bean.BaseEntity;
import com.ralrotro.bookstore.bean.DeviceLoginEntity;
import com.ralrotro.bookstore.bean.UserAddEntity;
import com.ralrotro.bookstore.bean.UserVerifyEntity;
import com.ralrotro.bookstore.util.AccountUtil;
import com.ralrotro.bookstore.util.EncryptUtils;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.PreferenceUtil;
import com.ralrotro.bookstore.util.RSAUtils;
import com.ralrotro.bookstore.util.RegularUtils;
import com.ralrotro.bookstore.util.StringUtils;
import com.ralrotro.bookstore.util.TimeCountUtil;
import com.ralrotro.bookstore.util.Util;
import com.lzy.okgo.callback.StringCallback;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Serves both as the logger tag and as the page name passed to analytics in onPause and
     * onResume.
     */
    public static final String TAG = RegisterActivity.class.getSimpleName();

    private final Logger logger = Logger.withTag(TAG);
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.phone)
    EditText textPhone;
    @BindView(R.id.button_get_verify_code)
    Button buttonGetVerifyCode;
    @BindView(R.id.verify_code)
    EditText textVerifyCode;
    @BindView(R.id.password)
    ShowHidePasswordEditText textPassword;
    @BindView(R.id.button_register)
    Button buttonRegister;
    @BindView(R.id.rl_agreement)
    RelativeLayout rlAgreement;
    @BindView(R.id.cb_protocol)
    CheckBox cbProtocol;
    @BindView(R.id.tv_user_agreement)
    TextView tvUserAgreement;

    String phone;
    String password;
    String verifyCode;
    //登录互斥提示
    ProgressDialog progressDialog;

    /**
     * Held so the anonymous callbacks can hand the activity to TimeCountUtil; inside a callback,
     * this refers to the callback itself.
     */
    Activity activity = this;

    //触发分析
    AnalyticsOne analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Has to follow setContentView so that the annotated views exist to be bound.
        ButterKnife.bind(this);
        // Assigned before the first capture call below; every listener and callback in this class
        // uses this instance.
        analytics = App.analytics;

        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
        // Hides the action bar's built-in title; the layout's own toolbar_title view is bound
        // separately.
        mActionBar.setDisplayShowTitleEnabled(false);

        //设置浏览事件
        analytics.capture("register_view");

        // Prefilled from the launching intent. If the extra is absent, phone is null and the field
        // shows empty text.
        phone = getIntent().getStringExtra("mobile_number");

        textPhone.setText(phone);

        // These focus listeners only record an event when a field gains focus (b is true); losing
        // focus records nothing.
        textPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    analytics.capture("register_phoneinput");
                }
            }
        });

        textPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    analytics.capture("register_password");
                }
            }
        });

        textVerifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    analytics.capture("register_identify");
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Analytics pause is reported before super.onPause, mirroring onResume, where resume is
        // reported after super.onResume.
        analytics.pagePause(this, TAG);
        analytics.sessionPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.pageResume(this, TAG);
        analytics.sessionResume(this);
        //夜间模式
        Boolean isNightMode = PreferenceUtil.getBoolean("reading_settings_night_mode", false);
        // The preference defaults to false when it was never set. Night mode passes 0.1f to
        // Util.refreshBrightness; otherwise -1f is passed.
        if (isNightMode) {
            Util.refreshBrightness(this, 0.1f);
        } else {
            Util.refreshBrightness(this, -1f);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // finish() does not return early, so the call still falls through to
                // super.onOptionsItemSelected.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnTextChanged(R.id.phone)
    public void setPhone() {
        // Runs on every text change, so phone holds the latest field text when register or a
        // callback reads it.
        phone = textPhone.getText().toString();
    }

    @OnTextChanged(R.id.password)
    public void setPassword() {
        password = textPassword.getText().toString();
    }

    @OnTextChanged(R.id.verify_code)
    public void setVerifyCode() {
        verifyCode = textVerifyCode.getText().toString();
    }

    @OnClick(R.id.button_get_verify_code)
    public void getVerifyCode() {
        analytics.capture("register_getverifycode");
        // Re-reads the field instead of relying on the mirrored value. The server is asked about
        // the number only when RegularUtils.isMobileExact accepts it; the code itself is requested
        // later, by userExistCallback.
        phone = textPhone.getText().toString();
        if (RegularUtils.isMobileExact(phone)) {
            NewApi.getUserExist(phone, userExistCallback);
        } else {
            Toast.makeText(this, R.string.toast_register_wrong_number, Toast.LENGTH_SHORT).show();
        }
    }


    @OnClick(R.id.rl_agreement)
    public void clickAgreement(){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title",getString(R.string.title_activity_user_agreement));
        intent.putExtra("url","file:///android_asset/useragreement.html");
        startActivity(intent);
    }

    @OnClick(R.id.button_register)
    public void register() {
        // All four checks must pass. On failure, only the first failing one is reported, in the
        // order phone, password, code, agreement box. For example, an empty password together with
        // an unchecked box shows only the empty-password toast.
        if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(password) || StringUtils.isEmpty(verifyCode) || !cbProtocol.isChecked()) {
            if (StringUtils.isEmpty(phone)) {
                Toast.makeText(this, R.string.toast_register_wrong_number, Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEmpty(password)) {
                Toast.makeText(this, R.string.toast_register_empty_pass, Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEmpty(verifyCode)) {
                Toast.makeText(this, R.string.toast_verify_code_empty, Toast.LENGTH_SHORT).show();
            } else if (!cbProtocol.isChecked()) {
                Toast.makeText(this, R.string.toast_protocol_not_check, Toast.LENGTH_SHORT).show();
            }
        } else {
            analytics.capture("register_phone");
            // Starts the registration chain: addUserCallback then sets the password using the
            // code, and userVerifyCallback then logs in.
            NewApi.userAdd(phone, phone, addUserCallback);
        }
    }

    @OnFocusChange(R.id.phone)
    public void checkPhoneNumber() {
        // Acts only once the field has lost focus. A valid number is then saved to preferences
        // under mobile_number, the same key the launching intent uses for its extra.
        if (!textPhone.isFocused()) {
            if (RegularUtils.isMobileExact(phone)) {
                phone = textPhone.getText().toString();
                PreferenceUtil.set("mobile_number", phone);
            } else {
                Toast.makeText(this, R.string.toast_register_wrong_number, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.button_back)
    public void onBackClick() {
        super.onBackPressed();
    }


    /**
     * 立即登录
     */
    @OnClick(R.id.rl_phone_login)
    public void phoneLogin() {
        analytics.capture("register_login");
        Intent intent = new Intent(this, PhoneLoginActivity.class);
        // The result comes back in onActivityResult under REQUEST_PHONE_LOGIN; this path shows no
        // progress dialog.
        startActivityForResult(intent, PhoneLoginActivity.REQUEST_PHONE_LOGIN);//对返回参数监听
    }

    /**
     * QQ登录
     */
    @OnClick(R.id.fl_login_qq)
    public void qqLogin() {
        analytics.capture("login_qq");
        //互斥提示
        progressDialog = ProgressDialog.show(this, "", getString(R.string.user_login_loading), true);
        // The dialog shown above stays up until onActivityResult dismisses it; mode repeats the
        // request code for the launched activity.
        Intent intent = new Intent(this, QQLoginActivity.class);
        intent.putExtra("mode", QQLoginActivity.REQUEST_QQ_LOGIN);
        startActivityForResult(intent, QQLoginActivity.REQUEST_QQ_LOGIN);//对返回参数监听
    }

    /**
     * 微信登录
     */
    @OnClick(R.id.fl_login_wechat)
    public void wechatLogin() {
        analytics.capture("login_wechat");
        // Same pattern as qqLogin: the dialog is dismissed only in onActivityResult.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.user_login_loading), true);
        Intent intent = new Intent(this, WechatLoginActivity.class);
        intent.putExtra("mode", WechatLoginActivity.REQUEST_WECHAT_LOGIN);
        startActivityForResult(intent, WechatLoginActivity.REQUEST_WECHAT_LOGIN);//对返回参数监听
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Starts empty so that a null data intent gives a result that never equals "ok", which
        // leaves the screen open.
        String result = "";

        if (data != null) {
            result = data.getStringExtra("result");
        }
        // The screen finishes only for a known request code with RESULT_OK and a result of "ok";
        // any other outcome leaves it open.
        if (requestCode == WechatLoginActivity.REQUEST_WECHAT_LOGIN) {
            if (resultCode == RESULT_OK) {
                if (result.equals("ok")) {
                    analytics.capture("login_wechatsucceed");
                    finish();
                }
            }
        } else if (requestCode == QQLoginActivity.REQUEST_QQ_LOGIN) {
            if (resultCode == RESULT_OK) {
                if (result.equals("ok")) {
                    analytics.capture("login_qqsucceed");
                    finish();
                }
            }
        } else if (requestCode == PhoneLoginActivity.REQUEST_PHONE_LOGIN) {
            if (resultCode == RESULT_OK) {
                if (result.equals("ok")) {
                    finish();
                }
            }
        }
        // Dismissed after every result, whatever the request code or outcome, so a cancelled
        // sign-in also clears the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only logs the body of the verify-code reply; the reply changes no state here.
     */
    StringCallback sendVerifyCodeCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleResponse(s, call, response);
        }

        public void handleResponse(String responseBody, Call call, Response response) {
            if (!StringUtils.isEmpty(responseBody)) {
                logger.log(responseBody);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
        }
    };

    /**
     * Handles the set-password reply requested by addUserCallback. The body is parsed as a JSON
     * array and passed to RSAUtils.decryptionJson before Gson parsing. A malformed array stops
     * silently, while a Gson failure records register_phonefailed.
     */
    StringCallback userVerifyCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleResponse(s, call, response);
        }

        public void handleResponse(String responseBody, Call call, Response response) {
            if (!StringUtils.isEmpty(responseBody)) {
                String decryptedJson = "";
                try {
                    JSONArray responseJson = new JSONArray(responseBody);
                    decryptedJson = RSAUtils.decryptionJson(responseJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                UserVerifyEntity userVerifyEntity;
                try {
                    Gson gson = new Gson();
                    userVerifyEntity = gson.fromJson(decryptedJson, UserVerifyEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    analytics.capture("register_phonefailed");
                    return;
                }

                // Only code 0 moves the flow on; codes other than 0, 11063 and 11064 are ignored,
                // with no toast.
                if (userVerifyEntity.getResult().getStatus().getCode() == 11064) {
                    //验证码不正确
                    Toast.makeText(getBaseContext(), R.string.toast_verify_code_error, Toast.LENGTH_SHORT).show();
                } else if (userVerifyEntity.getResult().getStatus().getCode() == 11063) {
                    //验证码为空
                    Toast.makeText(getBaseContext(), R.string.toast_verify_code_empty, Toast.LENGTH_SHORT).show();
                } else if (userVerifyEntity.getResult().getStatus().getCode() == 0) {
                    analytics.capture("register_phonesucceed");
                    //注册成功
                    logger.log("userVerify: " + userVerifyEntity.getResult().getStatus().getMsg());
                    // After this toast, the typed password is passed through
                    // EncryptUtils.encryptMD5ToString before NewApi.login, so loginCallback
                    // receives a sign-in made with the credentials just registered.
                    Toast.makeText(getBaseContext(), R.string.toast_register_success, Toast.LENGTH_SHORT).show();
                    //注册成功后自动登录
                    NewApi.login(phone, EncryptUtils.encryptMD5ToString(password), loginCallback);
                }
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            analytics.capture("register_phonefailed");
            logger.log(e.getMessage());
        }
    };


    /**
     * Handles the NewApi.userAdd reply. The status message is only logged, whatever its code; once
     * the body decodes and parses, the flow goes on to NewApi.setPassword.
     */
    StringCallback addUserCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleResponse(s, call, response);
        }

        public void handleResponse(String responseBody, Call call, Response response) {
            if (!StringUtils.isEmpty(responseBody)) {
                String decryptedJson = "";
                try {
                    JSONArray responseJson = new JSONArray(responseBody);
                    decryptedJson = RSAUtils.decryptionJson(responseJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                UserAddEntity userAddEntity;
                try {
                    Gson gson = new Gson();
                    userAddEntity = gson.fromJson(decryptedJson, UserAddEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                //添加用户后，用验证码设置密码
                logger.log("addUser: " + userAddEntity.getResult().getStatus().getMsg());
                // verifyCode and password are read here, at response time, so any edits made while
                // userAdd was pending are what get sent.
                NewApi.setPassword(phone, verifyCode, password, userVerifyCallback);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            analytics.capture("register_phonefailed");
            logger.log(e.getMessage());
        }
    };

    /**
     * Unlike the other callbacks, this one parses the reply directly as BaseEntity, with no
     * RSAUtils decryption step.
     */
    StringCallback userExistCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleResponse(s, call, response);
        }

        public void handleResponse(String responseBody, Call call, Response response) {
            if (!StringUtils.isEmpty(responseBody)) {
                BaseEntity userExistEntity;
                try {
                    Gson gson = new Gson();
                    userExistEntity = gson.fromJson(responseBody, BaseEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                // Code 0 shows the user-exists toast and stops. 11066 starts a new TimeCountUtil
                // on the verify-code button, with 60000 and 1000, and requests a code. Any other
                // code does nothing.
                if (userExistEntity.getResult().getStatus().getCode() == 0) {
                    Toast.makeText(getBaseContext(), R.string.toast_user_exist, Toast.LENGTH_SHORT).show();
                } else if (userExistEntity.getResult().getStatus().getCode() == 11066) {
                    new TimeCountUtil(activity, 60000, 1000, buttonGetVerifyCode).start();
                    NewApi.getVerifyCode(phone, sendVerifyCodeCallback);
                }

            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
        }
    };


    /**
     * Last step after registration. It decodes the sign-in reply the same way as
     * userVerifyCallback, and on code 0 copies the account data into AccountUtil before finishing
     * the screen.
     */
    StringCallback loginCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleResponse(s, call, response);
        }

        public void handleResponse(String responseBody, Call call, Response response) {
            if (!StringUtils.isEmpty(responseBody)) {
                String decryptedJson = "";
                try {
                    JSONArray responseJson = new JSONArray(responseBody);
                    decryptedJson = RSAUtils.decryptionJson(responseJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    DeviceLoginEntity deviceLoginEntity;
                    try {
                        Gson gson = new Gson();
                        deviceLoginEntity = gson.fromJson(decryptedJson, DeviceLoginEntity.class);
                    } catch (Exception e) {
                        logger.log(e.getMessage());
                        analytics.capture("login_failed");
                        return;
                    }
                    // Any nonzero code is shown as a wrong password rather than as a separate
                    // error.
                    if (deviceLoginEntity.getResult().getStatus().code == 0) {
                        analytics.capture("login_phonesucceed");
                        // These chained getters require result, data, info_account,
                        // info_user_level and info_user_point to be present whenever the code is
                        // 0.
                        AccountUtil.setUserId(deviceLoginEntity.getResult().getData().getId());
                        AccountUtil.setUserAvatar(deviceLoginEntity.getResult().getData().getAvatar());
                        AccountUtil.setUserNickname(deviceLoginEntity.getResult().getData().getNickname());
                        AccountUtil.setUserSex(deviceLoginEntity.getResult().getData().getSex());
                        AccountUtil.setUserCoin(deviceLoginEntity.getResult().getData().getInfo_account().getCoin());
                        AccountUtil.setUserLevel(deviceLoginEntity.getResult().getData().getInfo_user_level().getName());
                        AccountUtil.setUserPoint(deviceLoginEntity.getResult().getData().getInfo_user_point().getPoint_num());
                        AccountUtil.setUserMobile(deviceLoginEntity.getResult().getData().getCellphone());
                        AccountUtil.setQqOpenId(deviceLoginEntity.getResult().getData().getQq_openid());
                        AccountUtil.setWechatOpenId(deviceLoginEntity.getResult().getData().getWx_openid());
                        AccountUtil.setPurchasePrice(deviceLoginEntity.getResult().getData().getInfo_user_level().getChapter_price());
                        Toast.makeText(getBaseContext(), R.string.toast_login_success, Toast.LENGTH_SHORT).show();
                        // The registration screen closes only after every account value has been
                        // stored.
                        finish();
                    } else {
                        analytics.capture("login_failed");
                        Toast.makeText(getBaseContext(), R.string.toast_login_wrong_passw, Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    logger.log(e.getMessage());
                    analytics.capture("login_failed");
                    Toast.makeText(getBaseContext(), R.string.toast_login_wrong_passw, Toast.LENGTH_SHORT).show();
                }

            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
            Toast.makeText(getBaseContext(), R.string.toast_login_failed, Toast.LENGTH_SHORT).show();
            // On a network error the password field is cleared; that text change also resets the
            // password field through setPassword.
            textPassword.setText("");
        }
    };

}
