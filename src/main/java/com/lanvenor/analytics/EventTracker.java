/*
 * Records analytics events for an Android app: one tracker per application context queues work as
 * messages onto its own background looper, which loads policies, identifies the user and formats
 * event lines. Identification builds a userInfo JSON (app id, device id, per-subscriber default
 * ids) in stored preferences and, below API 23, mirrors it into Settings.System so it can be
 * restored when preferences are empty; a restore marks the user as recalled. Each event is written
 * through LogBack as a tab-separated log header, event header and body, while flushing and policy
 * reloads are handed to PostManager. The constructor queues the policy load before identification,
 * so policyParser is set before any event line is formatted.
 */
package com.lanvenor.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import ch.qos.logback.core.rolling.LogBack;

import com.lanvenor.analytics.deviceinfo.APhoneInfo;
import com.lanvenor.analytics.deviceinfo.PhoneInfo;
import com.lanvenor.analytics.packageinfo.APackageInfo;
import com.lanvenor.analytics.packageinfo.PackageInfo;
import com.lanvenor.analytics.userinfo.AppId;
import com.lanvenor.analytics.userinfo.DefaultId;
import com.lanvenor.analytics.userinfo.DeviceId;
import com.lanvenor.analytics.userinfo.SubscriberId;
import com.lanvenor.analytics.utils.DateUtils;
import com.lanvenor.analytics.utils.JSONUtils;
import com.lanvenor.analytics.utils.Tokener;
import com.lanvenor.analyticsone.StoredPreferencesUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PostManager;

public class EventTracker {
    /**
     * One tracker per application context; createTracker keys by getApplicationContext, so
     * activities of the same app share one instance.
     */
    private static final Map<Context, EventTracker> trackers = new HashMap();
    /**
     * Guards building and sending messages in the three schedule methods, which can be called from
     * any thread.
     */
    private final Object lock = new Object();
    private final Context context;
    private final Handler handler;
    /**
     * Event name to the curUTC value recorded by timeEvent; getEventHeader reads and removes the
     * entry to compute a duration. Every access synchronizes on the map itself.
     */
    private final Map<String, Long> eventStartTimes;
    /**
     * Null until the handler processes message 0; later reads in header formatting, error tracking
     * and PostManager lookups depend on it.
     */
    private PolicyParser policyParser;
    private AppId appIdProvider;
    private DeviceId deviceIdProvider;
    private SubscriberId subscriberIdProvider;
    private DefaultId defaultIdProvider;
    private PackageInfo packageInfoProvider;
    private PhoneInfo phoneInfoProvider;
    /**
     * Set once the default uncaught handler is installed, so later calls do not wrap it again.
     */
    private boolean uncaughtHandlerSet = false;
    /**
     * True once the matching id is confirmed, either from a "TRUE" marker in idInfo or by writing
     * one; getEventHeader reruns identification while any of the three is false.
     */
    private boolean appIdOk = false;
    private boolean deviceIdOk = false;
    private boolean defaultIdOk = false;

    /**
     * Package-private; outside callers obtain instances through createTracker, which keeps one per
     * application context.
     */
    EventTracker(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("com.lanvenor.analytics.AnalyticsTracker", 1);
        // The looper thread is started here and not stopped anywhere in this class, so it lives as
        // long as the tracker.
        thread.start();
        this.handler = new EventTracker.MessageHandler(thread.getLooper());
        this.appIdProvider = new AppId(this.context);
        this.deviceIdProvider = new DeviceId(this.context);
        this.subscriberIdProvider = new SubscriberId(this.context);
        this.defaultIdProvider = new DefaultId(this.context);
        this.eventStartTimes = new HashMap();
        this.packageInfoProvider = new APackageInfo(this.context);
        this.phoneInfoProvider = new APhoneInfo(this.context);
        // Both messages have zero delay and go to the same queue, so message 0 is handled before
        // message 1 and policyParser is set before identifyUser queues any event.
        this.schedulePolicyLoad(0L);
        this.scheduleIdentify(0L);
    }

    /**
     * Returns null for a null context after logging; otherwise returns the existing tracker for
     * the application context or creates and registers a new one.
     */
    public static synchronized EventTracker createTracker(Context context) {
        EventTracker tracker = null;
        if (context == null) {
            Log.e("DotAnalytics.Tracker", "EventTracker.createTracker got a null context object!");
        } else {
            synchronized (trackers) {
                Context appContext = context.getApplicationContext();
                if (!trackers.containsKey(appContext)) {
                    tracker = new EventTracker(appContext);
                    trackers.put(appContext, tracker);
                } else {
                    tracker = trackers.get(appContext);
                }
            }
        }

        return tracker;
    }

