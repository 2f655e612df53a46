/*
 * Covers BindingActivity and the sign-in screens. Binding a phone that is already used is refused,
 * while a fresh phone binds and can then log in with the password typed while binding. A stored
 * number survives focus changes on the bind screen. QQLoginActivity and WechatLoginActivity,
 * started for bind or for login, come back with "cancel" and leave nobody logged in. signIn is the
 * shared step: it checks which screen and mode the caller asked for, builds that screen from the
 * recorded intent, waits for it to finish and passes its result back.
 */
package com.ralrotro.bookstore.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.util.AccountUtil;
import com.ralrotro.bookstore.util.PreferenceUtil;
import com.ralrotro.bookstore.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BookstoreServer;

import static com.ralrotro.bookstore.ui.activity.AccountSteps.click;
import static com.ralrotro.bookstore.ui.activity.AccountSteps.newPhone;
import static com.ralrotro.bookstore.ui.activity.AccountSteps.register;
import static com.ralrotro.bookstore.ui.activity.AccountSteps.toasted;
import static com.ralrotro.bookstore.ui.activity.AccountSteps.type;
import static com.ralrotro.bookstore.ui.activity.AccountSteps.verifyCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    /** Runs the sign-in screen that caller started for a result and hands its answer back. */
    private static Activity signIn(Activity caller, Class<? extends Activity> screen, int mode) {
        // Takes the caller's next start-for-result, so the caller must have just been clicked for
        // this to be the right one.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The extra defaults to 0 when missing, so a screen started without a mode fails this
        // check unless 0 is expected.
        assertEquals(mode, started.intent.getIntExtra("mode", 0));
        Activity activity = Robolectric.buildActivity(screen, started.intent).setup().get();
        // The screen finishes by itself here; no user action is simulated.
        Await.until(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        // Every run here must end with "cancel"; any other answer fails before it reaches the
        // caller.
        assertEquals("cancel", result.getStringExtra("result"));
        // Delivers RESULT_OK with that intent, so the caller learns of the cancel from the extra,
        // not from the result code.
        shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, result);
        return activity;
    }

    @Test
    public void bindingAPhoneQqAndWechatEndAtTheirOutcomes() {
        String used = newPhone();
        // Two users: the first makes its phone taken, and the second stays logged in and does the
        // binding.
        register(used, "secret1");
        register(newPhone(), "secret2");
        BindingActivity binding = Robolectric.buildActivity(BindingActivity.class).setup().get();

        // The bind screen is started with a plain start, not for a result.
        click(binding, R.id.button_bind_mobile);
        Intent bindPhone = shadowOf(binding).getNextStartedActivity();
        assertEquals(PhoneBindForgetActivity.MODE_BIND, bindPhone.getIntExtra("mode", 0));
        PhoneBindForgetActivity bind = Robolectric.buildActivity(PhoneBindForgetActivity.class, bindPhone).setup().get();
        // Binding a phone that already belongs to another user must end at the phone-exists toast.
        type(bind, R.id.verify_code, verifyCode(bind, used));
        type(bind, R.id.password, "sec&ret=3");
        click(bind, R.id.button_register);
        Await.until(() -> toasted(R.string.toast_user_phone_exist));
        String fresh = newPhone();
        // A fresh code for a fresh phone; the password typed before stays in its field.
        type(bind, R.id.verify_code, verifyCode(bind, fresh));
        click(bind, R.id.button_register);
        Await.until(() -> toasted(R.string.toast_binding_success));
        // Logs out and back in with the bound phone and the password, to show that binding set
        // both.
        AccountUtil.clearAccount();
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        type(login, R.id.phone, fresh);
        type(login, R.id.password, "sec&ret=3");
        click(login, R.id.button_login);
        Await.until(AccountUtil::isLogin);

        // the phone field gains and loses focus unedited: the stored number stays
        PreferenceUtil.set("mobile_number", used);
        // Copies the bind intent and puts a different number in mobile_number, so the preference
        // and the extra disagree.
        PhoneBindForgetActivity withNumber = Robolectric.buildActivity(PhoneBindForgetActivity.class,
                new Intent(bindPhone).putExtra("mobile_number", fresh)).setup().get();
        withNumber.findViewById(R.id.phone).requestFocus();
        withNumber.findViewById(R.id.verify_code).requestFocus();
        // Moving the focus without typing must leave the preference as it was.
        assertEquals(used, PreferenceUtil.getString("mobile_number"));

        click(binding, R.id.button_bind_qq);
        signIn(binding, QQLoginActivity.class, QQLoginActivity.REQUEST_QQ_BIND);
        click(binding, R.id.button_bind_wechat);
        signIn(binding, WechatLoginActivity.class, WechatLoginActivity.REQUEST_WECHAT_BIND);
        // The exact text is what the last toast from WechatLoginActivity's path must read after
        // its cancel.
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqAndWechatSignInEndAtTheStandInsAnswers() {
        // Started here because this test registers no one.
        BookstoreServer.start();
        AccountUtil.clearAccount();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.ib_social_qq);
        signIn(register, QQLoginActivity.class, QQLoginActivity.REQUEST_QQ_LOGIN);
        // A dialog must have been shown, since getLatestDialog would return null otherwise, and it
        // must be closed again once the cancel returns.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(register, R.id.ib_social_wechat);
        signIn(register, WechatLoginActivity.class, WechatLoginActivity.REQUEST_WECHAT_LOGIN);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A cancelled sign-in leaves the register screen open and nobody logged in.
        assertFalse(register.isFinishing());
        assertFalse(AccountUtil.isLogin());

        // Built with an empty intent; the response is handed to onResp directly rather than
        // arriving through the SDK.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        BaseResp cancelled = new BaseResp() {
            @Override
            public int getType() {
                return 0;
            }
        };
        // With the user-cancel code, the entry screen must finish and show the toast checked
        // below.
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        assertTrue(entry.isFinishing());
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
    }
}
