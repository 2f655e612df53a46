/*
 * Launches an app as soon as it finishes installing. monitor adds package names to a pending set
 * and registers a package-added receiver on first use. Each matching broadcast removes that name
 * and starts the app's launch activity, and the receiver is unregistered once the set is empty;
 * the next monitor call registers it again.
 */
package com.zenvivel.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;

public class LauncherAfterInstalled {

	private static LauncherAfterInstalled instance;

	private Context context;

	private LauncherAfterInstalled(Context context) {
		// Holds the application context, so the singleton never keeps an activity alive.
		this.context = context.getApplicationContext();
	}

	public static LauncherAfterInstalled getInstance(Context context) {
		// Only the first caller's context is used; later contexts are ignored.
		if (instance == null)
			instance = new LauncherAfterInstalled(context);
		return instance;
	}

	private BroadcastReceiver receiver;
	private HashSet<String> pendingPackages;

	public void monitor(String packageName) {
		if (packageName == null)
			throw new RuntimeException("packageName must be not null");

		if (receiver == null) {
			receiver = new PackageAddedReceiver();

			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			// Package-added broadcasts carry a "package:" URI, so the filter needs this scheme to
			// match them.
			intentFilter.addDataScheme("package");
			context.registerReceiver(receiver, intentFilter);

			pendingPackages = new HashSet<>();
		}
		// A set, so monitoring the same name twice still gives only one launch.
		pendingPackages.add(packageName);
	}

	class PackageAddedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {

				// For a "package:" URI the scheme-specific part is the package name itself. The
				// same action also arrives when an app is reinstalled or updated, which matches
				// too.
				String installedPackage = intent.getData().getEncodedSchemeSpecificPart();
				if (pendingPackages.contains(installedPackage)) {
					pendingPackages.remove(installedPackage);
					// Returns null for packages with no launcher activity, and then nothing is
					// started.
					Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(installedPackage);
					if (launchIntent != null) {
						launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						LauncherAfterInstalled.this.context.startActivity(launchIntent);
					}
				}

				// Runs on every package-added broadcast, even for unrelated packages, and
				// unregisters once nothing is pending.
				releaseIfIdle();
			}
		}

	}

	private void releaseIfIdle() {
		if (pendingPackages.size() == 0)
			unregister();
	}

	private void unregister() {
		context.unregisterReceiver(receiver);
		receiver = null;
		pendingPackages = null;
	}
}
