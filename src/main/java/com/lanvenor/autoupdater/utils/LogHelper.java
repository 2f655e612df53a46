/*
 * Forwards debug, warning and error messages to android.util.Log only while
 * FeatureConfig.DEBUG_LOG is true; callers still build the message either way.
 */
package com.lanvenor.autoupdater.utils;

import android.util.Log;

/** Logs through android.util.Log while FeatureConfig.DEBUG_LOG is on. */
public class LogHelper
{
	public static void d(String tag, String msg)
	{
		if (FeatureConfig.DEBUG_LOG)
		{
			Log.d(tag, msg);
		}
	}

	public static void w(String tag, String msg)
	{
		if (FeatureConfig.DEBUG_LOG)
		{
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg)
	{
		if (FeatureConfig.DEBUG_LOG)
		{
			Log.e(tag, msg);
		}
	}
}
