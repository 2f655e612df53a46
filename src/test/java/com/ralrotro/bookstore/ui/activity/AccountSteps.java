/*
 * Steps for the account screen tests: they type into fields by id, click and then idle the main
 * looper, and ask BookstoreServer for the verify code it issued. With that code a test can walk
 * through register, reset and bind without reading any message. register chains these steps. It
 * starts the server, clears the account, requests a code, fills the form and waits until
 * AccountUtil reports a login. Phone numbers come from one shared counter, so tests in one JVM
 * never reuse a number.
 */
package com.ralrotro.bookstore.ui.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.util.AccountUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import server.BookstoreServer;

import static org.robolectric.Shadows.shadowOf;

/** Test steps: a user's taps and typing on the account screens. */
final class AccountSteps {
    /**
     * Seeded from the clock, below one million, so separate JVMs likely start at different
     * numbers; after that the counter only goes up.
     */
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private AccountSteps() {
    }

    /** A phone number no test has used yet in this JVM. */
    static String newPhone() {
        // Pads the counter to eight digits after 137; for example, counter 42 gives 13700000042.
        return String.format("137%08d", phones.incrementAndGet());
    }

    /** Whether the last toast shows the string resource id. */
    static boolean toasted(int id) {
        // Compares with the latest toast only, so a matching toast followed by any other toast
        // gives false.
        return RuntimeEnvironment.getApplication().getString(id).equals(ShadowToast.getTextOfLatestToast());
    }

    /** The first text field in view, e.g. a dialog's window. */
    static EditText editTextIn(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Searches depth-first in child order; for a view that is neither an EditText nor a group,
        // the loop ends at once and null is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editTextIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for a verify code on a register, bind or reset screen and waits for the server's. */
    static String verifyCode(Activity activity, String phone) {
        System.clearProperty("bookstore.verifycode." + phone);
        type(activity, R.id.phone, phone);
        click(activity, R.id.button_get_verify_code);
        // The code is issued asynchronously, so this waits until the server has one recorded for
        // this phone.
        Await.until(() -> BookstoreServer.lastVerifyCode(phone) != null);
        return BookstoreServer.lastVerifyCode(phone);
    }

    /** Registers phone on RegisterActivity, which logs the new user in. */
    static RegisterActivity register(String phone, String password) {
        BookstoreServer.start();
        // Logs out first, so the screen registers a new user instead of starting from a session
        // left by another test.
        AccountUtil.clearAccount();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.verify_code, verifyCode(activity, phone));
        type(activity, R.id.password, password);
        click(activity, R.id.button_register);
        // Registration answers asynchronously, and the login is the sign that it has finished.
        Await.until(AccountUtil::isLogin);
        return activity;
    }
}
