/*
 * Thin wrappers over android.util.Log; every message goes to logcat under the caller's tag, and
 * the context argument is accepted but never used.
 */
package com.lanvenor.analytics;

import android.content.Context;
import android.util.Log;

/**
 * The analytics module's own log, on logcat.
 */
public class InternalLog {
    public static void logDebug(Context context, String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(Context context, String tag, String message) {
        Log.e(tag, message);
    }

    public static void logError(Context context, String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
