/*
 * Drives the user profile screen against the server for one freshly registered account. It loads
 * the nickname and user id, changes the nickname and gender through dialogs, shows that a refused
 * change never reaches the screen, and takes an avatar from a picked image through the crop screen
 * to an upload. Each step waits on the screen or on the HTTP client, because the answers arrive
 * asynchronously. All steps share one account and one activity, so their order matters: every
 * later nickname check relies on the name left by the earlier steps.
 */
package com.ralrotro.bookstore.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.lzy.okgo.OkGo;
import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static com.ralrotro.bookstore.ui.activity.AccountSteps.click;
import static com.ralrotro.bookstore.ui.activity.AccountSteps.editTextIn;
import static com.ralrotro.bookstore.ui.activity.AccountSteps.newPhone;
import static com.ralrotro.bookstore.ui.activity.AccountSteps.register;
import static com.ralrotro.bookstore.ui.activity.AccountSteps.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    @Test
    public void nicknameSexAndAvatarChangeThroughTheServer() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        // The label only matches once the server has answered, and a new account's nickname is
        // expected to be its phone number.
        Await.until(() -> user.tvNickname.getText().toString().equals(phone));
        assertEquals(AccountUtil.getUserId(), user.tvUserid.getText().toString());

        click(user, R.id.rv_nickname);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editTextIn(dialog.getWindow().getDecorView()).setText("Reader");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Await.until(() -> user.tvNickname.getText().toString().equals("Reader"));
        assertTrue(toasted(R.string.toast_change_success));
        click(user, R.id.rv_nickname); // confirmed empty: nothing is sent and the name stays
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();

        // Item 1 of the gender list is expected to be male, and item 0 (further down) female.
        click(user, R.id.rv_gender);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Await.until(() -> user.tvGender.getText().toString().equals(user.getString(R.string.user_gender_male)));
        // The nickname is still "Reader", so neither the empty confirm nor the gender change
        // touched it.
        assertEquals("Reader", user.tvNickname.getText().toString());

        // a nickname the server refuses (it no longer knows the session), then a gender it takes
        String id = AccountUtil.getUserId();
        // The real id is kept so it can be restored, and id "0" is swapped in so the server
        // rejects the next change.
        AccountUtil.setUserId("0");
        click(user, R.id.rv_nickname);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editTextIn(dialog.getWindow().getDecorView()).setText("Refused");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // This waits until OkHttp has no call in flight and then runs the main looper's queued
        // tasks, so the refused answer and its callback are handled before the real id comes back.
        Await.until(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        AccountUtil.setUserId(id);
        click(user, R.id.rv_gender);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Await.until(() -> user.tvGender.getText().toString().equals(user.getString(R.string.user_gender_female)));
        // The nickname is still "Reader", so the refused change never reached the label.
        assertEquals("Reader", user.tvNickname.getText().toString());

        click(user, R.id.rv_avatar);
        // The intent UserActivity started is replayed to build the crop screen, which in turn asks
        // for an image with ACTION_GET_CONTENT.
        AvatarCropActivity crop = Robolectric.buildActivity(AvatarCropActivity.class,
                shadowOf(user).getNextStartedActivity()).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 300x200 PNG in the cache dir gives the picker's result a file that can be
        // decoded.
        File image = new File(crop.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The crop screen finishes once it has cropped and uploaded the image.
        Await.until(crop::isFinishing);
        assertTrue(toasted(R.string.toast_avatar_upload_success));
        // If the check fails, the message argument prints the stored avatar URL, which should hold
        // the account's avatar path.
        assertTrue(AccountUtil.getUserAvatar(), AccountUtil.getUserAvatar().contains("/img/avatar_" + AccountUtil.getUserId()));
    }
}
