/*
 * Forwards every Android activity lifecycle callback to an ActivityEventListener, wrapping the
 * activity (and bundle, where there is one) in an event built by ActivityEvents. getInstance keeps
 * one instance per application context in a static map. The listener given on the first call for
 * an application is the one kept. Later calls for the same application get that stored instance
 * back, and their listener argument is ignored.
 */
package com.lanvenor.analyticsone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityEventListener;
import unnamed.ActivityEvents;

@TargetApi(14)
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	/**
	 * Keyed by application context, so activities and services of the same app resolve to one
	 * shared instance.
	 */
	private static final Map<Context, LifecycleCallbacks> instancesByContext =
			new HashMap<Context, LifecycleCallbacks>();

	// one instance per application context
	public synchronized static LifecycleCallbacks getInstance(Context context, ActivityEventListener listener) {
		// A null context yields null rather than an instance, so callers must check the result.
		if (context == null) {
			return null;
		}

		synchronized (instancesByContext) {
			Context appContext = context.getApplicationContext();

			LifecycleCallbacks instance = instancesByContext.get(appContext);
			if (instance == null) {
				instance = new LifecycleCallbacks(listener);
				instancesByContext.put(appContext, instance);
			}

			return instance;
		}
	}

	/**
	 * Never null-checked; each callback below dereferences it, so it must be non-null before any
	 * lifecycle event arrives.
	 */
	final ActivityEventListener listener;

	LifecycleCallbacks(ActivityEventListener listener) {
		this.listener = listener;
	}

	@Override public void onActivityStarted(Activity activity) {
		listener.onEvent(ActivityEvents.started(activity));
	}

	@Override public void onActivityResumed(Activity activity) {
		listener.onEvent(ActivityEvents.resumed(activity));
	}

	@Override public void onActivityPaused(Activity activity) {
		listener.onEvent(ActivityEvents.paused(activity));
	}

	@Override public void onActivityStopped(Activity activity) {
		listener.onEvent(ActivityEvents.stopped(activity));
	}

	@Override public void onActivityDestroyed(Activity activity) {
		listener.onEvent(ActivityEvents.destroyed(activity));
	}

	@Override public void onActivityCreated(Activity activity, Bundle bundle) {
		listener.onEvent(ActivityEvents.created(activity, bundle));
	}

	@Override public void onActivitySaveInstanceState(Activity activity, Bundle outBundle) {
		listener.onEvent(ActivityEvents.saveInstanceState(activity, outBundle));
	}
}
