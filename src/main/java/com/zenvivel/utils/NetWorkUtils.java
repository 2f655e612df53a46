/*
 * Network helpers: connectivity checks through one shared lookup of the active network, a scan of
 * local interfaces for an IPv4 address, and a launcher that opens a url in a resolved browser.
 * Every failure is absorbed: offline gives false or 0, a failed scan gives null, and a failed
 * launch only prints a stack trace.
 */
package com.zenvivel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetWorkUtils {
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 100 on Wi-Fi, 0 without a connection, 1 on any other network.
	 */
	public static int getNetworkState(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than Wi-Fi, such as mobile data, gives 1.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 100 : 1;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The single place that reads the connectivity service, so both checks agree on what
		// counts as connected.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * This device's first IPv4 address that is not a loopback one, or null.
	 */
	public static String getIPAddress() {
		try {
			// Walks interfaces and their addresses in enumeration order and stops at the first
			// match, so with several networks up the result depends on that order; IPv6 addresses
			// are skipped, and a null enumeration fails inside the try and gives null.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Opens the url in the first app that resolves it (a browser), by that app's ResolveInfo;
	 * without one the plain view intent goes to the system.
	 */
	public static void startBrowserByRI(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a non-activity context, such as the application, start the activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Asks which activities handle the view intent; with several handlers the first in the
		// list is targeted directly, so no chooser appears.
		List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
		if (infos != null && !infos.isEmpty()) {
			ResolveInfo ri = infos.get(0);
			intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
		}
		try {
			// A url that nothing can handle raises ActivityNotFoundException here, which is caught
			// so the caller never sees it.
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
