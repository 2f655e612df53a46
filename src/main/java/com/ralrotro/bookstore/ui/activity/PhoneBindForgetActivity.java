/*
 * Lets a user either bind a phone number to the account or reset the password by phone, chosen by
 * the "mode" intent extra. onCreate binds the views, reads the starting number and the mode, and
 * sets the title and button text. Text-change handlers copy each field into phone, verifyCode and
 * password as the user types. getVerifyCode checks the number, starts a TimeCountUtil timer on its
 * button and requests a code. register then sends the three values to the reset or bind endpoint
 * once all are non-empty. Server replies go to StringCallback fields that show toasts by status
 * code, and a successful reset returns the phone and password to the caller with RESULT_OK.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.google.gson.Gson;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.bean.BaseEntity;
import com.ralrotro.bookstore.bean.UserVerifyEntity;
import com.ralrotro.bookstore.util.AccountUtil;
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

public class PhoneBindForgetActivity extends AppCompatActivity{

    /**
     * Used both as the logger tag and as the page name passed to analytics in onPause and
     * onResume.
     */
    public static final String TAG = PhoneBindForgetActivity.class.getSimpleName();

    private final Logger logger = Logger.withTag(TAG);

    /**
     * The two mode values must stay distinct because setModeUi switches on them.
     */
    public static final int MODE_BIND = 90022;

    /**
     * A mode other than these two leaves setModeUi without changes, and register then sends
     * nothing, because neither of its branches matches.
     */
    public static final int MODE_FORGET = 9001;

    AnalyticsOne analytics;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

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

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * Read once in onCreate, falling back to MODE_BIND when the intent has no "mode" extra.
     */
    int mode;

    /**
     * These copies are what register sends; each stays null until its field's text first changes,
     * except phone, which onCreate first takes from the "mobile_number" extra.
     */
    String phone;
    String password;
    String verifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind_forget);
        // bind must follow setContentView so the ids resolve in the inflated layout, and must come
        // before setSupportActionBar, which needs toolbar.
        ButterKnife.bind(this);

        analytics = App.analytics;

        setSupportActionBar(toolbar);

        // The toolbar's own title is hidden because toolbarTitle shows the mode-specific title
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        phone = getIntent().getStringExtra("mobile_number");

        mode = getIntent().getIntExtra("mode", MODE_BIND);

        // Runs after phone is set, since the forget branch copies phone into the text field.
        setModeUi(mode);
    }

    @Override
    protected void onPause() {
        // Analytics is paused before super.onPause and resumed after super.onResume, keeping the
        // two calls in mirror order.
        analytics.pagePause(this, TAG);
        analytics.sessionPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.pageResume(this, TAG);
        analytics.sessionResume(this);

        // Reapplied on every resume, so a change to the night-mode preference made elsewhere takes
        // effect when the user comes back to this screen.
        if (PreferenceUtil.getBoolean("reading_settings_night_mode", false)) {
            Util.refreshBrightness(this, 0.1f);
        } else {
            Util.refreshBrightness(this, -1.0f);
        }
    }

    private void setModeUi(int currentMode) {
        switch (currentMode) {

            case MODE_BIND:
                toolbarTitle.setText(getText(R.string.title_activity_bind_phone));
                buttonRegister.setText("绑定手机号");
                break;

            case MODE_FORGET:
                // Filling the field fires the phone TextWatcher, which calls setPhone and copies
                // the same text back into phone; in bind mode the field starts empty while phone
                // still holds the extra until the user types.
                textPhone.setText(phone);
                toolbarTitle.setText(getText(R.string.title_activity_forgot_password));
                buttonRegister.setText("重置密码");
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the toolbar's home item by closing the activity; the event is still passed on to
        // super.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.button_back)
    public void onBackClick() {
        super.onBackPressed();
    }

    @OnTextChanged(R.id.phone)
    public void setPhone() {
        phone = textPhone.getText().toString();
    }

    @OnTextChanged(R.id.verify_code)
    public void setVerifyCode() {
        verifyCode = textVerifyCode.getText().toString();
    }

    @OnTextChanged(R.id.password)
    public void setPassword() {
        password = textPassword.getText().toString();
    }

    /**
     * Reached through a debounced click, so a double tap starts one timer and sends one request.
     */
    @OnClick(R.id.button_get_verify_code)
    public void getVerifyCode() {
        // Reads the field directly rather than trusting phone, so the check uses exactly what is
        // on screen.
        phone = textPhone.getText().toString();
        if (RegularUtils.isMobileExact(phone)) {
            // The timer starts before the request and regardless of the reply; on an invalid
            // number neither the timer nor the request happens.
            TimeCountUtil timer = new TimeCountUtil(this, 60000, 1000, buttonGetVerifyCode);
            timer.start();
            NewApi.getVerifyCode(phone, verifyCodeCallback);
        } else {
            Toast.makeText(this, R.string.toast_register_wrong_number, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.button_register)
    public void register() {
        // If any of the three values is empty, the tap does nothing and shows no message.
        if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(password) && !StringUtils.isEmpty(verifyCode)) {
            if (mode == MODE_FORGET) {
                NewApi.setPassword(phone, verifyCode, password, resetPasswordCallback);
            } else if (mode == MODE_BIND) {
                NewApi.bindPhone(phone, verifyCode, password, bindPhoneCallback);
            }
        }
    }

    /**
     * Called when the phone field's focus changes; stores the number once the field loses focus.
     */
    @OnFocusChange(R.id.phone)
    public void checkPhoneNumber() {
        // The focus listener fires on both gaining and losing focus, so this check limits the work
        // to the moment the field loses it.
        if (!textPhone.isFocused()) {
            // Validates the field's text, then reads it into phone and saves it under
            // "mobile_number", the same key the intent extra uses.
            if (RegularUtils.isMobileExact(textPhone.getText().toString())) {
                phone = textPhone.getText().toString();
                PreferenceUtil.set("mobile_number", phone);
            } else {
                Toast.makeText(this, R.string.toast_register_wrong_number, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 获取验证码的回调
     */
    StringCallback verifyCodeCallback = new StringCallback() {

        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleVerifyCodeResponse(s, call, response);
        }

        public void handleVerifyCodeResponse(String s, Call call, Response response) {
            // The reply is only logged; a failed send of the code gives the user no message.
            if (!StringUtils.isEmpty(s))
                logger.log(s);
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
        }

    };

    /**
     * 重置密码的回调
     */
    StringCallback resetPasswordCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleResetPasswordResponse(s, call, response);
        }

        public void handleResetPasswordResponse(String s, Call call, Response response) {
            if (!StringUtils.isEmpty(s)) {
                try {
                    // The reset reply arrives as a JSON array that RSAUtils turns back into a JSON
                    // string; text that is not a JSON array ends handling here with nothing shown.
                    s = RSAUtils.decryptionJson(new JSONArray(s));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                UserVerifyEntity result = null;
                try {
                    // Any Gson failure is logged and handling stops, so a malformed reply leaves
                    // the screen unchanged.
                    result = new Gson().fromJson(s, UserVerifyEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }

                // Status 11064 shows the verify-code-error toast, 11063 the verify-code-empty
                // toast and 0 counts as success; any other code shows nothing.
                if (result.getResult().getStatus().getCode() == 11064) {
                    Toast.makeText(getBaseContext(), R.string.toast_verify_code_error, Toast.LENGTH_SHORT).show();
                } else if (result.getResult().getStatus().getCode() == 11063) {
                    Toast.makeText(getBaseContext(), R.string.toast_verify_code_empty, Toast.LENGTH_SHORT).show();
                } else if (result.getResult().getStatus().getCode() == 0) {
                    analytics.capture("register_phonesucceed");

                    logger.log("userVerify: " + result.getResult().getStatus().getMsg());

                    Toast.makeText(getBaseContext(), R.string.toast_reset_success, Toast.LENGTH_SHORT).show();

                    // The caller gets "result", "phone" and "password" extras together with
                    // RESULT_OK, and the activity closes.
                    Intent intent = new Intent();
                    intent.putExtra("result", "ok");
                    intent.putExtra("phone", phone);
                    intent.putExtra("password", password);

                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // A network failure on reset records an analytics event and is logged, with no toast.
            analytics.capture("register_phonefailed");
            logger.log(e.getMessage());
        }
    };

    /**
     * Handles a user-exists reply: status 0 shows the user-exists toast, and the reply is parsed
     * as plain JSON without decryption.
     */
    StringCallback userExistCallback = new StringCallback() {

        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleUserExistResponse(s, call, response);
        }

        public void handleUserExistResponse(String s, Call call, Response response) {
            if (!StringUtils.isEmpty(s)) {

                BaseEntity result = null;

                try {
                    result = new Gson().fromJson(s, BaseEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }

                if (result.getResult().getStatus().getCode() == 0) {
                    Toast.makeText(getBaseContext(), R.string.toast_user_exist, Toast.LENGTH_SHORT).show();
                } else if (result.getResult().getStatus().getCode() == 11066) {

                }
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
        }
    };

    StringCallback bindPhoneCallback = new StringCallback() {

        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleBindPhoneResponse(s, call, response);
        }

        public void handleBindPhoneResponse(String s, Call call, Response response) {
            if (!StringUtils.isEmpty(s)) {

                BaseEntity entity;

                try {
                    // Unlike the reset reply, the bind reply is parsed as plain JSON with no RSA
                    // step.
                    entity = new Gson().fromJson(s, BaseEntity.class);
                } catch (Exception e) {
                    logger.e(e.getMessage());
                    return;
                }

                // Codes 11064, 11063 and 11114 each get their own toast, 0 stores the number
                // through AccountUtil, and any other code shows binding failed; the activity stays
                // open in every case.
                if (entity.getResult().getStatus().getCode() == 11064) {
                    Toast.makeText(getBaseContext(), R.string.toast_verify_code_error, Toast.LENGTH_SHORT).show();
                } else if (entity.getResult().getStatus().getCode() == 11063) {
                    Toast.makeText(getBaseContext(), R.string.toast_verify_code_empty, Toast.LENGTH_SHORT).show();
                } else if (entity.getResult().getStatus().getCode() == 0) {
                    Toast.makeText(getBaseContext(), R.string.toast_binding_success, Toast.LENGTH_SHORT).show();
                    AccountUtil.setUserMobile(phone);
                } else if (entity.getResult().getStatus().getCode() == 11114) {
                    Toast.makeText(getBaseContext(), R.string.toast_user_phone_exist, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), R.string.toast_binding_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // A network failure also shows the binding-failed toast, so the user sees the same
            // message as for an unknown status code.
            Toast.makeText(getBaseContext(), R.string.toast_binding_failed, Toast.LENGTH_SHORT).show();
            logger.log(e.getMessage());
        }
    };
    
}
