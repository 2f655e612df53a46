/*
 * Reports whether the device has a connected active network, using the application context from
 * App so callers need no context of their own.
 */
package com.ralrotro.bookstore.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrotro.bookstore.app.App;

public class NetworkUtils {

    public static boolean hasNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
