/*
 * Answers connectivity questions from the currently active network only.
 */
package com.lanvenor.autoupdater.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils
{
	public static boolean isNetworkAvailable(Context context)
	{
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiNetworkAvailable(Context context)
	{
		NetworkInfo info = activeNetwork(context);
		// False when Wi-Fi is connected but another network is the active one.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no network, not as an error.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