    /**
     * Message 1 carries no data; the handler answers it by running identifyUser on the looper
     * thread.
     */
    private void scheduleIdentify(long delayed) {
        synchronized (this.lock) {
            Message msg = Message.obtain();
            msg.what = 1;
            InternalLog.logDebug(this.context, "DotAnalytics.Tracker", "send a delayed message: " + msg.what + ", delayed: " + delayed);
            this.handler.sendMessageDelayed(msg, delayed);
        }
    }

    private void schedulePolicyLoad(long delayed) {
        synchronized (this.lock) {
            Message msg = Message.obtain();
            msg.what = 0;
            InternalLog.logDebug(this.context, "DotAnalytics.Tracker", "send a delayed message: " + msg.what + ", delayed: " + delayed);
            this.handler.sendMessageDelayed(msg, delayed);
        }
    }

    /**
     * The body is built by the caller on its own thread, but the headers are built only when the
     * handler runs, so header timestamps, counters and durations reflect processing time.
     */
    private void sendTrackMessage(String eventName, String body, int level, long delayed) {
        synchronized (this.lock) {
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("name", eventName);
            bundle.putString("body", body);
            bundle.putInt("prior", level);
            msg.what = 2;
            msg.setData(bundle);
            InternalLog.logDebug(this.context, "DotAnalytics.Tracker", "send a delayed message: " + msg.what + ", delayed: " + delayed);
            this.handler.sendMessageDelayed(msg, delayed);
        }
    }

    private String getSettingsSystemValue(String key) {
        // On API 23 and above this always returns null, so every restore-from-backup path in this
        // class is skipped there.
        return Build.VERSION.SDK_INT >= 23 ? null : Settings.System.getString(this.context.getContentResolver(), key);
    }

    private void putSettingsSystemValue(String key, String value) {
        if (Build.VERSION.SDK_INT < 23) {
            Settings.System.putString(this.context.getContentResolver(), key, value);
        }

    }

