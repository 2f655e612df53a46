/*
 * Keeps a process-wide singleton that holds the analytics callback. getInstance creates it on the
 * first call and afterwards only swaps in a non-null callback, so a call with a null callback
 * never erases the one held.
 */
package com.lanvenor.wwgrantor;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The web-icon module's entry: holds the analytics callback that its pages (WWLauncher) register
 * their web views with.
 */
public class WWGrantor {
    /**
     * Read and written only inside getInstance's class-level synchronization.
     */
    private static WWGrantor sInstance;
    private AnalyticsCallback mAnalyticsCallback;

    private WWGrantor(AnalyticsCallback callback) {
        mAnalyticsCallback = callback;
    }

    /**
     * The first call creates the instance; a later non-null callback replaces the one held.
     */
    public static synchronized WWGrantor getInstance(Context context, AnalyticsCallback callback) {
        if (sInstance == null) {
            sInstance = new WWGrantor(callback);
        } else if (callback != null) {
            sInstance.mAnalyticsCallback = callback;
        }
        return sInstance;
    }

    public AnalyticsCallback getAnalyticsCallback() {
        // Null when the first getInstance call passed null and no later call supplied a callback.
        return mAnalyticsCallback;
    }

    public interface AnalyticsCallback {
        /**
         * Installs the analytics JS interface on the page's web view, keeping its chrome client.
         */
        void registerJsInterface(Activity activity, WebView webView, WebChromeClient client);
    }
}
