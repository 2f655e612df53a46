package com.lanvenor.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanvenor.analytics.utils.DateUtils;
import com.lanvenor.analytics.utils.JSONUtils;
import com.lanvenor.analyticsone.StoredPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b><i>DotAnalytics</i></b>
 * <p>
 * <br/>
 * <i> Here, if you need to track some scenes or some application events, just call trackEvent,
 * and pass the parameters what you want to track.<br/>
 * i.e< <i>trackEvent("CLICK",value)</i> /> for click scene,<br/>
 * trackEvent call's shorthand function: <br/>
 * <i>
 * public void trackEvent(String eventName)</i>, <i>public void trackEvent(String eventName, JSONObject jsobj)</i>,
 * <i>public void trackEvent(String eventName, Map<String, Object> evtObj)</i>.<br/>
 * trackError call's shorthand function: <br/>
 * <i>
 * public void trackError(String errorName)</i>, <i>public void trackError(String errorName, String errMsg)</i>,
 * <i>public void trackError(String errorName, Exception errObj)</i>.<br/></i>
 * <p>
 * <p>
 * In some Activity, you need to call activityResume or activityPause if this page is important to you.<br/>
 * */

public class DotAnalytics {
    private static final String LOGTAG = "DotAnalytics.Api";

    /*
    For singleton
     */
    private static final Map<Context, DotAnalytics> sInstances = new HashMap<Context, DotAnalytics>();

    /*
    For EventTracker
     */
    private final EventTracker mEventTracker;

    /*
    For ActivityManager
     */
    private final ActivityManager mActivityManager;

    /*
    For SessionManager
     */
    private final SessionManager mSessionManager;

    /*
    Context
     */
    private final Context mContext;

    /**
     * This constructor is package-private, so callers get instances through getInstance. It runs
     * once per application context.
     */
    DotAnalytics(Context context) {

        mContext = context;

        ContextHolder.getInstance().setApplicationContext(context);

        mEventTracker = EventTracker.createTracker(context);
        // ActivityManager is keyed by the same application context. Because this constructor runs
        // only once per context, the tracker created above is the one ActivityManager keeps.
        mActivityManager = ActivityManager.getInstance(context, mEventTracker);

        // This callback builds a SESSION_EVENT from the completed session with format 2, the same
        // default the public overloads use.
        mSessionManager = SessionManager.getInstance(context, new SessionManager.SessionCompleteCallback() {

            @Override
            public void onSessionComplete(SessionManager.Session session) {
                try {
                    JSONObject props = new JSONObject();
                    props.put("packageName", context.getPackageName());
                    props.put("sessionId", session.getSid());
                    props.put("startTime", session.getStartTime());
                    props.put("endTime", session.getEndTime());
                    props.put("expiredPeriod", session.getSessionExpiredPeriod());
                    // mEventTracker is final and set above, so this check only guards against
                    // createTracker returning null.
                    if (mEventTracker != null)
                        mEventTracker.trackEvent("SESSION_EVENT", props, 2);
                } catch (JSONException ex) {
                    InternalLog.logError(context, LOGTAG, "Exception tracking ssesion", ex);
                }
            }

        });
    }

    /**
     * Returns the DotAnalytics object for the application context, creating it on first use.
     *
     * @param context should be your Application or Activity object.
     * @return a DotAnalytics object you can use to track events in your app, or null if context is null.
     */
    public static synchronized DotAnalytics getInstance(Context context) {
        // A null context returns null instead of throwing, so callers must check the result before
        // use.
        if (context == null) {
            Log.e(LOGTAG, "DotAnalytics.getInstance got a null context object!");
            return null;
        }

        synchronized (sInstances) {
            // Instances are keyed by the application context, so passing an Application or any of
            // its Activities yields the same object and no Activity is held by the map.
            final Context appContext = context.getApplicationContext();
            DotAnalytics instance = sInstances.get(appContext);

            if (null == instance) {
                // The first call for a context builds the tracker, ActivityManager and
                // SessionManager while holding the sInstances lock. Concurrent first calls
                // therefore cannot create two instances.
                instance = new DotAnalytics(appContext);
                sInstances.put(appContext, instance);
            }

            return instance;
        }
    }

    public String getAppId() {
        return mEventTracker.getAppId();
    }

    public String getDeviceId() {
        return mEventTracker.getDeviceId();
    }

    public JSONObject getDeftIdList() {
        return mEventTracker.getDeftIdList();
    }

