/*
 * Runs the whole avatar change without a layout of its own: onCreate at once asks the system for
 * an image, onActivityResult turns the pick into a small JPEG in the cache dir and starts the
 * upload, and uploadCallback stores the returned avatar and closes the screen. Every path ends in
 * finish(), whether the pick is cancelled, decoding fails, or the upload succeeds or fails. The
 * upload runs asynchronously, so the screen stays open until the callback fires.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.bean.AvatarUploadEntity;
import com.ralrotro.bookstore.util.AccountUtil;
import com.ralrotro.bookstore.util.Logger;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改头像: picks an image, crops its centre square, uploads it and stores the new avatar.
 */
public class AvatarCropActivity extends AppCompatActivity {
    public static final String TAG = AvatarCropActivity.class.getSimpleName();
    private final Logger logger = Logger.withTag(TAG);
    /**
     * Passed to startActivityForResult; onActivityResult handles any result without comparing it.
     */
    static final int REQUEST_PICK_IMAGE = 1;
    /**
     * Side in pixels of the square image that gets uploaded.
     */
    static final int AVATAR_SIZE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result closes the screen without any message.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap image = BitmapFactory.decodeStream(in);
            // Centre-square crop: a 400x300 image gives size 300, a left offset of (400-300)/2 =
            // 50 and a top offset of 0.
            int size = Math.min(image.getWidth(), image.getHeight());
            Bitmap square = Bitmap.createBitmap(image, (image.getWidth() - size) / 2, (image.getHeight() - size) / 2, size, size);
            // Always the same name, so each attempt overwrites the file from the previous one.
            File file = new File(getCacheDir(), "avatar.jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                // Scales the square to 200x200 and writes it at JPEG quality 90; the inner try
                // closes the file before the upload reads it.
                Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            NewApi.uploadImage(file, uploadCallback);
        } catch (Exception e) {
            logger.log(e.getMessage());
            Toast.makeText(this, R.string.toast_avatar_upload_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    StringCallback uploadCallback = new StringCallback() {
        @Override
        public void onSuccess(String s, Call call, Response response) {
            AvatarUploadEntity entity = null;
            try {
                entity = new Gson().fromJson(s, AvatarUploadEntity.class);
            } catch (Exception e) {
                logger.log(e.getMessage());
            }
            // A body that fails to parse leaves entity null and is reported as a failure; status
            // code 0 counts as success.
            if (entity != null && entity.getResult().getStatus().getCode() == 0) {
                AccountUtil.setUserAvatar(String.valueOf(entity.getResult().getData()));
                Toast.makeText(getBaseContext(), R.string.toast_avatar_upload_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getBaseContext(), R.string.toast_avatar_upload_failed, Toast.LENGTH_SHORT).show();
            }
            finish();
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            logger.log(e.getMessage());
            Toast.makeText(getBaseContext(), R.string.toast_avatar_upload_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    };
}
