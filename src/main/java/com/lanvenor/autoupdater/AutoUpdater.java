/*
 * Runs update checks, one instance per application: getInstance hands out the shared instance,
 * update() starts an ASyncCheck, and that check reports back through this class's ASyncCheckResult
 * methods. Those methods log, record events in EventsCache and pass the outcome on to an
 * UpdateResultCallback. When a newer version code is found, a per-version check counter and a
 * per-version don't-show flag, both kept in SharedPreferences, decide whether a notification or a
 * dialog activity is shown. Errors go to failedRetry, which either reports them or schedules
 * another check on a Handler.
 */
package com.lanvenor.autoupdater;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.lanvenor.autoupdater.cache.ActivityLifecycle;
import com.lanvenor.autoupdater.cache.EventsCache;
import com.lanvenor.autoupdater.checker.ASyncCheck;
import com.lanvenor.autoupdater.checker.ASyncCheckResult;
import com.lanvenor.autoupdater.checker.UpdateResultCallback;
import com.lanvenor.autoupdater.notice.UpdateDialogActivity;
import com.lanvenor.autoupdater.notice.UpdateNotification;
import com.lanvenor.autoupdater.utils.LogHelper;
import com.lanvenor.autoupdater.utils.NetworkUtils;
import com.lanvenor.autoupdater.utils.PackageUtils;
import com.lanvenor.autoupdater.version.VersionProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static com.lanvenor.autoupdater.Constants.CHECK_MADE_PREF_KEY;
import static com.lanvenor.autoupdater.Constants.DONT_SHOW_AGAIN_PREF_KEY;
import static com.lanvenor.autoupdater.Constants.FORCE_UPDATE;
import static com.lanvenor.autoupdater.Constants.IO_EXCEPTION;
import static com.lanvenor.autoupdater.Constants.JSON_EXCEPTION;
import static com.lanvenor.autoupdater.Constants.LOG_TAG;
import static com.lanvenor.autoupdater.Constants.NETWORK_ERROR;
import static com.lanvenor.autoupdater.Constants.NETWORK_OFFLINE;
import static com.lanvenor.autoupdater.Constants.PREFS_FILENAME;
import static com.lanvenor.autoupdater.Constants.SERVER_ERROR;
import static com.lanvenor.autoupdater.Constants.VERSION_PROFILE;

public class AutoUpdater implements ASyncCheckResult, UpdateResultCallback {
    /**
     * Keyed by application context, so every Activity of one app shares a single instance and its
     * settings.
     */
    private final static Map<Context, AutoUpdater> sInstances = new HashMap<>();
    // default show count required
    private static final int DEFAULT_COUNT_REQUIRED = 2;
    // 3 minutes ~ 13 minutes retry
    private static final int RETRY_SINCE = 3 * 60 * 1000;
    /**
     * Worked range: RETRY_SINCE plus nextInt(RETRY_UNTIL) gives delays from 180000 to 779999 ms.
     */
    private static final int RETRY_UNTIL = 10 * 60 * 1000;
    private static final int RETRY_MAX = 0;
    /**
     * Reset to 0 by each update() call and raised after each delayed check has been started.
     */
    private int mRetryCnt = 0;

    /**
     * Set to this in the constructor, so ASyncCheck results come back to versionReady,
     * versionUpToDate, unpublished and error below.
     */
    private ASyncCheckResult mCheckResultCallback;
    private AnalyticsCallback mAnalyticsCallback;
    private int mShowCountRequired;
    private boolean mForceUpdate;
    /**
     * One of the three UPDATE_MODE constants; read only by hasToShowNotice.
     */
    private int mUpdateMode;

    public static final int UPDATE_MODE_WIFI_PREFERED = 1;
    public static final int UPDATE_MODE_WIFI_ONLY = 2;
    public static final int UPDATE_MODE_ALL_NETWORK = 3;

