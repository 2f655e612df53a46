package com.zenvivel.utils;

import android.content.Context;

/**
 * The running application, found through the framework's ActivityThread, for helpers that get
 * no context.
 */
public class Utilities {

    /**
     * The application's package; set by getApplicationContext.
     */
    public static String packageName;

    private static Context appContext;

    public static Context getApplicationContext() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                packageName = appContext.getPackageName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appContext;
    }
}
