/*
 * Sends queued analytics events whenever an activity resumes or pauses. getInstance keeps one
 * instance per application context in a static map and creates it on first request with the given
 * callback. onActivityResumed and onActivityPaused both call EventsCache.captureEvents, which
 * sends whatever events are stored and then clears them. The other lifecycle callbacks do nothing,
 * and the instance reacts only after it is registered as lifecycle callbacks on the Application,
 * which this class does not do itself.
 */
package com.lanvenor.autoupdater.cache;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.lanvenor.autoupdater.AutoUpdater;

import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Keyed by application context, so callers passing different activities of one app share the
     * same instance.
     */
    private static final Map<Context, ActivityLifecycle> instances = new HashMap<Context, ActivityLifecycle>();

    private Context appContext;
	 private AutoUpdater.AnalyticsCallback analyticsCallback;
    
    ActivityLifecycle(Context context, AutoUpdater.AnalyticsCallback analyticsCallback) {
        this.appContext = context;
		this.analyticsCallback = analyticsCallback;
    }

    /**
     * Returns null for a null context. The callback is used only when the instance is first
     * created, so later calls get the existing instance with its original callback.
     */
    public static synchronized ActivityLifecycle getInstance(Context context, AutoUpdater.AnalyticsCallback analyticsCallback) {
        if (context == null) {
			return null;
        }

        synchronized(ActivityLifecycle.instances) {
            Context appContext = context.getApplicationContext();
            ActivityLifecycle instance = ActivityLifecycle.instances.get(appContext);
            if (instance == null) {
                instance = new ActivityLifecycle(appContext, analyticsCallback);
                ActivityLifecycle.instances.put(appContext, instance);
            }
            return instance;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityResumed(Activity activity) {
        // 表示App展示到前台
        EventsCache.captureEvents(this.appContext, this.analyticsCallback);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Flushing again on pause also sends events appended while this activity was in front.
        EventsCache.captureEvents(this.appContext, this.analyticsCallback);
    }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }
}
