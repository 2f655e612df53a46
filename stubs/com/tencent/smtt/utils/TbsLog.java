// Replacement of the X5 logger (com.tencent.smtt.utils.TbsLog): hands on to android.util.Log.
package com.tencent.smtt.utils;

import android.util.Log;

public class TbsLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