    /**
     * Reconciles stored identity with the current providers: restores backups, fills in ids that
     * were only fallbacks before, records the subscriber as the user role, and on a first run
     * builds userInfo from scratch and emits USER_INCREASE.
     */
    private void identifyUser() {
        String applicationName = this.context.getPackageName();
        String backupIdInfoText = this.getSettingsSystemValue(this.context.getPackageName() + "_idInfo");
        // The local copy always wins; the backup is used only when the idInfo preference is
        // absent.
        if (backupIdInfoText != null && StoredPreferencesUtils.getAppInfo(this.context, "idInfo") == null) {
            StoredPreferencesUtils.putAppInfo(this.context, "idInfo", this.str2Json(backupIdInfoText));
        }

        boolean recallUser = false;
        String backupUserInfoText = this.getSettingsSystemValue(this.context.getPackageName() + "_userInfo");
        // A backup without a local userInfo means local data was lost while Settings.System kept a
        // copy; the user type becomes 2 and USER_RECALL is emitted at the end.
        if (backupUserInfoText != null && StoredPreferencesUtils.getAppInfo(this.context, "userInfo") == null) {
            InternalLog.logDebug(this.context, "DotAnalytics.Tracker", "This is a recall user, update user type to settings.system or somewhere.");
            // idInfo is restored first, so the user type is added onto the restored object rather
            // than a fresh one.
            StoredPreferencesUtils.putAppInfo(this.context, "idInfo", JSONUtils.putValToJson(StoredPreferencesUtils.getAppInfo(this.context, "idInfo"), applicationName + "_userType", (short)2));
            InternalLog.logDebug(this.context, "DotAnalytics.Tracker", "Settings.System had backup about userInfo, sync it to local preference.");
            StoredPreferencesUtils.putAppInfo(this.context, "userInfo", this.str2Json(backupUserInfoText));
            recallUser = true;
        }

        try {
            JSONObject userInfo = StoredPreferencesUtils.getAppInfo(this.context, "userInfo");
            // Starts from the stored flag; once an earlier pass has set it true, the write-back
            // block below runs on every pass, since nothing here clears it.
            boolean userInfoChanged = JSONUtils.getBoolFromJson(StoredPreferencesUtils.getAppInfo(this.context, "flag"), "userInfoChanged", false);
            if (userInfo != null) {
                InternalLog.logDebug(this.context, "DotAnalytics.Tracker", "userInfo is not null, update it if necessary.");
                // getJSONObject and getJSONArray throw when the key is missing, which jumps to the
                // catch and skips the rest of identification.
                JSONObject deftIdList = userInfo.getJSONObject("deftIdList");
                JSONArray subscriberList = userInfo.getJSONArray("subscriberList");
                String appId = this.appIdProvider.getAppId();
                String appIdOkStr = JSONUtils.getStrFromJson(StoredPreferencesUtils.getAppInfo(this.context, "idInfo"), applicationName + "_appIdOk");
                if (appIdOkStr != null && appIdOkStr.equals("TRUE")) {
                    this.appIdOk = true;
                }

                // An app id is accepted only if it contains the package name, e.g.
                // "com.example.app-42" for package "com.example.app"; otherwise nothing is stored
                // and the next identify pass tries again.
                if ((appIdOkStr == null || !appIdOkStr.equals("TRUE")) && appId != null && appId.contains(applicationName)) {
                    userInfo.put("appId", appId);
                    userInfo.put("application", applicationName);
                    StoredPreferencesUtils.putAppInfo(this.context, "idInfo", JSONUtils.putValToJson(StoredPreferencesUtils.getAppInfo(this.context, "idInfo"), "appId", appId));
                    StoredPreferencesUtils.putAppInfo(this.context, "idInfo", JSONUtils.putValToJson(StoredPreferencesUtils.getAppInfo(this.context, "idInfo"), applicationName + "_appIdOk", "TRUE"));
                    this.appIdOk = true;
                    userInfoChanged = true;
                }

                String deviceId = this.deviceIdProvider.getDeviceId();
                String deviceIdOkStr = JSONUtils.getStrFromJson(StoredPreferencesUtils.getAppInfo(this.context, "idInfo"), applicationName + "_deviceIdOk");
                if (deviceIdOkStr != null && deviceIdOkStr.equals("TRUE")) {
                    this.deviceIdOk = true;
                }

                // A device id containing DeviceId.UNKNOWN is not stored and leaves deviceIdOk
                // false, so correction keeps retrying.
                if ((deviceIdOkStr == null || !deviceIdOkStr.equals("TRUE")) && !deviceId.contains(DeviceId.UNKNOWN)) {
                    userInfo.put("deviceId", deviceId);
                    StoredPreferencesUtils.putAppInfo(this.context, "idInfo", JSONUtils.putValToJson(StoredPreferencesUtils.getAppInfo(this.context, "idInfo"), applicationName + "_deviceIdOk", "TRUE"));
                    this.deviceIdOk = true;
                    userInfoChanged = true;
                }

                String subscriberId = this.subscriberIdProvider.getSubscriberId();
                String defaultId = this.defaultIdProvider.getDefaultId();
                // The default-id marker key includes the subscriber id, so each subscriber needs
                // its own confirmation.
                String defaultIdOkStr = JSONUtils.getStrFromJson(StoredPreferencesUtils.getAppInfo(this.context, "idInfo"), applicationName + "_" + subscriberId + "_defaultIdOk");
                if (defaultIdOkStr != null && defaultIdOkStr.equals("TRUE")) {
                    this.defaultIdOk = true;
                }

                // New subscriber: it is appended to subscriberList; if no real default id is
                // available the stored appId is used as a fallback without a marker, so the next
                // branch can replace it later.
                if (!deftIdList.has(subscriberId)) {
                    subscriberList.put(subscriberId);
                    if (defaultId.contains(DeviceId.UNKNOWN)) {
                        defaultId = userInfo.getString("appId");
                    } else {
                        StoredPreferencesUtils.putAppInfo(this.context, "idInfo", JSONUtils.putValToJson(StoredPreferencesUtils.getAppInfo(this.context, "idInfo"), applicationName + "_" + subscriberId + "_defaultIdOk", "TRUE"));
                        this.defaultIdOk = true;
                    }

                    deftIdList.put(subscriberId, defaultId);
                    userInfo.put("subscriberList", subscriberList);
                    userInfo.put("deftIdList", deftIdList);
                    userInfoChanged = true;
                } else if (deftIdList.has(subscriberId) && (defaultIdOkStr == null || !defaultIdOkStr.equals("TRUE")) && !defaultId.contains(DeviceId.UNKNOWN)) {
                    deftIdList.put(subscriberId, defaultId);
                    userInfo.put("subscriberList", subscriberList);
                    userInfo.put("deftIdList", deftIdList);
                    StoredPreferencesUtils.putAppInfo(this.context, "idInfo", JSONUtils.putValToJson(StoredPreferencesUtils.getAppInfo(this.context, "idInfo"), applicationName + "_" + subscriberId + "_defaultIdOk", "TRUE"));
                    this.defaultIdOk = true;
                    userInfoChanged = true;
                }

                // The role is rewritten to the current subscriber id on every pass, whether or not
                // anything else changed.
                StoredPreferencesUtils.putAppInfo(this.context, "idInfo", JSONUtils.putValToJson(StoredPreferencesUtils.getAppInfo(this.context, "idInfo"), applicationName + "_userRole", subscriberId));
                // On any change phoneInfo and timestamp are refreshed, purpose is set to 1, and
                // both userInfo and idInfo are saved locally and mirrored to Settings.System.
                if (userInfoChanged) {
                    userInfo.put("phoneInfo", this.phoneInfoProvider.getPhoneInfo());
                    userInfo.put("timestamp", DateUtils.curUTC());
                    userInfo.put("purpose", 1);
                    StoredPreferencesUtils.putAppInfo(this.context, "userInfo", userInfo);
                    StoredPreferencesUtils.putAppInfo(this.context, "flag", JSONUtils.putValToJson(StoredPreferencesUtils.getAppInfo(this.context, "flag"), "userInfoChanged", true));
                    this.putSettingsSystemValue(applicationName + "_userInfo", JSONUtils.json2Str(userInfo));
                    this.putSettingsSystemValue(applicationName + "_idInfo", JSONUtils.json2Str(StoredPreferencesUtils.getAppInfo(this.context, "idInfo")));
                }
            } else {
                InternalLog.logDebug(this.context, "DotAnalytics.Tracker", "userInfo is null, this is a new device, generate user info for it.");
                String appId = this.appIdProvider.getAppId();
                // If the app id fails the package-name check it is fetched again and used as is,
                // without the appIdOk marker.
                if (appId != null && appId.length() > 0 && appId.contains(applicationName)) {
                    StoredPreferencesUtils.putAppInfo(this.context, "idInfo", JSONUtils.putValToJson(StoredPreferencesUtils.getAppInfo(this.context, "idInfo"), applicationName + "_appIdOk", "TRUE"));
                    this.appIdOk = true;
                } else {
                    appId = this.appIdProvider.getAppId();
                }

                StoredPreferencesUtils.putAppInfo(this.context, "idInfo", JSONUtils.putValToJson(StoredPreferencesUtils.getAppInfo(this.context, "idInfo"), applicationName + "appId", appId));
                // User type 1 marks a new user; getUserType also defaults to 1 when the key is
                // absent.
                StoredPreferencesUtils.putAppInfo(this.context, "idInfo", JSONUtils.putValToJson(StoredPreferencesUtils.getAppInfo(this.context, "idInfo"), applicationName + "_userType", (short)1));
                String deviceId = this.deviceIdProvider.getDeviceId();
                String defaultId = this.defaultIdProvider.getDefaultId();
                String subscriberId = this.subscriberIdProvider.getSubscriberId();
                userInfo = new JSONObject();
                userInfo.put("appId", appId);
                userInfo.put("application", applicationName);
                userInfo.put("versionCode", this.packageInfoProvider.getVersionCode());
                userInfo.put("signature", this.packageInfoProvider.getSignature());
                // An unknown device id falls back to the app id, and deviceIdOk stays false.
                if (deviceId.contains(DeviceId.UNKNOWN)) {
                    deviceId = appId;
                } else {
                    StoredPreferencesUtils.putAppInfo(this.context, "idInfo", JSONUtils.putValToJson(StoredPreferencesUtils.getAppInfo(this.context, "idInfo"), applicationName + "_deviceIdOk", "TRUE"));
                    this.deviceIdOk = true;
                }

                userInfo.put("deviceId", deviceId);
                JSONArray subscriberList = new JSONArray();
                subscriberList.put(subscriberId);
                userInfo.put("subscriberList", subscriberList);
                JSONObject deftIdList = new JSONObject();
                if (defaultId.contains(DeviceId.UNKNOWN)) {
                    defaultId = appId;
                } else {
                    StoredPreferencesUtils.putAppInfo(this.context, "idInfo", JSONUtils.putValToJson(StoredPreferencesUtils.getAppInfo(this.context, "idInfo"), applicationName + "_" + subscriberId + "_defaultIdOk", "TRUE"));
                    this.defaultIdOk = true;
                }

                deftIdList.put(subscriberId, defaultId);
                userInfo.put("deftIdList", deftIdList);
                userInfo.put("phoneInfo", this.phoneInfoProvider.getPhoneInfo());
                userInfo.put("timestamp", DateUtils.curUTC());
                StoredPreferencesUtils.putAppInfo(this.context, "idInfo", JSONUtils.putValToJson(StoredPreferencesUtils.getAppInfo(this.context, "idInfo"), applicationName + "_userRole", subscriberId));
                // Purpose is 0 when the object is stored as userInfoNewly with its flag, and 1
                // when it is stored as userInfo just after.
                userInfo.put("purpose", 0);
                StoredPreferencesUtils.putAppInfo(this.context, "userInfoNewly", userInfo);
                StoredPreferencesUtils.putAppInfo(this.context, "flag", JSONUtils.putValToJson(StoredPreferencesUtils.getAppInfo(this.context, "flag"), "userInfoNewlyChanged", true));
                userInfo.put("purpose", 1);
                StoredPreferencesUtils.putAppInfo(this.context, "userInfo", userInfo);
                this.putSettingsSystemValue(applicationName + "_userInfo", JSONUtils.json2Str(userInfo));
                this.putSettingsSystemValue(applicationName + "_idInfo", JSONUtils.json2Str(StoredPreferencesUtils.getAppInfo(this.context, "idInfo")));
                // A new device triggers an immediate fixed-data flush and a USER_INCREASE event,
                // both queued behind this message.
                this.flushFixedData(0L);
                this.trackEvent("USER_INCREASE", 0);
            }

            // A recalled user has a restored userInfo and so takes the update branch; one pass
            // emits USER_RECALL or USER_INCREASE, not both.
            if (recallUser) {
                this.trackEvent("USER_RECALL", 0);
            }
        } catch (JSONException e) {
            InternalLog.logError(this.context, "DotAnalytics.Tracker", "Exception to identify user info", e);
        }

    }

