/*
 * Shows the signed-in user's profile and lets the user change nickname and gender, log out, or
 * open avatar cropping and purchase history. Each resume fetches the profile when logged in.
 * userInfoCallback decrypts and parses the reply, copies it into AccountUtil, and refreshUserInfo
 * then fills the views from AccountUtil, never from the response directly. Nickname and gender
 * edits go through nicknameSexCallback, which writes the cache only on a zero status code and then
 * calls refreshUserInfo. After any parsed reply, the views and the nickname and sex fields
 * therefore reflect the cache. Views are bound by ButterKnife in onCreate, which runs before any
 * callback touches them.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.google.gson.Gson;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.app.App;
import com.ralrotro.bookstore.bean.BaseEntity;
import com.ralrotro.bookstore.bean.UserInfoEntity;
import com.ralrotro.bookstore.util.AccountUtil;
import com.ralrotro.bookstore.util.ImageUtil;
import com.ralrotro.bookstore.util.Logger;
import com.ralrotro.bookstore.util.PreferenceUtil;
import com.ralrotro.bookstore.util.RSAUtils;
import com.ralrotro.bookstore.util.StringUtils;
import com.ralrotro.bookstore.util.Util;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class UserActivity extends AppCompatActivity {
    /**
     * Simple class name, used both as the logger tag and as the page name reported to analytics.
     */
    public static final String TAG = UserActivity.class.getSimpleName();
    private final Logger logger = Logger.withTag(TAG);

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.rv_avatar)
    RelativeLayout rvAvatar;
    @BindView(R.id.tv_userid)
    TextView tvUserid;
    @BindView(R.id.rv_user_id)
    RelativeLayout rvUserId;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.rv_nickname)
    RelativeLayout rvNickname;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.rv_gender)
    RelativeLayout rvGender;
    @BindView(R.id.rv_pay_history)
    RelativeLayout rvPayHistory;
    @BindView(R.id.button_logout)
    Button buttonLogout;

    /**
     * nickname and sex hold the last loaded or just-chosen values. nicknameSexCallback stores both
     * into AccountUtil on success, so the field not being edited is written back unchanged, and
     * puts the cached values back into both when the update fails.
     */
    String nickname;
    String sex;
    /**
     * Shared analytics instance taken from App in onCreate; onPause and onResume report page and
     * session to it.
     */
    AnalyticsOne analytics;

    /**
     * Shared by both edit paths. The reply carries only a status, so the values to store come from
     * the nickname and sex fields set just before the request.
     */
    StringCallback nicknameSexCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleNicknameSexResult(s, call, response);
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            // A failed request logs and refreshes, which reloads nickname and sex from the cache
            // and so undoes the value the user just chose.
            super.onError(call, response, e);
            logger.log(e.getMessage());
            refreshUserInfo();
        }

        public void handleNicknameSexResult(String data, Call call, Response response) {
            // An empty reply body is ignored entirely with no refresh, so the fields keep the
            // attempted value while the views still show the old one until the next refresh.
            if (!StringUtils.isEmpty(data)) {
                BaseEntity entity;
                try {
                    entity = new Gson().fromJson(data, BaseEntity.class);
                } catch (Exception e) {
                    // A body Gson cannot parse is logged and dropped the same way, without a
                    // refresh.
                    logger.log(e.getMessage());
                    return;
                }
                // Only status code 0 counts as success. Any other code shows no toast, leaves the
                // cache untouched and puts its values back into nickname and sex.
                if (entity.getResult().getStatus().getCode() == 0) {
                    Toast.makeText(getBaseContext(), R.string.toast_change_success, Toast.LENGTH_SHORT).show();
                    AccountUtil.setUserNickname(nickname);
                    AccountUtil.setUserSex(sex);
                }
                refreshUserInfo();
            }
        }
    };

    /**
     * Receives the profile. The body is a JSON array that RSAUtils.decryptionJson turns into the
     * JSON text Gson parses.
     */
    StringCallback userInfoCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            handleUserInfoResult(s, call, response);
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // On a network error the cached profile is shown as it stands.
            refreshUserInfo();
        }

        public void handleUserInfoResult(String data, Call call, Response response) {
            if (!StringUtils.isEmpty(data)) {
                String dejson;
                try {
                    dejson = RSAUtils.decryptionJson(new JSONArray(data));
                } catch (JSONException e) {
                    // A body that is not a JSON array is dropped with a stack trace and no
                    // refresh.
                    e.printStackTrace();
                    return;
                }
                UserInfoEntity entity;
                try {
                    entity = new Gson().fromJson(dejson, UserInfoEntity.class);
                } catch (Exception e) {
                    logger.log(e.getMessage());
                    return;
                }
                // A zero status code copies nine profile values into AccountUtil, including the
                // level name and point count from nested objects. Any other code leaves the cache
                // as it was but still refreshes the views from it.
                if (entity.getResult().getStatus().code == 0) {
                    AccountUtil.setUserId(entity.getResult().getData().getId());
                    AccountUtil.setUserAvatar(entity.getResult().getData().getAvatar());
                    AccountUtil.setUserNickname(entity.getResult().getData().getNickname());
                    AccountUtil.setUserSex(entity.getResult().getData().getSex());
                    AccountUtil.setUserMobile(entity.getResult().getData().getCellphone());
                    AccountUtil.setQqOpenId(entity.getResult().getData().getQq_openid());
                    AccountUtil.setWechatOpenId(entity.getResult().getData().getWx_openid());
                    AccountUtil.setUserLevel(entity.getResult().getData().getInfo_user_level().getName());
                    AccountUtil.setUserPoint(entity.getResult().getData().getInfo_user_point().getPoint_num());
                }
                refreshUserInfo();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        ButterKnife.bind(this);

        analytics = App.analytics;

        setSupportActionBar(toolbar);
        // Hides the action bar's built-in title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onPause() {
        // Analytics pause runs before super.onPause and resume after super.onResume, bracketing
        // the time the page is visible.
        analytics.pagePause(this, TAG);
        analytics.sessionPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.pageResume(this, TAG);
        analytics.sessionResume(this);

        // The profile is refetched on every resume, so returning from the avatar cropper or
        // another screen shows fresh data. When logged out, no request is sent and refreshUserInfo
        // is not called, so the views stay unchanged.
        if (AccountUtil.isLogin()) {
            NewApi.getUserInfo(userInfoCallback);
        }

        // Night mode applies brightness 0.1f; without it, this activity sets no brightness.
        if (PreferenceUtil.getBoolean("reading_settings_night_mode", false)) {
            Util.refreshBrightness(this, 0.1f);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button finishes the activity, and the item is still passed to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the views from AccountUtil and reloads nickname and sex from it; this reload is what
     * rolls back an edit the server rejected. An empty avatar value skips loading, so the view
     * keeps whatever image it holds.
     */
    private void refreshUserInfo() {
        if (!StringUtils.isEmpty(AccountUtil.getUserAvatar())) {
            ImageUtil.loadAvatar(this, ivAvatar, AccountUtil.getUserAvatar());
        }
        tvUserid.setText(AccountUtil.getUserId());
        nickname = AccountUtil.getUserNickname();
        tvNickname.setText(nickname);
        sex = AccountUtil.getUserSex();
        // Sex codes: "0" shows female, "1" shows male, and any other string, for example "2",
        // shows the unknown label.
        switch (sex) {
            case "0":
                tvGender.setText(getString(R.string.user_gender_female));
                break;
            case "1":
                tvGender.setText(getString(R.string.user_gender_male));
                break;
            default:
                tvGender.setText(getString(R.string.user_gender_unknown));
                break;
        }
    }

    @OnClick(R.id.button_logout)
    public void logout() {
        // Asks for confirmation first. Cancel has no listener and only dismisses; OK clears the
        // stored account and closes the screen.
        AlertDialog.Builder alert = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_logout_title)
                .setMessage(R.string.dialog_logout_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountUtil.clearAccount();
                        finish();
                    }
                });
        alert.show();
    }

    @OnClick(R.id.rv_nickname)
    public void changeNickname() {
        // Prompts for a new nickname in a plain text field inside a dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.user_nickname_change));

        final EditText nicknameInput = new EditText(this);
        nicknameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(nicknameInput);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty input sends no request and leaves nickname as it was.
                if (!StringUtils.isEmpty(nicknameInput.getText().toString())) {
                    // nickname is set before the request so that nicknameSexCallback can store it
                    // on success.
                    nickname = nicknameInput.getText().toString();
                    NewApi.updateUserNickname(nickname, nicknameSexCallback);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    @OnClick(R.id.rv_gender)
    public void changeGender() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Preselects the cached gender. A sex value that is not a number, for example "", leaves
        // choice at 0, so female is preselected.
        int choice = 0;
        try {
            choice = Integer.valueOf(AccountUtil.getUserSex());
        } catch (NumberFormatException ignored) {
        }

        builder.setTitle(getString(R.string.user_gender_change));
        builder.setSingleChoiceItems(new CharSequence[]{getString(R.string.user_gender_female),
                        getString(R.string.user_gender_male)}, // user_gender_male = 1, female = 0
                choice,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item index equals the sex code: tapping male gives which 1 and sends
                        // "1". The dialog closes at once without waiting for the reply.
                        sex = String.valueOf(which);
                        NewApi.updateUserSex(sex, nicknameSexCallback);
                        dialog.cancel();
                    }
                }
        );

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    @OnClick(R.id.rv_avatar)
    public void changeAvatar() {
        // The avatar view here is updated only by the profile fetch that onResume runs when this
        // screen returns.
        startActivity(new Intent(this, AvatarCropActivity.class));
    }

    @OnClick(R.id.rv_pay_history)
    public void payHistory() {
        // Records a payrecord analytics event before opening purchase history.
        analytics.capture("payrecord");
        startActivity(new Intent(this, PurchaseHistoryActivity.class));
    }

    @OnClick(R.id.button_back)
    public void onBackClick() {
        // The back button calls the superclass onBackPressed directly.
        super.onBackPressed();
    }
}
