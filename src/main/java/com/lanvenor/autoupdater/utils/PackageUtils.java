/*
 * Reads facts about packages through PackageManager, turning lookup failures into default values,
 * and starts the system installer for a downloaded APK.
 */
package com.lanvenor.autoupdater.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class PackageUtils
{
	public static String getPackageName(Context context)
	{
		return context.getPackageName();
	}

	public static int getVersionCode(Context context)
	{
		try
		{
			// 0 when this package can't be found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
			return 0;
		}
	}

	/** The UMENG_CHANNEL meta-data of the application, "NULL" when it has no meta-data. */
	public static String getChannelName(Context context)
	{
		try
		{
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// When meta-data exists but lacks the key, String.valueOf(null) gives the lower-case
			// text null, not NULL.
			return appInfo.metaData == null ? "NULL" : String.valueOf(appInfo.metaData.get("UMENG_CHANNEL"));
		} catch (PackageManager.NameNotFoundException e)
		{
			return "NULL";
		}
	}

	public static String getApplicationName(Context context)
	{
		// getApplicationLabel gives a CharSequence, which is turned into a String here.
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}

	public static boolean isAppInstalled(Context context, String packageName)
	{
		try
		{
			context.getPackageManager().getPackageInfo(packageName, 0);
			// Any package that PackageManager can find counts as installed.
			return true;
		} catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/** Hands the APK file to the system installer. */
	public static void installApp(Context context, String filePath)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-activity context, such as a service, start the installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
