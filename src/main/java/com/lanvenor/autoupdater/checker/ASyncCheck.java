/*
 * Asks the update server for a newer version on a background thread and reports the outcome to an
 * ASyncCheckResult on the main thread. doInBackground posts the device locale, package name,
 * channel and version code as JSON. It parses a successful reply into a VersionProfile kept in a
 * field and turns every failure into a status code. onPostExecute then picks the matching result
 * method by that code. The profile field is written only on the background thread and read only
 * after doInBackground has returned.
 */
package com.lanvenor.autoupdater.checker;

import android.app.Activity;
import android.os.AsyncTask;

import com.lanvenor.autoupdater.cache.EventsCache;
import com.lanvenor.autoupdater.utils.HttpClient;
import com.lanvenor.autoupdater.utils.HttpUtils;
import com.lanvenor.autoupdater.utils.LogHelper;
import com.lanvenor.autoupdater.utils.NetworkUtils;
import com.lanvenor.autoupdater.utils.PackageUtils;
import com.lanvenor.autoupdater.version.VersionProfile;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import static com.lanvenor.autoupdater.Constants.IO_EXCEPTION;
import static com.lanvenor.autoupdater.Constants.JSON_EXCEPTION;
import static com.lanvenor.autoupdater.Constants.NETWORK_ERROR;
import static com.lanvenor.autoupdater.Constants.NETWORK_OFFLINE;
import static com.lanvenor.autoupdater.Constants.SERVER_ERROR;
import static com.lanvenor.autoupdater.Constants.VERSION_LATEST;
import static com.lanvenor.autoupdater.Constants.VERSION_READY;
import static com.lanvenor.autoupdater.Constants.VERSION_UNPUBLISH;

public class ASyncCheck extends AsyncTask<String, Integer, Integer> {
	private final Activity activity;
	private final ASyncCheckResult result;
	private final UpdateResultCallback callback;
	private VersionProfile profile;

	public ASyncCheck(Activity activity, ASyncCheckResult result, UpdateResultCallback callback) {
		this.activity = activity;
		this.result = result;
		this.callback = callback;
	}

	@Override
	protected Integer doInBackground(String... arg0) {
		// result codes: 1 success, 2 up to date, 3 unpublished, others are errors
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			// Returns before the check event is queued, so offline attempts are not recorded.
			return NETWORK_OFFLINE;
		}

		final String language = Locale.getDefault().getLanguage();
		final String country = Locale.getDefault().getCountry();
		final String packageName = PackageUtils.getPackageName(activity);
        final String channelName = PackageUtils.getChannelName(activity);
        final int versionCode = PackageUtils.getVersionCode(activity);

		try {
            // The server address can be overridden with the update.server system property.
            final String url = System.getProperty("update.server", "http://updates.server.example:30001/config");

            // The check is queued as an analytics event before the request, so it is recorded even
            // when the request fails.
            EventsCache.appendEvent(activity.getApplicationContext(), "VersionUpdateCheck", null);

			String response = HttpUtils.commonPost(activity, url, new JSONObject() {{
                put("language", language);
                put("country", country);
                put("packageName", packageName);
                put("channelName", channelName);
                put("versionCode", versionCode);
            }}.toString(), new HashMap<String, String>() {{put("Content-Type", "application/json; charset=utf-8");}});

			LogHelper.d("AutoUpdater", "Check version response: " + response);

			profile = new VersionProfile(response);
		} catch (HttpClient.HttpStatusException e) {
			// Only 204, 404 and 500 get their own codes. Any other HTTP status, for example 403,
			// is reported as NETWORK_ERROR.
			return (e.getStatusCode() == 204 ? VERSION_LATEST
					: e.getStatusCode() == 404 ? VERSION_UNPUBLISH
							: e.getStatusCode() == 500 ? SERVER_ERROR
									: NETWORK_ERROR);
		} catch (JSONException e) {
			// A JSON error anywhere in the try block ends here, including one from the put calls
			// that build the request body.
			return JSON_EXCEPTION;
		} catch (IOException e) {
			return IO_EXCEPTION;
		}

		return VERSION_READY;
	}

	@Override
	protected void onPostExecute(Integer errCode) {
		// errCode is unboxed for each comparison. Any code other than the three outcomes,
		// including NETWORK_OFFLINE, goes to error with the code unchanged.
		if (errCode == VERSION_READY) {
			result.versionReady(activity, profile, callback);
		} else if (errCode == VERSION_LATEST) {
			result.versionUpToDate(activity, callback);
		} else if (errCode == VERSION_UNPUBLISH) {
			result.unpublished(activity, callback);
		} else {
			result.error(activity, errCode, callback);
		}
	}
}
