/*
 * The abstract contract for package facts; the version code is the only number, and every other
 * value is text, including the combined getPackageInfo.
 */
package com.lanvenor.analytics.packageinfo;

/**
 * What the event logs and the user info tell of the app's package.
 */
public abstract class PackageInfo {
    public abstract String getPackageName();

    public abstract int getVersionCode();

    public abstract String getVersionName();

    public abstract String getChannelName();

    public abstract String getSignature();

    public abstract String getPackageInfo();
}
