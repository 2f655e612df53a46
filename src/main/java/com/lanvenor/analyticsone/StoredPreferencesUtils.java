/*
 * Static helpers that store JSON objects as strings under keys in one fixed preferences file.
 * getPreferences lazily builds a single StoredPreferences that all callers share. getAppInfo reads
 * through it and parses the stored text. putAppInfo serializes with toString and writes through
 * the same object.
 */
package com.lanvenor.analyticsone;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvenor.analytics.InternalLog;

import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SharedPrefsLoader;

public class StoredPreferencesUtils {
    private static final SharedPrefsLoader preferencesLoader = new SharedPrefsLoader();
    /**
     * Created on the first getPreferences call and reused afterwards, so the context and future
     * from that first call are the ones kept.
     */
    private static StoredPreferences storedPreferences =null;

    public static  StoredPreferences getPreferences(Context context) {
        // A load is requested on every call, but only the future from the first call is stored;
        // later futures are discarded.
        Future<SharedPreferences> sharedPreferences = preferencesLoader.loadSharedPreferences(context,
                "com.lanvenor.analyticsone.AnalyticsOne_storedPreferences", null);
        if (storedPreferences == null) {
            storedPreferences = new StoredPreferences(context, sharedPreferences);
        }
        return storedPreferences;
    }

    /**
     * Returns null in three cases: the preferences could not be loaded, the key is absent, or the
     * stored text is not valid JSON.
     */
    public static JSONObject getAppInfo(Context context,String key) {
        final SharedPreferences sharedPreferences = getPreferences(context).readPreferences();
        JSONObject info = null;
        if (sharedPreferences == null) {
            InternalLog.logError(context,"AnalyticsOne.PrefsUtils",key+" stored preferences is null!");
        } else {
            String json = sharedPreferences.getString(key, null);
            if (json != null) {
                try {
                    info = new JSONObject(json);
                } catch (JSONException e) {
                    InternalLog.logError(context, "AnalyticsOne.PrefsUtils", "Get " + key + " error", e);
                    info = null;
                }
            }
        }
        return info;
    }
    /**
     * info must be non-null, since its toString is called; if the preferences cannot be loaded,
     * nothing is written and only an error is logged.
     */
    public static void putAppInfo(Context context,String key,JSONObject info) {
        final SharedPreferences sharedPreferences = getPreferences(context).readPreferences();
        if(sharedPreferences==null) {
            InternalLog.logError(context,"AnalyticsOne.PrefsUtils",key+" stored preferences is null!");
        } else {
            getPreferences(context).writePreferences(sharedPreferences, key, info.toString());
        }
    }
}
