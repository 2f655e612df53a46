/*
 * Receives the outcome of ASyncCheck on the main thread. One of these methods is called per check,
 * with the activity and callback passed through unchanged.
 */
package com.lanvenor.autoupdater.checker;

import android.app.Activity;

import com.lanvenor.autoupdater.version.VersionProfile;

public interface ASyncCheckResult {
	void versionReady(Activity activity, VersionProfile profile, UpdateResultCallback callback);

	void versionUpToDate(Activity activity, UpdateResultCallback callback);

	void unpublished(Activity activity, UpdateResultCallback callback);

	void error(Activity activity, final int code, UpdateResultCallback callback);
}
