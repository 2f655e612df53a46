/*
 * Joins the package name and DefaultId's value with an underscore and reads the id again on each
 * call; e.g. package p and id x give p_x.
 */
package com.lanvenor.analytics.userinfo;

import android.content.Context;

/**
 * This app on this device: the package name and the device's default id.
 */
public class AppId {
    private final Context context;

    public AppId(Context context) {
        this.context = context;
    }

    public String getAppId() {
        return context.getPackageName() + "_" + new DefaultId(context).getDefaultId();
    }
}
