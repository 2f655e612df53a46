/*
 * Runs the account screens end to end against BookstoreServer. The first test registers, logs out
 * through UserActivity's confirm dialog, and logs in from RegisterActivity via
 * PhoneLoginActivity's result. It then fails with a wrong password, resets through
 * PhoneBindForgetActivity and logs in with the new password. The second test checks the register
 * screen's three error toasts. Robolectric does not run started screens, so each one is built from
 * the shadow's recorded intent and its result is handed back by hand.
 */
package com.ralrotro.bookstore.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.util.AccountUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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
public class AccountTest {

    @Before
    public void loggedOut() {
        // Starts each test logged out, so neither test depends on a login left by another.
        AccountUtil.clearAccount();
    }

    /**
     * Builds the controller's activity, fills in phone and password and taps login. The caller
     * waits for the outcome, because it arrives asynchronously.
     */
    private static PhoneLoginActivity login(ActivityController<PhoneLoginActivity> screen, String phone, String password) {
        PhoneLoginActivity login = screen.setup().get();
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        click(login, R.id.button_login);
        return login;
    }

    @Test
    public void registerLogOutLogInResetThePasswordAndLogInWithTheNewOne() {
        String phone = newPhone();
        // The password contains & and =, and the later login with it checks that the password was
        // stored exactly as typed.
        RegisterActivity registered = register(phone, "first&1=");
        assertTrue(registered.isFinishing());
        assertTrue(toasted(R.string.toast_login_success));

        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        // The screen shows the phone number as the nickname once the user's info has loaded.
        Await.until(() -> user.tvNickname.getText().toString().equals(phone));
        click(user, R.id.button_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog logs out and closes the screen asynchronously.
        Await.until(user::isFinishing);
        assertFalse(AccountUtil.isLogin());

        RegisterActivity entry = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(entry, R.id.button_login);
        // RegisterActivity starts the login screen for a result; that intent is reused to build
        // the login screen and to route its result back.
        ShadowActivity.IntentForResult toLogin = shadowOf(entry).getNextStartedActivityForResult();
        PhoneLoginActivity login = login(Robolectric.buildActivity(PhoneLoginActivity.class, toLogin.intent), phone, "first&1=");
        Await.until(AccountUtil::isLogin);
        // Hands the login screen's result to RegisterActivity as RESULT_OK, after which
        // RegisterActivity must be finishing.
        shadowOf(entry).receiveResult(toLogin.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertTrue(entry.isFinishing());
        // Logs out again, so the wrong-password attempt starts without a session.
        AccountUtil.clearAccount();

        login = login(Robolectric.buildActivity(PhoneLoginActivity.class), phone, "wrong1");
        Await.until(() -> toasted(R.string.toast_login_wrong_passw));
        assertFalse(AccountUtil.isLogin());
        click(login, R.id.button_forget_passw);
        Intent forgot = shadowOf(login).getNextStartedActivity();
        // The forget-password screen receives the phone number typed on the login screen as
        // mobile_number.
        assertEquals(phone, forgot.getStringExtra("mobile_number"));
        PhoneBindForgetActivity reset = Robolectric.buildActivity(PhoneBindForgetActivity.class, forgot).setup().get();
        type(reset, R.id.verify_code, verifyCode(reset, phone));
        type(reset, R.id.password, "sec&ond=2");
        click(reset, R.id.button_register);
        Await.until(reset::isFinishing);
        assertTrue(toasted(R.string.toast_reset_success));

        // Only the new password is tried; the old one is not checked to fail.
        login(Robolectric.buildActivity(PhoneLoginActivity.class), phone, "sec&ond=2");
        Await.until(AccountUtil::isLogin);
    }

    @Test
    public void anEmptyFieldAWrongCodeAndAUsedPhoneAreToldApart() {
        // Started here because this test does not go through AccountSteps.register, which is where
        // the server is otherwise started.
        BookstoreServer.start();
        String phone = newPhone();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String code = verifyCode(activity, phone);
        // No password has been typed yet, so the screen refuses locally and the toast is there
        // without waiting.
        click(activity, R.id.button_register);
        assertTrue(toasted(R.string.toast_register_empty_pass));

        type(activity, R.id.password, "secret1");
        // Picks a code that is sure to differ from the issued one, whatever the server sent.
        type(activity, R.id.verify_code, code.equals("000000") ? "111111" : "000000");
        click(activity, R.id.button_register);
        Await.until(() -> toasted(R.string.toast_verify_code_error));
        assertFalse(AccountUtil.isLogin());

        // Asking for a code a second time for the same phone ends at the user-exists toast, the
        // third case told apart.
        click(activity, R.id.button_get_verify_code);
        Await.until(() -> toasted(R.string.toast_user_exist));
    }
}
