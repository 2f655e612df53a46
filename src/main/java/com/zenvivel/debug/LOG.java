/*
 * Sends error messages together with their throwable to the Android log under one fixed tag.
 */
package com.zenvivel.debug;

import android.util.Log;

/**
 * Log output of the zenvivel modules.
 */
public class LOG {
    private static final String TAG = "zenvivel";

    public static void logE(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
