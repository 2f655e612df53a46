/*
 * Posts a system notification for an available update and makes the same choice as the dialog:
 * tapping it opens an installed market when the profile allows relaying, otherwise it sends an
 * ADD_TASK request to DownloadManagerService. The texts come from named string resources and the
 * VersionProfile, and the icons use the app's own icon. It posts under notification id 0, so a new
 * call replaces the previous update notice.
 */
package com.lanvenor.autoupdater.notice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.lanvenor.autoupdater.downloader.DownloadManagerService;
import com.lanvenor.autoupdater.utils.FriendlySize;
import com.lanvenor.autoupdater.utils.ImageUtil;
import com.lanvenor.autoupdater.utils.LayoutResIDUtils;
import com.lanvenor.autoupdater.utils.PackageUtils;
import com.lanvenor.autoupdater.version.MarketProber;
import com.lanvenor.autoupdater.version.VersionProfile;

import java.util.ArrayList;

public class UpdateNotification
{

	public static void show(Context context, VersionProfile versionProfile)
	{
		ResolveInfo marketHandler = findMarketHandler(context, versionProfile.marketArray());
		PendingIntent contentIntent;
		if (versionProfile.marketRelay() && marketHandler != null)
		{
			contentIntent = marketPendingIntent(context, marketHandler);
		} else
		{
			contentIntent = downloadPendingIntent(context, versionProfile.downloadUrl(), versionProfile.breakpointSupport());
		}

		NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
		// The updateMessage template gets empty strings for app name and release notes here,
		// because the notes go into the subtext instead.
		nb.setTicker(context.getString(LayoutResIDUtils.getStringResIDByName(context, "updateTitle")))
				.setSmallIcon(context.getApplicationInfo().icon)
				.setLargeIcon(ImageUtil.readBitMap(context, context.getApplicationInfo().icon))
				.setContentTitle(context.getString(LayoutResIDUtils.getStringResIDByName(context, "updateTitle")))
				.setContentText(context.getResources().getString(LayoutResIDUtils.getStringResIDByName(context, "updateMessage"),
						"",
						context.getResources().getString(LayoutResIDUtils.getStringResIDByName(context, "versionDownloadable"), versionProfile.versionName()),
						context.getResources().getString(LayoutResIDUtils.getStringResIDByName(context, "sizeDownloadable"), FriendlySize.friendlized(versionProfile.packageSize())),
						""
				))
				.setSubText(context.getResources().getString(LayoutResIDUtils.getStringResIDByName(context, "releaseNotes"), versionProfile.releaseNotes()))
				.setContentIntent(contentIntent).build();
		Notification notification = nb.build();
		// Auto-cancel clears the notice once it is tapped, and ongoing keeps the user from swiping
		// it away; sound and vibration use the device defaults.
		notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(0, notification);
	}

	private static ResolveInfo findMarketHandler(Context context, ArrayList<String> marketPkgs)
	{
		// The first installed package in list order wins; the result is null when none is
		// installed or the list is empty.
		for (String pkg : marketPkgs)
		{
			if (PackageUtils.isAppInstalled(context, pkg))
			{
				return MarketProber.getUrlHandlerActivity(context, pkg);
			}
		}
		return null;
	}

	private static PendingIntent marketPendingIntent(Context context, ResolveInfo marketHandler)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClassName(marketHandler.activityInfo.packageName, marketHandler.activityInfo.name);
		if (marketHandler.activityInfo.packageName.equals("com.oppo.market"))
		{
			intent.setData(Uri.parse("oppomarket://details?packagename=" + context.getPackageName()));
		}
		else
		{
			intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
		}
		return PendingIntent.getActivity(context, 0, intent, 1);
	}

	private static PendingIntent downloadPendingIntent(Context context, String downloadUrl, boolean breakPointSupport)
	{
		Intent downloadIntent = new Intent(context, DownloadManagerService.class);
		downloadIntent.setAction("ADD_TASK");
		downloadIntent.putExtra("BreakPointSupport", breakPointSupport);
		downloadIntent.putExtra("DownloadUrl", downloadUrl);
		downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and
		// replaces its extras, so the newest URL and resume flag win.
		return PendingIntent.getService(context, 0, downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

}
