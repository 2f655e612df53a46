/*
 * The abstract contract that APhoneInfo implements; getPhoneInfo returns the JSON bundle, and the
 * other getters return single values as text.
 */
package com.lanvenor.analytics.deviceinfo;

import org.json.JSONObject;

/**
 * What the event logs and the user info tell of the phone.
 */
public abstract class PhoneInfo {
    public abstract JSONObject getPhoneInfo();

    public abstract String getLocale();

    public abstract String getTimeZone();

    public abstract String getTimeZoneId();

    public abstract String getCarrier();

    public abstract String getNetworkType();

    public abstract String getIpAddress();
}
