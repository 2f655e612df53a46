/*
 * Reads the SIM's IMSI through TelephonyManager and answers DeviceId.UNKNOWN for a null or empty
 * value or a RuntimeException, so callers of both classes compare against one shared placeholder
 * and never see null.
 */
package com.lanvenor.analytics.userinfo;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM's IMSI; the zero run when there is none or it can't be read.
 */
public class SubscriberId {
    private final Context context;

    public SubscriberId(Context context) {
        this.context = context;
    }

    public String getSubscriberId() {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return id == null || id.isEmpty() ? DeviceId.UNKNOWN : id;
        } catch (RuntimeException e) {
            return DeviceId.UNKNOWN;
        }
    }
}