    /**
     * Prefers the app id stored in userInfo and asks the provider only when it is null or empty.
     */
    protected String getAppId() {
        String appId = JSONUtils.getStrFromJson(StoredPreferencesUtils.getAppInfo(this.context, "userInfo"), "appId");
        if (appId == null || appId.equals("")) {
            appId = this.appIdProvider.getAppId();
        }

        return appId;
    }

    /**
     * Same lookup order as getAppId: stored value first, provider when null or empty.
     */
    protected String getDeviceId() {
        String deviceId = JSONUtils.getStrFromJson(StoredPreferencesUtils.getAppInfo(this.context, "userInfo"), "deviceId");
        if (deviceId == null || deviceId.equals("")) {
            deviceId = this.deviceIdProvider.getDeviceId();
        }

        return deviceId;
    }

    /**
     * Returns null when userInfo is not stored or has no deftIdList; the parse error is only
     * logged.
     */
    protected JSONObject getDeftIdList() {
        JSONObject deftIdList = null;
        JSONObject userInfo = StoredPreferencesUtils.getAppInfo(this.context, "userInfo");
        if (userInfo != null) {
            try {
                deftIdList = userInfo.getJSONObject("deftIdList");
            } catch (JSONException e) {
                InternalLog.logError(this.context, "DotAnalytics.Tracker", "Exception to get deftIdList", e);
            }
        }

        return deftIdList;
    }

