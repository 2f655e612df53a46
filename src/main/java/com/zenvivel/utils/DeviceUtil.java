/*
 * Static probes of device identity and screen, each reading a system service, resources or Build
 * fields on demand with no caching. The identifier getters wrap the whole lookup in a catch-all,
 * so a missing permission, an absent service or a null result all collapse to the empty string and
 * never throw.
 */
package com.zenvivel.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Device and screen facts; an id the system withholds (no permission) comes back as "".
 */
public class DeviceUtil {

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId throws SecurityException without the phone-state permission; the catch
			// below turns that into "".
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Goes through the application context; a null WifiManager or connection info ends in
			// the catch as a NullPointerException, giving "".
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static Rect getScreenRect(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Full display size in pixels from the current resources, anchored at 0,0.
		return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
	}

	public static int getScreenHeightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getSDKVersionInt() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * A large or extra-large screen counts as a tablet.
	 */
	public static boolean isTablet(Context context) {
		// The mask keeps only the size bits; the size constants grow from small through normal and
		// large to xlarge, so >= large accepts both large and xlarge.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
		// 0.5 gives 5 rather than a truncated 4.
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A new random id on every call.
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
}
