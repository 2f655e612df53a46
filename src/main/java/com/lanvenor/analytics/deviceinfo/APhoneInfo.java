/*
 * Reads device and locale facts from Build, Locale, TimeZone and the telephony, connectivity and
 * network interface APIs on each call, and caches nothing. getPhoneInfo bundles a subset into
 * JSON; network type and IP address are offered only through their own getters.
 */
package com.lanvenor.analytics.deviceinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanvenor.analytics.utils.Tokener;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PhoneInfo read from Android; a value that can't be read is the NULL token.
 */
public class APhoneInfo extends PhoneInfo {
    private final Context context;

    public APhoneInfo(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject getPhoneInfo() {
        JSONObject info = new JSONObject();
        // A JSONException stops the remaining puts and returns whatever was added so far.
        try {
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("model", Build.MODEL);
            info.put("release", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("locale", getLocale());
            info.put("timeZoneId", getTimeZoneId());
            info.put("carrier", getCarrier());
        } catch (JSONException ignore) {
        }
        return info;
    }

    @Override
    public String getLocale() {
        return Locale.getDefault().toString();
    }

    @Override
    public String getTimeZone() {
        // The short English name of the standard-time zone, ignoring daylight saving.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH);
    }

    @Override
    public String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    @Override
    public String getCarrier() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = tm == null ? null : tm.getNetworkOperatorName();
        // An empty operator name is also reported as the NULL token.
        return carrier == null || carrier.isEmpty() ? Tokener.NULL() : carrier;
    }

    @Override
    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        // getTypeName gives a name such as WIFI or MOBILE; with no active network the NULL token
        // is returned.
        return network == null ? Tokener.NULL() : network.getTypeName();
    }

    @Override
    public String getIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // The first address that is neither loopback nor link-local wins, IPv4 or
                    // IPv6, so the result depends on the order of interfaces and addresses.
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignore) {
        }
        // Reached when there is no such address or the enumeration throws, e.g. when
        // getNetworkInterfaces returns null.
        return Tokener.NULL();
    }
}