    protected int getUserType() {
        return JSONUtils.getIntFromJson(StoredPreferencesUtils.getAppInfo(this.context, "idInfo"), this.context.getPackageName() + "_userType", 1);
    }

    /**
     * Falls back to DeviceId.UNKNOWN when identification has not yet stored a role.
     */
    protected String getUserRole() {
        String role = JSONUtils.getStrFromJson(StoredPreferencesUtils.getAppInfo(this.context, "idInfo"), this.context.getPackageName() + "_userRole");
        if (role == null) {
            role = DeviceId.UNKNOWN;
        }

        return role;
    }

    /**
     * A repeated call overwrites the earlier start, so only the latest start is measured.
     */
    protected void timeEvent(String eventName) {
        Long curUTC = DateUtils.curUTC();
        synchronized (this.eventStartTimes) {
            this.eventStartTimes.put(eventName, curUTC);
        }
    }

    /**
     * Reads policyParser.characterEncode, so it may only run after message 0 has set the parser.
     */
    protected String getLogHeader() {
        return Tokener.CORNOR() + DateUtils.formatDate(DateUtils.curUTC(), "yyyy-MM-dd HH:mm:ss.SSS") + Tokener.SPACE() + Tokener.MINUS() + Tokener.SPACE() + this.policyParser.characterEncode + Tokener.TAB() + "1.0.2" + Tokener.TAB() + "1.6.1" + Tokener.TAB();
    }

