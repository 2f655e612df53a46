/*
 * Turns activity resume and pause calls into PAGE_RESUME and PAGE_PAUSE events, recorded on a
 * background thread instead of the caller's thread. onResume and onPause pack the activity and an
 * optional page name into a JSONObject and post it as a message. ActivityHandler unpacks the
 * message, builds the event properties and passes them to the shared EventTracker. Before each
 * resume event, a stored UTC day is compared with today so that APPUP_EVENT is sent at most once
 * per UTC day. getInstance keeps one instance per application context in a static map.
 */
package com.lanvenor.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lanvenor.analytics.utils.DateUtils;
import com.lanvenor.analytics.utils.JSONUtils;
import com.lanvenor.analyticsone.StoredPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b><i>ActivityManager</i></b>
 * <p>
 * <br/>
 * <i>public void onResume(final Activity activity)</i> can track Activity resume action.<br/>
 * <i>public void onPause(final Activity activity)</i> can track Activity pause action.<br/>
 */
public class ActivityManager {
    private static final String LOGTAG = "DotAnalytics.ActvtyMgr";

    private final Context context;
    private ActivityHandler handler;
    private EventTracker eventTracker;

    /*
    For singleton
     */
    private static final Map<Context, ActivityManager> instances = new HashMap<Context, ActivityManager>();

    // Constructor
    public ActivityManager(Context context, EventTracker tracker) {
        this.context = context;
        // Each constructed instance starts its own HandlerThread, and nothing here quits it.
        // getInstance reuses instances so that it creates only one such thread per application
        // context.
        final HandlerThread thread = new HandlerThread(getClass().getCanonicalName());
        thread.start();
        handler = new ActivityHandler(thread.getLooper());
        eventTracker = tracker;
    }

    /**
     * The tracker argument is used only when the instance is first created; later calls for the
     * same application context return the existing instance and ignore it.
     */
    public static synchronized ActivityManager getInstance(Context context, EventTracker tracker) {
        if (context == null) {
            Log.e(LOGTAG, "ActivityManager.getInstance got a null context object!");
            return null;
        }

        synchronized (instances) {
            // Keying on the application context means an Activity and its Application map to the
            // same instance.
            final Context appContext = context.getApplicationContext();
            ActivityManager instance = null;

            if (!instances.containsKey(appContext)) {
                instance = new ActivityManager(appContext, tracker);
                instances.put(appContext, instance);
            } else {
                instance = instances.get(appContext);
            }
            return instance;
        }
    }

    public void onResume(final Activity activity) {
        Message msg = handler.obtainMessage();
        // what 0 selects the resume branch in handleMessage, and 1 selects the pause branch.
        msg.what = 0;
        msg.obj = buildPageInfo(activity, null);
        handler.sendMessage(msg);
    }

    public void onPause(final Activity activity) {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = buildPageInfo(activity, null);
        handler.sendMessage(msg);
    }

    public void onResume(final Activity activity, final String pageName) {
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = buildPageInfo(activity, pageName);
        handler.sendMessage(msg);
    }

    public void onPause(final Activity activity, final String pageName) {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = buildPageInfo(activity, pageName);
        handler.sendMessage(msg);
    }

    /**
     * Passes 0 as the fallback when "AppStatus" holds no "AppUp" value.
     */
    private int getAppUpDay() {
        JSONObject storedDay = StoredPreferencesUtils.getAppInfo(context, "AppStatus");
        return JSONUtils.getIntFromJson(storedDay, "AppUp", 0);
    }

    private void saveAppUpDay() {
        JSONObject updays = StoredPreferencesUtils.getAppInfo(context, "AppStatus");
        updays = JSONUtils.putValToJson(updays, "AppUp", DateUtils.curUTCDay());
        StoredPreferencesUtils.putAppInfo(context, "AppStatus", updays);
    }

    private void trackAppUpIfNeeded() {
        // Here we check the day of app up, and track it at most once a day (UTC).

        int currentDay = DateUtils.curUTCDay();

        // Example: if the stored day is N and today is N, nothing is sent. On the next UTC day,
        // N+1 differs from N, so one APPUP_EVENT is sent and N+1 is stored, which suppresses
        // further sends that day.
        if (getAppUpDay() != currentDay) {
            // The day is saved only after trackEvent returns.
            eventTracker.trackEvent("APPUP_EVENT", 0);
            saveAppUpDay();
        }
    }

    /**
     * With org.json, putting a null pageName leaves no "pagename" key, so the has check in
     * handleMessage is false and pagename stays null.
     */
    private Object buildPageInfo(final Activity activity, final String pageName) {
        JSONObject json = null;

        try {
            json = new JSONObject();
            // The Activity object itself is stored as a value so it can ride in msg.obj to the
            // handler thread; it is only read back with get and never serialized.
            json.put("activity", activity);
            json.put("pagename", pageName);
        } catch (JSONException ex) {
            InternalLog.logError(context, LOGTAG, "Json put error for activityManager resume.", ex);
        }

        return json;
    }

    /* Handler required for activities */
    public class ActivityHandler extends Handler {
        public ActivityHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {

            JSONObject pageInfo = (JSONObject) msg.obj;
            Activity activity = null;
            String pagename = null;

            try {
                activity = (Activity) pageInfo.get("activity");
                if (pageInfo.has("pagename"))
                    pagename = (String) pageInfo.get("pagename");
            } catch (JSONException ex) {
                InternalLog.logError(context, LOGTAG, "Fetch json error for activityManager handler.", ex);
            }

            // Both branches send the same packageName, componentName, callingActivity and optional
            // pagename properties with format 2. Only resume also checks the app-up day.
            switch (msg.what) {
                case 0:
                    try {
                        // Running the app-up check here keeps its preference reads and writes on
                        // the handler thread, in order with the page events.
                        trackAppUpIfNeeded();
                        JSONObject props = new JSONObject();
                        props.put("packageName", activity.getPackageName());
                        props.put("componentName", activity.getComponentName().toShortString());
                        props.put("callingActivity", activity.getCallingActivity());
                        if (pagename != null)
                            props.put("pagename", pagename);
                        eventTracker.trackEvent("PAGE_RESUME", props, 2);
                    } catch (JSONException ex) {
                        InternalLog.logError(context, LOGTAG, "Exception tracking activityOnResume", ex);
                    }
                    break;

                case 1:
                    try {
                        JSONObject props = new JSONObject();
                        props.put("packageName", activity.getPackageName());
                        props.put("componentName", activity.getComponentName().toShortString());
                        props.put("callingActivity", activity.getCallingActivity());
                        if (pagename != null)
                            props.put("pagename", pagename);
                        eventTracker.trackEvent("PAGE_PAUSE", props, 2);
                    } catch (JSONException ex) {
                        InternalLog.logError(context, LOGTAG, "Exception tracking activityOnPause", ex);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
