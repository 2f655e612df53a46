/*
 * Builds one line of text from Build fields and the ActivityManager memory info, with availMem in
 * bytes.
 */
package com.lanvenor.analytics;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * The system column of error events: device, Android version and free memory.
 */
public class SystemInfo {
    public static String getSystemInfo(Context context) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager the memory info stays unfilled, so its default availMem of 0
        // is reported.
        if (am != null) {
            am.getMemoryInfo(memory);
        }
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (" + Build.VERSION.SDK_INT + "), free memory " + memory.availMem;
    }
}