    /**
     * Consumes the event's start time, increments its persistent counter, may queue id correction,
     * and returns the tab-separated header that goes before the body.
     */
    protected String getEventHeader(String eventName, int level) {
        Long delta = null;
        synchronized (this.eventStartTimes) {
            delta = this.eventStartTimes.get(eventName);
            this.eventStartTimes.remove(eventName);
        }

        String backupEventCountText = this.getSettingsSystemValue(this.context.getPackageName() + "_eventCount");
        // Counters are restored from the Settings.System backup only when the local eventCount
        // preference is absent.
        if (backupEventCountText != null && StoredPreferencesUtils.getAppInfo(this.context, "eventCount") == null) {
            InternalLog.logDebug(this.context, "DotAnalytics.Tracker", "EventCount preferences is null, load it from system.settings");
            StoredPreferencesUtils.putAppInfo(this.context, "eventCount", this.str2Json(backupEventCountText));
        }

        // Counters are kept per event name: stored 4 for "LOGIN" gives 5 in this header and stores
        // 5; a first occurrence goes from 0 to 1.
        long eventCount = JSONUtils.getLongFromJson(StoredPreferencesUtils.getAppInfo(this.context, "eventCount"), eventName, 0L);
        eventCount = eventCount + 1L;
        StoredPreferencesUtils.putAppInfo(this.context, "eventCount", JSONUtils.putValToJson(StoredPreferencesUtils.getAppInfo(this.context, "eventCount"), eventName, eventCount));
        this.putSettingsSystemValue(this.context.getPackageName() + "_eventCount", JSONUtils.json2Str(StoredPreferencesUtils.getAppInfo(this.context, "eventCount")));
        // With idSuperCorrection on, every event processed while any id is unconfirmed queues
        // another identify pass.
        if (this.policyParser.idSuperCorrection && (!this.appIdOk || !this.deviceIdOk || !this.defaultIdOk)) {
            InternalLog.logDebug(this.context, "DotAnalytics.Tracker", "App Id state: " + this.appIdOk + ", Device Id state: " + this.deviceIdOk + ", Default Id state: " + this.defaultIdOk + ", Run the id correcting process ...");
            this.scheduleIdentify(0L);
            if (this.appIdOk && this.deviceIdOk && this.defaultIdOk) {
                Long duration = this.policyParser.flushFixedUntil - this.policyParser.flushFixedSince;
                Long flushTime = DateUtils.curUTC() + this.policyParser.flushFixedSince + new Random(DateUtils.curUTC()).nextInt(duration.intValue());
                InternalLog.logDebug(this.context, "DotAnalytics.Tracker", "Id correct successfull, flush fixed data in : " + DateUtils.formatDate(flushTime, "yyyy-MM-dd HH:mm:ss"));
                this.flushFixedData(flushTime);
            }
        }

        // Fields in order: app id, locale, time zone, time zone id, carrier, network type, IP
        // address, user type, user role, level, event count and current UTC.
        String eventHeader = this.getAppId() + Tokener.TAB() + this.phoneInfoProvider.getLocale() + Tokener.TAB() + this.phoneInfoProvider.getTimeZone() + Tokener.TAB() + this.phoneInfoProvider.getTimeZoneId() + Tokener.TAB() + this.phoneInfoProvider.getCarrier() + Tokener.TAB() + this.phoneInfoProvider.getNetworkType() + Tokener.TAB() + this.phoneInfoProvider.getIpAddress() + Tokener.TAB() + this.getUserType() + Tokener.TAB() + this.getUserRole() + Tokener.TAB() + level + Tokener.TAB() + eventCount + Tokener.TAB() + DateUtils.curUTC();
        // The duration is the gap between now and timeEvent, e.g. a start of 1000 processed at
        // 3500 gives 2500; without timeEvent the field is Tokener.NULL.
        if (delta != null) {
            eventHeader = eventHeader + Tokener.TAB() + (DateUtils.curUTC() - delta) + Tokener.TAB();
        } else {
            eventHeader = eventHeader + Tokener.TAB() + Tokener.NULL() + Tokener.TAB();
        }

        return eventHeader;
    }

