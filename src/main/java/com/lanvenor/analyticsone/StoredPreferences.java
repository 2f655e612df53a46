/*
 * Wraps a Future that delivers SharedPreferences, blocking on it only when a read is needed. It
 * writes single string, long or boolean values with a synchronous commit. Callers first obtain the
 * preferences from readPreferences and then pass that object into one of the write overloads.
 */
package com.lanvenor.analyticsone;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvenor.analytics.InternalLog;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class StoredPreferences {
    private Context context;

    private final Future<SharedPreferences> preferencesFuture;

    public StoredPreferences(Context context,Future<SharedPreferences> preferencesFuture) {
        this.context=context;
        this.preferencesFuture = preferencesFuture;
    }

    /**
     * Blocks until the future completes. If loading failed or the wait was interrupted, it logs
     * the error and returns null, so every caller must handle a null result.
     */
    public SharedPreferences readPreferences() {
        SharedPreferences preferences;
        try {
            preferences = preferencesFuture.get();
        } catch (ExecutionException e) {
            InternalLog.logError(context,"AnalyticsOne.Identity","Cannot read distinct ids from sharedPreferences.", e);
            preferences = null;
        } catch (InterruptedException e) {
            InternalLog.logError(context,"AnalyticsOne.Identity","Cannot read distinct ids from sharedPreferences.", e);
            preferences = null;
        }

        return preferences;
    }
    public void writePreferences(SharedPreferences sharedPreferences,String key,String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        commitEditor(editor);
    }
    /**
     * The boxed value is unboxed for putLong, so a null value throws NullPointerException.
     */
    public void writePreferences(SharedPreferences sharedPreferences,String key,Long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        commitEditor(editor);
    }
    public void writePreferences(SharedPreferences sharedPreferences,String key,boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        commitEditor(editor);
    }
    /**
     * commit writes to disk before returning; its boolean success result is discarded, so a failed
     * write is not reported.
     */
    private void commitEditor(SharedPreferences.Editor editor) {
        editor.commit();
    }
}
