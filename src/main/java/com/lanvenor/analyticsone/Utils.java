/*
 * Static helpers for AnalyticsOne: debug logging under one tag, a null-or-empty string test, and a
 * flat copy of a JSON object into a string map.
 */
package com.lanvenor.analyticsone;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class Utils {
    private static final String TAG = "AnalyticsOne";

    public static void debug(String format, Object... args) {
        // Formatting happens on every call, whatever the log level, and arguments that don't fit
        // the format throw IllegalFormatException.
        Log.d(TAG, String.format(format, args));
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** The JSON object's values as text, keyed as in the object; null for null. */
    public static HashMap<String, String> toHashMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns numbers, booleans and nested objects or arrays into their JSON text,
            // so the map holds only strings.
            map.put(key, json.optString(key));
        }
        return map;
    }
}