    /**
     * Body layout: name, catalog, package info, text slot, JSON slot, line feed; an empty slot
     * holds Tokener.NULL.
     */
    protected String getEventBody(String eventName, short eventCatalog) {
        return eventName + Tokener.TAB() + eventCatalog + Tokener.TAB() + this.packageInfoProvider.getPackageInfo() + Tokener.TAB() + Tokener.NULL() + Tokener.TAB() + Tokener.NULL() + Tokener.LF();
    }

    protected String getEventBody(String eventName, short eventCatalog, String eventText) {
        // A null text falls back to the two-slot-empty form.
        return eventText == null ? this.getEventBody(eventName, eventCatalog) : eventName + Tokener.TAB() + eventCatalog + Tokener.TAB() + this.packageInfoProvider.getPackageInfo() + Tokener.TAB() + eventText + Tokener.TAB() + Tokener.NULL() + Tokener.LF();
    }

    protected String getEventBody(String eventName, short eventCatalog, JSONObject eventJson) {
        // A null JSON falls back through the text overload with null, giving both slots
        // Tokener.NULL.
        return eventJson == null ? this.getEventBody(eventName, eventCatalog, (String)null) : eventName + Tokener.TAB() + eventCatalog + Tokener.TAB() + this.packageInfoProvider.getPackageInfo() + Tokener.TAB() + Tokener.NULL() + Tokener.TAB() + eventJson + Tokener.LF();
    }

    protected String getEventBody(String eventName, short eventCatalog, String eventText, JSONObject eventJson) {
        // Each null argument routes to a narrower overload, e.g. null text with a JSON object
        // yields Tokener.NULL in the text slot and the JSON in the last slot.
        return eventText == null ? this.getEventBody(eventName, eventCatalog, eventJson) : (eventJson == null ? this.getEventBody(eventName, eventCatalog, eventText) : eventName + Tokener.TAB() + eventCatalog + Tokener.TAB() + this.packageInfoProvider.getPackageInfo() + Tokener.TAB() + eventText + Tokener.TAB() + eventJson + Tokener.LF());
    }

    /**
     * Error bodies add a SystemInfo field after package info; the JSON always has a StackTrace
     * key, an empty string when throwable is null.
     */
    protected String getEventBody(String eventName, short eventCatalog, String eventText, Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter printWriter = new PrintWriter(sw);
        if (throwable != null) {
            throwable.printStackTrace(printWriter);
        }

        JSONObject eventJson = new JSONObject();

        try {
            eventJson.put("StackTrace", sw.toString());
        } catch (JSONException e) {
            InternalLog.logError(this.context, "DotAnalytics.Tracker", "Put exception event failed", e);
        }

        return eventText == null ? eventName + Tokener.TAB() + eventCatalog + Tokener.TAB() + this.packageInfoProvider.getPackageInfo() + Tokener.TAB() + SystemInfo.getSystemInfo(this.context) + Tokener.TAB() + Tokener.NULL() + Tokener.TAB() + eventJson.toString() + Tokener.LF() : eventName + Tokener.TAB() + eventCatalog + Tokener.TAB() + this.packageInfoProvider.getPackageInfo() + Tokener.TAB() + SystemInfo.getSystemInfo(this.context) + Tokener.TAB() + eventText + Tokener.TAB() + eventJson.toString() + Tokener.LF();
    }

    protected void trackEvent(String eventName, int level) {
        // Catalog 2 marks ordinary events; trackError uses 3.
        this.sendTrackMessage(eventName, this.getEventBody(eventName, (short)2), level, 0L);
    }

    protected void trackEvent(String eventName, String eventText, int level) {
        this.sendTrackMessage(eventName, this.getEventBody(eventName, (short)2, eventText), level, 0L);
    }

    protected void trackEvent(String eventName, JSONObject eventJson, int level) {
        this.sendTrackMessage(eventName, this.getEventBody(eventName, (short)2, eventJson), level, 0L);
    }

