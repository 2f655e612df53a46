/*
 * Persists the splash screen's state: a carousel index, the last display day as a string, a
 * first-launch flag and a per-day display count. IdoSplash reads the day and count together to
 * decide whether to show an ad. It writes the day back whenever it changes and resets the count on
 * each new day. Each getter supplies its own default for a key never written, and callers branch
 * on those defaults.
 */
package com.ralrotro.splashs.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in the "zenvivel_config" preferences file opened with MODE_PRIVATE, and every
 * write goes through SharedPreferencesCompat.apply.
 */
public class GlobalConfigMgr {

    /**
     * 保存轮播位置
     *
     * @param context
     */

    public static void setLunBoIndex(Context context, int lunboIndex) {
        SharedPreferences.Editor edit = context.getSharedPreferences("zenvivel_config", Context.MODE_PRIVATE).edit();
        edit.putInt("splashlunbo_index", lunboIndex);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取轮播位置
     *
     * @param context
     */
    public static Integer getLunBoIndex(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("zenvivel_config", Context.MODE_PRIVATE);
        // Returns 0 until an index has been saved.
        return preferences.getInt("splashlunbo_index", 0);
    }

    /**
     * 保存显示日期
     */
    public static void setShowTime(Context context, String showTime) {
        SharedPreferences.Editor edit = context.getSharedPreferences("zenvivel_config", Context.MODE_PRIVATE).edit();
        edit.putString("splash_showtime", showTime);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取上次保存的显示日期
     */
    public static String getShowTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("zenvivel_config", Context.MODE_PRIVATE);
        return preferences.getString("splash_showtime", "");
    }

    /**
     * 是否是app第一次启动
     */
    public static void setFirstTime(Context context, boolean isFirst) {
        SharedPreferences.Editor edit = context.getSharedPreferences("zenvivel_config", Context.MODE_PRIVATE).edit();
        edit.putBoolean("splash_firsttime", isFirst);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取当app是否第一次启动
     */
    public static boolean getFirstTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("zenvivel_config", Context.MODE_PRIVATE);
        // Defaults to true, so the first ever read reports a first launch until
        // setFirstTime(false) is stored.
        return preferences.getBoolean("splash_firsttime", true);
    }

    /**
     * 保存当前开屏显示次数
     *
     * @param context
     * @param num
     */
    public static void setShowCount(Context context, int num) {
        SharedPreferences.Editor edit = context.getSharedPreferences("zenvivel_config", Context.MODE_PRIVATE).edit();
        edit.putInt("splash_showcount", num);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * 获取当前开屏显示次数
     *
     * @param context
     */
    public static int getShowCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("zenvivel_config", Context.MODE_PRIVATE);
        // Returns -1 when no count was ever stored. IdoSplash.init treats -1 the same as the daily
        // limit and skips the ad.
        return preferences.getInt("splash_showcount", -1);
    }
}
