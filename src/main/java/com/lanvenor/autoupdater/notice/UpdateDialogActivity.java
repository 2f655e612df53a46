/*
 * Shows an update prompt built from a VersionProfile that arrives as a JSON string in the intent,
 * then acts on the user's choice: open an installed app market, start a download through
 * DownloadManagerService, dismiss, or store an ignore flag for that version code. A six-second
 * CountDownTimer counts down on the OK button and clicks it when time runs out, so doing nothing
 * accepts the update. Each button logs an event to EventsCache and then finishes the activity.
 * With FORCE_UPDATE the dismiss buttons are hidden, and leaving by Back ends the whole process in
 * onDestroy.
 */
package com.lanvenor.autoupdater.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenor.autoupdater.cache.EventsCache;
import com.lanvenor.autoupdater.downloader.DownloadManagerService;
import com.lanvenor.autoupdater.utils.FriendlySize;
import com.lanvenor.autoupdater.utils.LayoutResIDUtils;
import com.lanvenor.autoupdater.utils.LogHelper;
import com.lanvenor.autoupdater.utils.PackageUtils;
import com.lanvenor.autoupdater.version.MarketProber;
import com.lanvenor.autoupdater.version.VersionProfile;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class UpdateDialogActivity extends Activity
{

	/**
	 * Parsed from the VERSION_PROFILE extra; stays null when that extra is missing or the
	 * constructor throws.
	 */
	private VersionProfile versionProfile;
	private CountDownTimer countDownTimer;
	/**
	 * Handler activity for the first installed market in the profile's list, or null when none of
	 * them is installed.
	 */
	private ResolveInfo marketHandler;
	private boolean forceUpdate;
	/**
	 * Set only by onBackPressed; together with forceUpdate it decides whether onDestroy exits the
	 * process.
	 */
	private boolean backPressed;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIDUtils.getLayoutResIDByName(this, "auto_update_dialog"));

		TextView contentView = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(this, "update_content"));

		final int okId = LayoutResIDUtils.getIdResIDByName(this, "update_id_ok");
		final int cancelId = LayoutResIDUtils.getIdResIDByName(this, "update_id_cancel");
		final int ignoreId = LayoutResIDUtils.getIdResIDByName(this, "update_id_ignore");

		final Button okButton = (Button) findViewById(okId);
		final Button cancelButton = (Button) findViewById(cancelId);
		final Button ignoreButton = (Button) findViewById(ignoreId);

		final String updateNowText = LayoutResIDUtils.getStringByStringResIDByName(this, "UpdateNow");
		// Ticks every 500 ms for 6 s, and integer division shows whole seconds left, e.g. 5500 ms
		// reads as 5s and 900 ms as 0s.
		countDownTimer = new CountDownTimer(6000, 500) {
			@Override
			public void onTick(long millisUntilFinished)
			{
				okButton.setText(updateNowText + millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish()
			{
				// A timeout counts as accepting: it runs the same OK path as a tap.
				okButton.performClick();
			}
		};

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Cancelled first so the pending auto-click cannot fire after the user has already
				// chosen.
				countDownTimer.cancel();

				if (v.getId() == okId)
				{
					// The market is used only when the profile allows relaying and an installed
					// market was found; otherwise the profile's download URL is fetched directly.
					if (versionProfile.marketRelay() && marketHandler != null)
					{
						openMarket(marketHandler);
						// ButtonOK is logged on both routes, and ButtonOKEx adds which target was
						// taken.
						EventsCache.appendEvent(
								getApplicationContext(),
								"ButtonOK",
								null
						);
						EventsCache.appendEvent(
								getApplicationContext(),
								"ButtonOKEx",
								new HashMap<String, String>() {
									{
										put("Target", "Market");
									}
								}
						);
					} else
					{
						startDownload(versionProfile.downloadUrl(), versionProfile.breakpointSupport());
						EventsCache.appendEvent(
								getApplicationContext(),
								"ButtonOK",
								null
						);
						EventsCache.appendEvent(
								getApplicationContext(),
								"ButtonOKEx",
								new HashMap<String, String>() {
									{
										put("Target", "Download");
									}
								}
						);
					}
				} else if (v.getId() == cancelId)
				{
					EventsCache.appendEvent(
							getApplicationContext(),
							"ButtonCancel",
							null
					);
				} else if (v.getId() == ignoreId)
				{
					// The key includes the version code, e.g. DontShow42, so each release gets its
					// own flag; commit writes synchronously before finish.
					final SharedPreferences preferences = getSharedPreferences("AutoUpdater", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("DontShow" + versionProfile.versionCode(), true);
					editor.commit();
					EventsCache.appendEvent(
							getApplicationContext(),
							"ButtonIgnore",
							null
					);
				}
				// Every button path closes the dialog, cancel included.
				finish();
			}
		};

		Intent intent = getIntent();
		// Without the extra, no listeners are attached and the countdown is not started.
		if (!intent.hasExtra("VERSION_PROFILE"))
		{
			LogHelper.w("AutoUpdater", "UpdateDialogActivity got a invalid intent.");
		} else
		{
			try
			{
				versionProfile = new VersionProfile(intent.getStringExtra("VERSION_PROFILE"));
				forceUpdate = intent.getBooleanExtra("FORCE_UPDATE", false);
				marketHandler = findMarketHandler(versionProfile.marketArray());
				// Fills the updateMessage template with four pre-formatted pieces: app name,
				// version, readable size and release notes.
				contentView.setText(
						getString(
								LayoutResIDUtils.getStringResIDByName(this, "updateMessage"),
								getString(LayoutResIDUtils.getStringResIDByName(this, "appName"), PackageUtils.getApplicationName(this)),
								getString(LayoutResIDUtils.getStringResIDByName(this, "versionDownloadable"), versionProfile.versionName()),
								getString(LayoutResIDUtils.getStringResIDByName(this, "sizeDownloadable"), FriendlySize.friendlized(versionProfile.packageSize())),
								getString(LayoutResIDUtils.getStringResIDByName(this, "releaseNotes"), versionProfile.releaseNotes())
						)
				);

				okButton.setOnClickListener(clickListener);
				cancelButton.setOnClickListener(clickListener);
				ignoreButton.setOnClickListener(clickListener);

				// A forced update leaves only OK visible; Back still works and is handled in
				// onBackPressed and onDestroy.
				if (forceUpdate)
				{
					cancelButton.setVisibility(View.GONE);
					ignoreButton.setVisibility(View.GONE);
				}

			}  catch (JSONException e)
			{
				e.printStackTrace();
			}

			// Logged whenever the extra is present, even if parsing failed above.
			EventsCache.appendEvent(
					getApplicationContext(),
					"ButtonShow",
					null
			);

			countDownTimer.start();
		}
	}

	@Override
	public void onBackPressed()
	{
		backPressed = true;
		countDownTimer.cancel();
		// Back is logged as ButtonCancel, the same event as the cancel button.
		EventsCache.appendEvent(
				getApplicationContext(),
				"ButtonCancel",
				null
		);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		countDownTimer.cancel();

		// Only a forced update left by Back kills the process; leaving by a button or the timeout
		// just finishes the activity.
		if (forceUpdate && backPressed)
		{
			System.exit(0);
		}
	}

	private ResolveInfo findMarketHandler(ArrayList<String> marketPkgs)
	{
		// List order is priority: the first installed package wins, and its lookup result is
		// returned as is, even when it is null.
		for (String pkg : marketPkgs)
		{
			if (PackageUtils.isAppInstalled(this, pkg))
			{
				return MarketProber.getUrlHandlerActivity(this, pkg);
			}
		}
		return null;
	}

	private void openMarket(ResolveInfo marketHandler)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// An explicit component makes the chosen market open directly, without a chooser.
		intent.setClassName(marketHandler.activityInfo.packageName, marketHandler.activityInfo.name);
		if (marketHandler.activityInfo.packageName.equals("com.oppo.market"))
		{
			intent.setData(Uri.parse("oppomarket://details?packagename=" + getPackageName()));
		}
		else
		{
			intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		}
		startActivity(intent);
	}

	private void startDownload(String downloadUrl, boolean breakPointSupport)
	{
		// Hands the URL and the resume flag to DownloadManagerService as an ADD_TASK request; the
		// dialog does no downloading itself.
		Intent downloadIntent = new Intent(this, DownloadManagerService.class);
		downloadIntent.setAction("ADD_TASK");
		downloadIntent.putExtra("BreakPointSupport", breakPointSupport);
		downloadIntent.putExtra("DownloadUrl", downloadUrl);
		downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(downloadIntent);
	}

}