    /**
     * A null map is tracked with no JSON; new JSONObject(Map) throws NullPointerException on a
     * null key, so such an event is logged and dropped.
     */
    protected void trackEvent(String eventName, Map<String, Object> dimensions, int level) {
        if (dimensions == null) {
            this.trackEvent(eventName, level);
        } else {
            try {
                this.trackEvent(eventName, new JSONObject(dimensions), level);
            } catch (NullPointerException e) {
                InternalLog.logError(this.context, "DotAnalytics.Tracker", "Can't have null keys in the properties of track!", e);
            }

        }
    }

    protected void trackError(String eventName, String eventText, Throwable throwable, int level) {
        // When the policy disables this, the error is dropped with no log.
        if (this.policyParser.TRACK_EXTER_ERROR) {
            this.sendTrackMessage(eventName, this.getEventBody(eventName, (short)3, eventText, throwable), level, 0L);
        }

    }

    /**
     * Installs a default handler that queues an UNCAUGHT_EXCEPTION event at level 2 and then
     * passes the exception to the handler that was installed before.
     */
    protected synchronized void enableUncaughtExceptionHandler() {
        if (!this.uncaughtHandlerSet) {
            final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    // trackError only queues a message for the looper thread; the line is written
                    // when the handler processes it.
                    EventTracker.this.trackError("UNCAUGHT_EXCEPTION", String.valueOf(e), e, 2);
                    if (previousHandler != null) {
                        previousHandler.uncaughtException(t, e);
                    }

                }
            });
            this.uncaughtHandlerSet = true;
        }

    }

    /**
     * Returns null for null or unparsable text; a parse error is printed, not thrown.
     */
    protected JSONObject str2Json(String text) {
        JSONObject json = null;
        if (text != null) {
            try {
                json = new JSONObject(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    protected void flushFixedData(long firstTime) {
        // PostManager is obtained with the current policyParser on each call.
        this.getEventStore(this.context).scheduleFixedFlush(firstTime);
    }

    public void flushVariableData(int level, long firstTime) {
        this.getEventStore(this.context).scheduleVariableFlush(level, firstTime);
    }

    protected void updatePolicy(long firstTime) {
        this.getEventStore(this.context).schedulePolicyLoad(firstTime);
    }

    /**
     * Emits an ALIVE_EVENT at level 2 and asks PostManager to schedule the next alive tick
     * immediately.
     */
    protected void aliveReport() {
        this.trackEvent("ALIVE_EVENT", 2);
        this.getEventStore(this.context).scheduleAliveTick(0L);
    }

    private PostManager getEventStore(Context context) {
        return PostManager.getInstance(context, this.policyParser);
    }

    /**
     * Runs on the tracker's HandlerThread, so policy loading, identification and event formatting
     * never run at the same time as each other.
     */
    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        // 0: load policies, 1: identify the user, 2: write an event log line
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                EventTracker.this.policyParser = PolicyParser.getInstance(EventTracker.this.context);
                // With no parser, no policy options are applied and policyParser stays null.
                if (EventTracker.this.policyParser == null) {
                    InternalLog.logDebug(EventTracker.this.context, "DotAnalytics.Tracker", "mPolicyParser is null in EventTracker.MessageHandler");
                } else {
                    EventTracker.this.policyParser.loadPolicys();
                    // The uncaught-exception hook and package monitor are installed only when the
                    // loaded policy enables them.
                    if (EventTracker.this.policyParser.TRACK_UNCAUGHT_ERROR) {
                        EventTracker.this.enableUncaughtExceptionHandler();
                    }

                    if (EventTracker.this.policyParser.watchPackage) {
                        EventTracker.this.context.registerReceiver(new PackageMonitor(), PackageMonitor.INTENT_FILTER);
                    }
                }
            } else if (msg.what == 1) {
                EventTracker.this.identifyUser();
            } else if (msg.what == 2) {
                Bundle bundle = msg.getData();
                String eventName = bundle.getString("name");
                String eventBody = bundle.getString("body");
                int level = bundle.getInt("prior");
                // Full line: log header, event header, then the body, which already ends with a
                // line feed; it is logged at the event's level.
                String message = EventTracker.this.getLogHeader() + EventTracker.this.getEventHeader(eventName, level) + eventBody;
                (new LogBack(level)).i(message);
            }

        }
    }
}
