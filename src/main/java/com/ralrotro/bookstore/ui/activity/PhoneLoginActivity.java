/*
 * Signs a user in with a phone number and password using two requests. A login tap first asks
 * NewApi.getUserExist whether the number is known. Only a zero status in userExistCallback
 * triggers NewApi.login with the MD5 of the password, and loginCallback decrypts and parses that
 * reply, then copies it into AccountUtil. The phone and password fields are kept current by
 * text-change bindings rather than read at click time. Every exit goes through finish(boolean),
 * which hands the caller a "result" extra of "ok" or "cancel".
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.bean.BaseEntity;
import com.ralrotro.bookstore.bean.DeviceLoginEntity;
import com.ralrotro.bookstore.util.AccountUtil;
import com.ralrotro.bookstore.util.EncryptUtils;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.NetworkUtils;
import com.ralrotro.bookstore.util.PreferenceUtil;
import com.ralrotro.bookstore.util.RSAUtils;
import com.ralrotro.bookstore.util.StringUtils;
import com.ralrotro.bookstore.util.Util;
import com.lzy.okgo.callback.StringCallback;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class PhoneLoginActivity extends AppCompatActivity {

    public static final String TAG = PhoneLoginActivity.class.getSimpleName();
    public static final int REQUEST_PHONE_LOGIN = 1001;
    private final Logger logger = Logger.withTag(TAG);
    /**
     * Assigned from App.analytics in onCreate; onPause and onResume depend on that having run
     * first.
     */
    AnalyticsOne analytics;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.phone)
    EditText textPhone;
    @BindView(R.id.password)
    ShowHidePasswordEditText textPassword;
    @BindView(R.id.button_login)
    Button buttonLogin;
    @BindView(R.id.button_forget_passw)
    Button buttonForgetPassw;

    /**
     * Only setPhone and setPassword assign these, so both stay null until their field first
     * changes, and login checks them with StringUtils.isEmpty before any request.
     */
    String phone, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        ButterKnife.bind(this);
        analytics = App.analytics;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Records an analytics event each time the phone field gains focus, but not when it loses
        // focus.
        textPhone.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    analytics.capture("login_phoneinput");
                }
            }
        });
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
        // Reads the same night-mode key as the purchase screen, defaulting to false, and passes
        // 0.1f to Util.refreshBrightness when it is set and -1.0f otherwise.
        boolean mode = PreferenceUtil.getBoolean("reading_settings_night_mode", false);
        if(mode) {
            Util.refreshBrightness(this, 0.1f);
        }
        else{
            Util.refreshBrightness(this, -1.0f);
        }
    }
    /**
     * Every way out of this screen uses this overload. It always reports RESULT_OK and puts the
     * outcome in the "result" extra, so a caller must read that extra, not the result code, to
     * tell a login from a cancel.
     */
    public void finish(boolean success){
        Intent intent = new Intent();
        if(success) {
            intent.putExtra("result", "ok");
        }
        else{
            intent.putExtra("result", "cancel");
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home arrow counts as a cancel, and the call still falls through to super
        // afterwards.
        if(id == android.R.id.home){
            finish(false);
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * The generated TextWatcher calls this on every keystroke, so phone always mirrors the field's
     * current text.
     */
    @OnTextChanged(value = R.id.phone, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void setPhone(){
        phone = textPhone.getText().toString();
    }
    @OnTextChanged(value = R.id.password, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void setPassword(){
        password = textPassword.getText().toString();
    }
    @OnClick(R.id.button_login)
    public void login(){
        if(!NetworkUtils.hasNetworkConnection()){
            Toast.makeText(getBaseContext(), R.string.toast_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty phone or password returns silently, without the toast that the missing-network
        // case shows.
        if(StringUtils.isEmpty(phone) || StringUtils.isEmpty(password)){
            return;
        }
        analytics.capture("login_phone");
        // This call only checks that the number exists; the real login request is sent from
        // userExistCallback.
        NewApi.getUserExist(phone, userExistCallback);
    }
    @OnClick(R.id.button_forget_passw)
    public void forgetPassword(){
        analytics.capture("login_forget");
        // Opens the bind/forget screen in forget mode, prefilled with whatever phone holds (null
        // if nothing was typed), and reuses MODE_FORGET as the request code.
        Intent intent = new Intent(this, PhoneBindForgetActivity.class);
        intent.putExtra("mobile_number", phone);
        intent.putExtra("mode", PhoneBindForgetActivity.MODE_FORGET);
        startActivityForResult(intent, PhoneBindForgetActivity.MODE_FORGET);
    }
    @OnClick(R.id.button_back)
    public void onBackClick(){
        finish(false);
    }

    /**
     * Handles the reply to NewApi.login. The body is a JSON array that RSAUtils.decryptionJson
     * turns into the JSON text of a DeviceLoginEntity, and an empty body is ignored without any
     * toast.
     */
    StringCallback loginCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            if(!StringUtils.isEmpty(s)){
                String decrypt = null;
                try {
                    // If the body is not a JSON array, a login-failed toast is shown and the
                    // password field keeps what was typed.
                    decrypt = RSAUtils.decryptionJson(new JSONArray(s));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), R.string.toast_login_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    DeviceLoginEntity deviceLoginEntity;
                    try{
                        deviceLoginEntity = new Gson().fromJson(decrypt, DeviceLoginEntity.class);
                    }catch (Exception e){
                        logger.log(e.getMessage());
                        Toast.makeText(getBaseContext(), R.string.toast_login_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Status code 0 is the only success path. Any other code is treated as a wrong
                    // password and clears the password field so the user retypes it.
                    if(deviceLoginEntity.getResult().getStatus().code == 0){
                        analytics.capture("login_phonesucceed");
                        // Fills AccountUtil before finishing. PurchaseActivity later shows
                        // getPurchasePrice, which is set here from the user level's chapter price.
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
                        finish(true);
                    }
                    else{
                        analytics.capture("login_failed");
                        Toast.makeText(getBaseContext(), R.string.toast_login_wrong_passw, Toast.LENGTH_SHORT).show();
                        textPassword.setText("");
                    }
                } catch (JsonSyntaxException e) {
                    logger.log(e.getMessage());
                    analytics.capture("login_failed");
                    Toast.makeText(getBaseContext(), R.string.toast_login_wrong_passw, Toast.LENGTH_SHORT).show();
                    textPassword.setText("");
                }
            }
        }
        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
            Toast.makeText(getBaseContext(), R.string.toast_login_failed, Toast.LENGTH_SHORT).show();
            textPassword.setText("");
        }
    };
    /**
     * Handles the existence check, parsing the plain, undecrypted body as a BaseEntity. It reads
     * phone and password when the reply arrives, so any edits made while waiting are what get
     * sent.
     */
    StringCallback userExistCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            if(!StringUtils.isEmpty(s)){
                BaseEntity result;
                try{
                    result = new Gson().fromJson(s, BaseEntity.class);
                }catch (Exception e){
                    logger.log(e.getMessage());
                    return;
                }
                // Code 0 goes on to login with EncryptUtils' MD5 of the password, and 11066 shows
                // toast_user_not_exist. Any other code, a parse failure or an empty body does
                // nothing visible.
                if(result.getResult().getStatus().getCode() == 0){
                    NewApi.login(phone, EncryptUtils.encryptMD5ToString(password), loginCallback);
                }
                else if(result.getResult().getStatus().getCode() == 11066){
                    Toast.makeText(getBaseContext(), R.string.toast_user_not_exist, Toast.LENGTH_SHORT).show();
                }
            }
        }
        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
        }
    };

}