    /**
     * trackUV can track how many users use in one day(UTC).
     *
     * @param eventName eventName is arbitrary. DAU should track as same parameter all the time.<br/>
     * <b><i>Example:</i></b>
     * <pre>
     * <code>mDotAnalytics.trackUV("DAU");</code>
     * </pre>
     */
    public void trackUV(final String eventName) {
        // The last tracked day is stored per eventName under "UVDay" and reads as 0 when absent.
        // So the first call tracks, a second call on the same UTC day is skipped, and the first
        // call on the next UTC day tracks again.
        int currentDay = DateUtils.curUTCDay();

        if (getUVDay(eventName) != currentDay) {
            // The day is saved before the event is sent. If trackEvent throws, today is already
            // marked and the event is not retried until the next UTC day.
            putUVDay(eventName);

            trackEvent(eventName);
        }
    }

    private int getUVDay(final String uvId) {
        JSONObject uvStored = StoredPreferencesUtils.getAppInfo(mContext, "UVDay");
        return JSONUtils.getIntFromJson(uvStored, uvId, 0);
    }

    private void putUVDay(final String uvId) {
        JSONObject uvStored = StoredPreferencesUtils.getAppInfo(mContext, "UVDay");
        uvStored = JSONUtils.putValToJson(uvStored, uvId, DateUtils.curUTCDay());
        StoredPreferencesUtils.putAppInfo(mContext, "UVDay", uvStored);
    }

    /**
     * call timeEvent method to setup timer for event.
     *
     * @param eventName should be string type, if null, throw IllegalArgumentException.<br/>
     * <b><i>Example:</i></b>
     * <pre>
     * <code>mDotAnalytics.timeEvent("TEST_EVENT");</code>
     * </pre>
     */
    public void timeEvent(String eventName) {
        // Every public tracking method rejects a null name here, so the exception reaches the
        // caller instead of surfacing inside EventTracker.
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        mEventTracker.timeEvent(eventName);
    }

    /**
     * Login hook; currently does nothing.
     */
    public void userLogin() {

    }

    /**
     * Logout hook; currently does nothing.
     */
    public void userLogout() {

    }

