/*
 * Reads ANDROID_ID from the secure settings on each call; a null or empty value is replaced by
 * DeviceId.UNKNOWN.
 */
package com.lanvenor.analytics.userinfo;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's Android id; the zero run when it has none.
 */
public class DefaultId {
    private final Context context;

    public DefaultId(Context context) {
        this.context = context;
    }

    public String getDefaultId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null || id.isEmpty() ? DeviceId.UNKNOWN : id;
    }
}
