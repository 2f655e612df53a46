/*
 * UI helpers shared by Robolectric tests; every step that posts work to the main looper idles it
 * afterwards, so callers can assert at once. started drains the recorded activity starts. logIn
 * goes through NewApi and decrypts the RSA answer to set AccountUtil's user id. tapRow and
 * longPressRow send a real down and up pair through the RecyclerView, so the rows' own touch
 * listeners tell a tap from a long press.
 */
package com.ralrotro.bookstore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lzy.okgo.callback.StringCallback;
import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.util.AccountUtil;
import com.ralrotro.bookstore.util.RSAUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Duration;

import okhttp3.Call;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test steps: a finger's tap or long press on a list row, as the rows' touch listeners see it, the
 * screens a tap started, and a new user logged in.
 */
public final class Steps {
    private Steps() {
    }

    /** The last activity start of the given screen that from asked for, or null. */
    public static Intent started(Activity from, Class<?> screen) {
        Intent found = null;
        // getNextStartedActivity removes each intent it returns, so this consumes every start
        // recorded so far; a later call sees only newer starts.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Starts without an explicit component, such as implicit intents, are skipped rather
            // than failing the name comparison.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                // Keeps overwriting, so when the screen was started twice the last start wins.
                found = i;
            }
        }
        return found;
    }

    /** Adds a user on the server through NewApi.userAdd and keeps its id, as a login does. */
    public static String logIn(String phone) throws Exception {
        String[] body = new String[1];
        NewApi.userAdd("reader", phone, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                body[0] = s;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Fails with the cause attached instead of writing a body, unlike NewApiTest's
                // call helper.
                throw new AssertionError("userAdd failed: " + e, e);
            }
        });
        Await.until(() -> body[0] != null);
        // The answer is RSA blocks; the user id sits at result.data.id of the joined JSON.
        String id = new JSONObject(RSAUtils.decryptionJson(new JSONArray(body[0])))
                .getJSONObject("result").getJSONObject("data").getString("id");
        // Sets the id in AccountUtil the way a login would, without going through a login screen.
        AccountUtil.setUserId(id);
        return id;
    }

    /** A click, then the main looper runs what it posted (such as the debounced clicks' re-enable). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tapRow(RecyclerView list, int position) {
        press(list, position, 0);
    }

    public static void longPressRow(RecyclerView list, int position) {
        // Holds 100 ms past the platform's long-press timeout, so the long-press timer has fired
        // before the finger lifts.
        press(list, position, ViewConfiguration.getLongPressTimeout() + 100);
    }

    private static void press(RecyclerView list, int position, long holdMillis) {
        // The row must already be laid out; findViewHolderForAdapterPosition returns null
        // otherwise, and this line then throws.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Aims at the row's centre in the list's coordinates, which the row's left and top already
        // use.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper clock by the hold lets delayed callbacks such as the long-press
        // timer run; with 0 it runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        // The up event keeps the down time and takes the clock after the hold, so the gesture
        // lasts holdMillis.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