    /**
     * call trackEvent method if some scene or event happened, you should track this event in your application.<br/>
     *
     * @param eventName should be string type, if null, throw IllegalArgumentException.<br/>
     *                  <b><i>Example:</i></b>
     *                  <pre>
     *                      <code>mDotAnalytics.trackEvent("TEST_EVENT");</code>
     *                      </pre>
     */
    public void trackEvent(String eventName) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        // Every overload without an explicit fmt uses format 2.
        trackEvent(eventName, 2);
    }

    /**
     * call trackEvent method if some scene or event happened, you should track this event in your application.<br/>
     *
     * @param eventName should be string type, if null, throw IllegalArgumentException.<br/>
     * @param props     string that can be an extra information of this event.<br/>
     *                  <b><i>Example:</i></b>
     *                  <pre>
     *                      <code>mDotAnalytics.trackEvent("TEST_EVENT", "{data:true}");</code>
     *                      </pre>
     */
    public void trackEvent(String eventName, String props) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        // The props string is passed through as given. No JSON parsing happens at this level.
        mEventTracker.trackEvent(eventName, props, 2);
    }

    /**
     * call trackEvent method if some scene or event happened, you should track this event in your application.<br/>
     *
     * @param eventName   should be string type, if null, throw IllegalArgumentException.<br/>
     * @param propsObject should be JSONObject type, it is your custom object, that can be an extra information of this
     *                    event.<br/>
     *                    <b><i>Example:</i></b>
     *                    <pre>
     *                      <code>
     *                          JSONObject jsobj = new JSONObject();
     *                          jsobj.put("MAX_LIFE",200);
     *                          jsobj.put("MAX_SCORE",300);
     *                          mDotAnalytics.trackEvent("TEST_EVENT", jsobj);
     *                      </code>
     *                      </pre>
     */
    public void trackEvent(String eventName, JSONObject propsObject) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        mEventTracker.trackEvent(eventName, propsObject, 2);
    }

    /**
     * call trackEvent method if some scene or event happened, you should track this event in your application.<br/>
     *
     * @param eventName  should be string type, if null, throw IllegalArgumentException.<br/>
     * @param propsValue should be Map<String, Object> type, it is your custom object, that can be an extra information
     *                   of this event.<br/>
     *                   <b><i>Example:</i></b>
     *                   <pre>
     *                      <code>
     *                         Map<String, Object> propsMap = new HashMap<String, Object>();
     *                         propsMap.put("MAX_LIFE", 200);
     *                         propsMap.put("MAX_SCORE", 300);
     *                         mDotAnalytics.trackEvent("TEST_EVENT", propsMap);
     *                    </code>
     *                      </pre>
     */
    public void trackEvent(String eventName, Map<String, Object> propsValue) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        mEventTracker.trackEvent(eventName, propsValue, 2);
    }

    /**
     * @param eventName should be string type, if null, throw IllegalArgumentException.<br/>
     * @param fmt       should be int type, that is a specified format of props.<br/>
     */
    public void trackEvent(String eventName, int fmt) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        mEventTracker.trackEvent(eventName, fmt);
    }

    /**
     * @param eventName should be string type, if null, throw IllegalArgumentException.<br/>
     * @param props     should be string type, that is your custom object.<br/>
     * @param fmt       should be int type, that is a specified format of props.<br/>
     */
    public void trackEvent(String eventName, String props, int fmt) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        mEventTracker.trackEvent(eventName, props, fmt);
    }

    /**
     * @param eventName   should be string type, if null, throw IllegalArgumentException.<br/>
     * @param propsObject should be JSONObject type, it is your custom object, that can be an extra information
     *                    of this event.<br/>
     * @param fmt         should be int type, that is a specified format of props.<br/>
     */
    public void trackEvent(String eventName, JSONObject propsObject, int fmt) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        mEventTracker.trackEvent(eventName, propsObject, fmt);
    }

    /**
     * @param eventName  should be string type, if null, throw IllegalArgumentException.<br/>
     * @param propsValue should be Map<String, Object> type, it is your custom object, that can be an extra information
     *                   of this event.<br/>
     * @param fmt        should be int type, that is a specified format of props.<br/>
     */
    public void trackEvent(String eventName, Map<String, Object> propsValue, int fmt) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        mEventTracker.trackEvent(eventName, propsValue, fmt);
    }

    /**
     * track the scene or error that you concerned.
     *
     * @param errName should be string type, if null, throw IllegalArgumentException. errName is arbitrary.<br/>
     *                            <b><i>Example:</i></b>
     *                            <pre>
     *                               <code>mDotAnalytics.trackError("TEST_WRONG");</code>
     *                               </pre>
     */
    public void trackError(String errName) {
        if (errName == null) {
            throw new IllegalArgumentException("errorName must not be null.");
        }
        // The shorthand trackError overloads pass null for whatever message or exception they
        // omit, always with format 2.
        mEventTracker.trackError(errName, null, null, 2);
    }

    /**
     * track the scene or error message that you concerned.
     *
     * @param errName should be string type, if null, throw IllegalArgumentException. errName is arbitrary.<br/>
     * @param errMsg  error message.<br/>
     *                            <b><i>Example:</i></b>
     *                            <pre>
     *                               <code>mDotAnalytics.trackError("TEST_WRONG", "the progress will crash for lower device.");</code>
     *                               </pre>
     */
    public void trackError(String errName, String errMsg) {
        if (errName == null) {
            throw new IllegalArgumentException("errorName must not be null.");
        }
        mEventTracker.trackError(errName, errMsg, null, 2);
    }

    /**
     * track the scene or exception that you concerned.
     *
     * @param errName should be string type, if null, throw IllegalArgumentException. errName is arbitrary.<br/>
     * @param errObj  exception of this error.<br/>
     *                            <b><i>Example:</i></b>
     *                            <pre>
     *                               <code>mDotAnalytics.trackError("TEST_WRONG", e);</code>
     *                               </pre>
     */
    public void trackError(String errName, Exception errObj) {
        if (errName == null) {
            throw new IllegalArgumentException("errorName must not be null.");
        }
        mEventTracker.trackError(errName, null, errObj, 2);
    }

    /**
     * track the scene or error message that you concerned.
     *
     * @param errName should be string type, if null, throw IllegalArgumentException. errName is arbitrary.<br/>
     * @param errMsg  error message.<br/>
     * @param errObj  exception of this error.<br/>
     *                            <b><i>Example:</i></b>
     *                            <pre>
     *                               <code>
     *                                  mDotAnalytics.trackError("TEST_WRONG", "the progress will crash for lower device.", E);
     *                               </code>
     *                               </pre>
     */
    public void trackError(String errName, String errMsg, Exception errObj) {
        if (errName == null) {
            throw new IllegalArgumentException("errorName must not be null.");
        }
        mEventTracker.trackError(errName, errMsg, errObj, 2);
    }

    /**
     * track the scene or error message that you concerned.
     *
     * @param errName should be string type, if null, throw IllegalArgumentException. errName is arbitrary.<br/>
     * @param errMsg  error message.<br/>
     * @param errObj  exception of this error.<br/>
     * @param fmt     fmt should be int type, that is a specified format of props.<br/>
     */
    public void trackError(String errName, String errMsg, Exception errObj, int fmt) {
        if (errName == null) {
            throw new IllegalArgumentException("errorName must not be null.");
        }
        mEventTracker.trackError(errName, errMsg, errObj, fmt);
    }

    /**
     * call this method if need to track this resume of activity.<br/>
     * attention: just call this also can track activity resume, don't need to call trackEvent method, in turn, this can generate an event named PAGE_RESUME automatically;<br/>
     *
     * @param activity should be android.app.Activity type, it throws IllegalArgumentException if null.<br/>
     *                 <b><i>Example:</i></b>
     *                 <pre>
     *                      <code>mDotAnalytics.activityResume((Activity) getActivity());</code>
     *                      </pre>
     */
    public void activityResume(final Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        // Without this check a null Activity would be queued and then fail on ActivityManager's
        // handler thread, far from the caller. Rejecting it here reports the error at the call
        // site.
        mActivityManager.onResume(activity);
    }

    /**
     * call this method if need to track this pause of activity.<br/>
     * attention: just call this also can track activity pause, don't need to call trackEvent or trackError method, in turn, this can generate an event named PAGE_PAUSE automatically;<br/>
     *
     * @param activity should be android.app.Activity type, it throws IllegalArgumentException if null.<br/>
     *                 <b><i>Example:</i></b>
     *                 <pre>
     *                      <code>mDotAnalytics.activityPause((Activity) getActivity());</code>
     *                      </pre>
     */
    public void activityPause(final Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        mActivityManager.onPause(activity);
    }

    /**
     * similar to activityResume(final Activity activity), but with pagename specified.
     *
     * @param activity should be android.app.Activity type, it throws IllegalArgumentException if null.<br/>
     * @param pagename any strings, it's your specified pagename.<br/>
     *                 <b><i>Example:</i></b>
     *                 <pre>
     *                      <code>mDotAnalytics.activityResume((Activity) getActivity(), "HELLO");</code>
     *                      </pre>
     */
    public void activityResume(final Activity activity, final String pagename) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        // A null pagename is accepted and simply produces an event without a "pagename" property.
        mActivityManager.onResume(activity, pagename);
    }

    /**
     * similar to activityPause(final Activity activity), but with pagename specified.
     *
     * @param activity should be android.app.Activity type, it throws IllegalArgumentException if null.<br/>
     * @param pagename any strings, it's your specified pagename.<br/>
     *                 <b><i>Example:</i></b>
     *                 <pre>
     *                      <code>mDotAnalytics.activityPause((Activity) getActivity(), "HELLO");</code>
     *                      </pre>
     */
    public void activityPause(final Activity activity, final String pagename) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        mActivityManager.onPause(activity, pagename);
    }

    /**
     * Session tracking. <b><i>Example:</i></b>
     * <pre>
     *      <code>mDotAnalytics.sessionStart();</code>
     *      </pre>
     */
    public void sessionStart() {
        // A completed session is reported through the callback passed to SessionManager in the
        // constructor, as SESSION_EVENT.
        mSessionManager.startSession();
    }

    /**
     * Session tracking. <b><i>Example:</i></b>
     * <pre>
     *      <code>mDotAnalytics.sessionEnd();</code>
     *      </pre>
     */
    public void sessionEnd() {
        mSessionManager.endSession();
    }

    /**
     * Just as it's name! <b><i>Example:</i></b>
     * <pre>
     *     <code>mDotAnalytics.registerJSInterface((WebView) findViewById(R.id.widget32));</code>
     *      </pre>
     */
    public void registerJSInterface(WebView webView) {
        if (webView == null) {
            throw new IllegalArgumentException("webview must not be null.");
        }
        JsInterface ai = new JsInterface();
        // A null WebChromeClient is passed when the caller supplies none.
        ai.register(this, webView, null);
    }

    /**
     * Just as it's name, with a WebChromeClient passed on. <b><i>Example:</i></b>
     * <pre>
     *     <code>mDotAnalytics.registerJSInterface((WebView) findViewById(R.id.widget32), client);</code>
     *      </pre>
     */
    public void registerJSInterface(WebView webView, WebChromeClient client) {
        if (webView == null) {
            throw new IllegalArgumentException("webview must not be null.");
        }
        JsInterface ai = new JsInterface();
        // Each call builds a new JsInterface and registers it on the given WebView.
        ai.register(this, webView, client);
    }

    public void showToast(String hint){
        Log.d("TAG", "Js Invoker Native Debug Function");
        // mContext is the application context taken in getInstance, so the toast does not keep an
        // Activity alive.
        Toast.makeText(mContext, hint, Toast.LENGTH_LONG).show();
    }

}
