/*
 * Stores the queued analytics events as one string under a fixed key in a private preferences
 * file. getIconEvents returns null when nothing is stored, and writes and removals go through
 * SharedPreferencesCompat.apply.
 */
package com.lanvenor.autoupdater.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class ProfileCache {
    public static void putIconEvents(Context context, String events) {
        SharedPreferences profile = context.getSharedPreferences("icon_build_events", Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(profile.edit().putString("ICON_EVENTS_KEY", events));
    }

    public static String getIconEvents(Context context) {
        SharedPreferences profile = context.getSharedPreferences("icon_build_events", Context.MODE_PRIVATE);
        return profile.getString("ICON_EVENTS_KEY", null);
    }

    public static void removeIconEvents(Context context) {
        SharedPreferences profile = context.getSharedPreferences("icon_build_events", Context.MODE_PRIVATE);
        SharedPreferencesCompat.apply(profile.edit().remove("ICON_EVENTS_KEY"));
    }
}