    /**
     * Get instance of {@link AutoUpdater}.
     *
     * @param context Context instance.
     * @return The {@link AutoUpdater} instance.
     */
    public synchronized static AutoUpdater getInstance(final Context context, final AnalyticsCallback callback) {
        if (context == null) {
            return null;
        }
        // The callback is used only when the instance is first created; later calls with another
        // callback get the existing instance unchanged.
        synchronized (sInstances) {
            final Context ctx = context.getApplicationContext();
            AutoUpdater instance = sInstances.get(ctx);
            if (instance == null) {
                instance = new AutoUpdater(ctx, callback);
                sInstances.put(ctx, instance);
            }
            return instance;
        }
    }

    private AutoUpdater(final Context context, AnalyticsCallback callback) {
        mAnalyticsCallback = callback;
        mShowCountRequired = DEFAULT_COUNT_REQUIRED;
        mUpdateMode = UPDATE_MODE_WIFI_PREFERED;
        mForceUpdate = false;
        mCheckResultCallback = this;
        // The application context is cast to Application; the lifecycle hook is registered only on
        // API 14 and up, where that callback API exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ((Application)context).registerActivityLifecycleCallbacks(ActivityLifecycle.getInstance(context, mAnalyticsCallback));
        }
    }

    /**
     * You have to use this method to make an update task.
     *
     * @param activity {@link Activity} object for callback
     */
    public void update(final Activity activity) {
        // Sends cached events through the analytics callback before checking, and resets the retry
        // count so each new check starts a fresh retry budget.
        EventsCache.captureEvents(activity, mAnalyticsCallback);
        mRetryCnt = 0;
        // This instance is passed as the result callback, and its result methods below do nothing,
        // so the caller sees the outcome only through events and notices.
        new ASyncCheck(activity, mCheckResultCallback, this).execute();
    }

    public void update(final Activity activity, final UpdateResultCallback callback) {
        EventsCache.captureEvents(activity, mAnalyticsCallback);
        mRetryCnt = 0;
        new ASyncCheck(activity, mCheckResultCallback, callback).execute();
    }

    /**
     * Set the update mode, default is {@link #UPDATE_MODE_WIFI_PREFERED}
     *
     * @param mode UPDATE_MODE_WIFI_PREFERED or UPDATE_MODE_WIFI_ONLY or UPDATE_MODE_ALL_NETWORK
     */
    public void setUpdateMode(int mode) {
        // Only the values 1 to 3 are accepted; anything else throws before the mode is changed.
        if (mode < UPDATE_MODE_WIFI_PREFERED || mode > UPDATE_MODE_ALL_NETWORK) {
            throw new IllegalArgumentException("Invalid mode!");
        }
        mUpdateMode = mode;
    }

    /**
     * @param force Force update
     */
    public void setForceUpdate(boolean force) {
        mForceUpdate = force;
    }

    /**
     * Set how many checks pass between notices when Wi-Fi is not available, default is 2
     *
     * @param count show count required
     */
    public void setShowCountRequired(int count) {
        // Must be positive for the Wi-Fi-preferred path, because it is the divisor in checkMade %
        // mShowCountRequired, and zero would throw ArithmeticException.
        mShowCountRequired = count;
    }

    private int genRandom(int range) {
        // A new Random is seeded with the current time on every call; nextInt(range) returns 0 to
        // range - 1.
        return new Random(System.currentTimeMillis()).nextInt(range);
    }

    private void failedRetry(final Activity context, int code, final UpdateResultCallback resultCallback) {
        // Once the retry count has reached RETRY_MAX, the code is handed to the caller's callback
        // and nothing more is scheduled.
        if (mRetryCnt >= RETRY_MAX) {
            LogHelper.w(LOG_TAG, "Retry count reach max, do it next startup.");
            resultCallback.returnError(code);
            return;
        }

        switch (code) {
            // Offline and JSON errors fall through to the same return, so neither one schedules a
            // retry or calls returnError.
            case NETWORK_OFFLINE:
                // no retry when network is offline
            case JSON_EXCEPTION:
                // no more retry if server response json is invalid.
                return;
            default:
                break;
        }

        // Example: genRandom returning 120000 gives 180000 + 120000 = 300000 ms, which is five
        // minutes.
        int random = RETRY_SINCE + genRandom(RETRY_UNTIL);
        LogHelper.w(LOG_TAG, "Pull version info failed, try again in " + random + "ms");
        // try again in 3~13min
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler was created on the thread that called failedRetry, using that
                // thread's Looper; the retry reuses the same Activity and result callback.
                new ASyncCheck(context, mCheckResultCallback, resultCallback).execute();
                mRetryCnt++;
            }
        }, random);
    }

    @Override
    public void versionReady(final Activity activity, final VersionProfile profile, final UpdateResultCallback resultCallback) {
        // Only a version code strictly greater than the installed one counts as an update; an
        // equal or lower code is reported as up to date.
        if (profile.versionCode() - PackageUtils.getVersionCode(activity) > 0) {

            // hasToShowNotice runs first and always saves an incremented check count; because of
            // short-circuit evaluation, the don't-show flag is read only when it returns true.
            if (hasToShowNotice(activity, profile.versionCode()) && !hasUserTappedToNotShowNoticeAgain(activity, profile.versionCode())) {
                // Show notification or dialog box to remind user to update version
                if (profile.notification()) {
                    showNotification(activity, profile);
                } else {
                    showDialog(activity, profile);
                }
                LogHelper.w(LOG_TAG, "Found new version.");
                EventsCache.appendEvent(activity.getApplicationContext(), "NewVersionFounded", null);
                // A second event carries the version code and name as attributes, built in an
                // anonymous HashMap subclass.
                EventsCache.appendEvent(activity.getApplicationContext(), "NewVersionFoundedEx", new HashMap<String, String>() {{
                    put("versionCode", String.valueOf(profile.versionCode()));
                    put("versionName", profile.versionName());
                }});
                resultCallback.foundUpdateAndShowIt(profile);
            } else {
                resultCallback.foundUpdateAndDontShowIt(profile);
            }
        } else {
            LogHelper.w(LOG_TAG, "Current version is up to date.");
            EventsCache.appendEvent(activity.getApplicationContext(), "NoVersionFounded", null);
            resultCallback.returnUpToDate();
        }
    }

    @Override
    public void versionUpToDate(final Activity activity, final UpdateResultCallback resultCallback) {
        LogHelper.w(LOG_TAG, "Current version is up to date.");
        EventsCache.appendEvent(activity.getApplicationContext(), "NoVersionFounded", null);
        resultCallback.returnUpToDate();
    }

    @Override
    public void unpublished(final Activity activity, final UpdateResultCallback resultCallback) {
        LogHelper.w(LOG_TAG, "No version published for current channel: " + PackageUtils.getChannelName(activity));
        EventsCache.appendEvent(activity.getApplicationContext(), "NoVersionPublished", null);
        resultCallback.returnUnpublished();
    }

    @Override
    public void error(final Activity activity, int code, final UpdateResultCallback resultCallback) {
        // Every case except NETWORK_OFFLINE logs and appends a plain UpdateCheckError event plus
        // an UpdateCheckErrorEx event that names the cause; every code then goes to failedRetry.
        switch (code) {
            case JSON_EXCEPTION:
                LogHelper.e(LOG_TAG, "The format of version info is invalid.");
                EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckError", null);
                EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckErrorEx", new HashMap<String, String>() {{
                    put("ErrorCause", "JSON_EXCEPTION");
                }});
                break;
            case IO_EXCEPTION:
                LogHelper.e(LOG_TAG, "IO error on pulling version info.");
                EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckError", null);
                EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckErrorEx", new HashMap<String, String>() {{
                    put("ErrorCause", "IO_EXCEPTION");
                }});
                break;
            case SERVER_ERROR:
                LogHelper.e(LOG_TAG, "Server error on pulling version info.");
                EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckError", null);
                EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckErrorEx", new HashMap<String, String>() {{
                    put("ErrorCause", "SERVER_ERROR");
                }});
                break;
            case NETWORK_OFFLINE:
                LogHelper.e(LOG_TAG, "Network is offline.");
                // no event for user offline
                break;
            case NETWORK_ERROR:
                LogHelper.e(LOG_TAG, "Network error on pulling version info.");
                EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckError", null);
                EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckErrorEx", new HashMap<String, String>() {{
                    put("ErrorCause", "NETWORK_ERROR");
                }});
                break;
            default:
                LogHelper.w(LOG_TAG, "Unknown error(" + code + ") on pulling version info.");
                EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckError", null);
                EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckErrorEx", new HashMap<String, String>() {{
                    put("ErrorCause", "UNKNOWN_ERROR");
                }});
                break;
        }

        failedRetry(activity, code, resultCallback);
    }

    /**
     * No-op defaults used when update is called without its own UpdateResultCallback.
     */
    @Override
    public void foundUpdateAndShowIt(VersionProfile profile) {
        // default do nothing
    }

    @Override
    public void foundUpdateAndDontShowIt(VersionProfile profile) {
        // default do nothing
    }

    @Override
    public void returnUpToDate() {
    }

    @Override
    public void returnUnpublished() {
    }

    @Override
    public void returnError(int code) {
    }

    private boolean hasUserTappedToNotShowNoticeAgain(Context context, int latestVersion) {
        SharedPreferences nameValuePairs = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
        // The key is DONT_SHOW_AGAIN_PREF_KEY plus the version code, so a flag set for one version
        // does not block notices for a newer one; a missing key reads as false.
        return nameValuePairs.getBoolean(DONT_SHOW_AGAIN_PREF_KEY + latestVersion, false);
    }

    private boolean hasToShowNotice(Context context, int latestVersion) {
        SharedPreferences nameValuePairs = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
        // Number of checks already made for this version code, or 0 if none is stored.
        int checkMade = nameValuePairs.getInt(CHECK_MADE_PREF_KEY + latestVersion, 0);
        boolean show;

        // All-network mode, and Wi-Fi being available, always show the notice and raise the count.
        if (mUpdateMode == UPDATE_MODE_ALL_NETWORK) {
            show = true;
            saveNumberOfChecksForUpdatedVersion(context, latestVersion, ++checkMade);
        } else if (NetworkUtils.isWifiNetworkAvailable(context)) {
            // Wifi has higher priority
            show = true;
            saveNumberOfChecksForUpdatedVersion(context, latestVersion, ++checkMade);
        } else {
            // show update notification/dialog every `mShowCountRequired` checks
            if (mUpdateMode != UPDATE_MODE_WIFI_PREFERED) {
                // Wi-Fi-only mode without Wi-Fi never shows, but the count is still raised below.
                show = false;
            } else if (checkMade == 0) {
                show = false;
            } else if (checkMade % mShowCountRequired != 0) {
                show = false;
            } else {
                show = true;
            }
            // Worked example for Wi-Fi-preferred mode without Wi-Fi and a count of 2: a stored 0
            // gives false and saves 1, then 1 gives false and saves 2, then 2 gives true and saves
            // 3.
            saveNumberOfChecksForUpdatedVersion(context, latestVersion, ++checkMade);
        }

        return show;
    }

    private void saveNumberOfChecksForUpdatedVersion(Context context, final int latestVersion, final int numberOfChecks) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)
                .edit();
        editor.putInt(Constants.CHECK_MADE_PREF_KEY + latestVersion, numberOfChecks);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    private void showDialog(Activity activity, VersionProfile profile) {
        Intent intent = new Intent(activity, UpdateDialogActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // The profile travels as its toString text, and the dialog receives the current force
        // flag; starting an activity from here is why an Activity is passed in.
        intent.putExtra(VERSION_PROFILE, profile.toString());
        intent.putExtra(FORCE_UPDATE, mForceUpdate);
        activity.startActivity(intent);
    }

    private void showNotification(Context context, VersionProfile profile) {
        UpdateNotification.show(context, profile);
    }

    /**
     * Given to getInstance and passed on to EventsCache and ActivityLifecycle, with a tag-only
     * form and a tag-with-attributes form.
     */
    public interface AnalyticsCallback {
        void capture(Context context, String tag);
        void capture(Context context, String tag, Map<String, String> attrs);
    }

}
