/*
 * Reads the phone's IMEI through TelephonyManager and never returns null: a null or empty answer,
 * or any RuntimeException such as a SecurityException when the phone-state permission is missing,
 * yields UNKNOWN.
 */
package com.lanvenor.analytics.userinfo;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The phone's IMEI; the zero run when it can't be read.
 */
public class DeviceId {
    /**
     * Also the fallback that SubscriberId returns, so both ids share one placeholder.
     */
    public static final String UNKNOWN = "000000000000000";
    private final Context context;

    public DeviceId(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null || id.isEmpty() ? UNKNOWN : id;
        } catch (RuntimeException e) {
            return UNKNOWN;
        }
    }
}
