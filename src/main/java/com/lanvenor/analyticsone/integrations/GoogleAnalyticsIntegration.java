/*
 * Sends AnalyticsOne calls to a Google Analytics Tracker built from an XML resource named
 * tracker_config. An activity start sends a screen view named after the activity, then reports the
 * start. Screen payloads send views except on pause. Events become event hits whose category,
 * label and value come from reserved property keys, with the remaining properties attached.
 * Session payloads report the start or stop of the payload's activity, and flush dispatches
 * locally queued hits. initialize must run first, since the tracker and instance are null until
 * then.
 */
package com.lanvenor.analyticsone.integrations;

import android.app.Activity;
import android.content.Context;

import com.lanvenor.analyticsone.AbstractIntegration;
import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.analyticsone.Utils;
import com.lanvenor.analyticsone.payloads.EventPayload;
import com.lanvenor.analyticsone.payloads.IdentifyPayload;
import com.lanvenor.analyticsone.payloads.ScreenPayload;
import com.lanvenor.analyticsone.payloads.SessionPayload;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class GoogleAnalyticsIntegration extends AbstractIntegration<Tracker> {
    static final String GOOGLE_ANALYTICS_KEY = "Google Analytics";
    static final String DEFAULT_CATEGORY = "All";
    GoogleAnalytics googleAnalyticsInstance;
    Tracker tracker;

    @Override
    public void initialize(AnalyticsOne one) {
        final Context context = one.getApplication();
        googleAnalyticsInstance = GoogleAnalytics.getInstance(context);
        // The configuration resource is looked up by name in the app's own package at runtime, so
        // the app must ship a tracker_config XML resource.
        tracker = googleAnalyticsInstance.newTracker(context.getResources().getIdentifier("tracker_config", "xml", context.getPackageName()));
        // Screen views are sent explicitly in this class, so the library's automatic activity
        // tracking is switched off.
        tracker.enableAutoActivityTracking(false);
        AnalyticsOne.LogLevel logLevel=one.getLogLevel();
        // Any other level leaves the library logger at its existing setting.
        if (logLevel == AnalyticsOne.LogLevel.INFO) {
            googleAnalyticsInstance.getLogger().setLogLevel(Logger.LogLevel.INFO);
        } else if (logLevel == AnalyticsOne.LogLevel.VERBOSE) {
            googleAnalyticsInstance.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The screen name is set, one view is sent, and then the name is cleared, so later hits
        // from this tracker do not carry this screen name.
        tracker.setScreenName(activity.getComponentName().toShortString());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        tracker.setScreenName(null);
        googleAnalyticsInstance.reportActivityStart(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        googleAnalyticsInstance.reportActivityStop(activity);
    }

    @Override
    public void screen(ScreenPayload payload) {
        // Only the pause state is skipped; every other state sends a view.
        if (payload.state() != ScreenPayload.ScreenState.pause) {
            final Activity activity = payload.activity();
            String pageName = payload.pagename();
            if (Utils.isNullOrEmpty(pageName)) {
                // An empty page name falls back to the activity's short component name, the same
                // name onActivityStarted uses.
                pageName = activity.getComponentName().toShortString();
            }
            tracker.setScreenName(pageName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            tracker.setScreenName(null);
        }
    }

    @Override
    public void identify(IdentifyPayload identifyPayload) {
        tracker.setAppId(identifyPayload.appId());
    }

    @Override
    public void event(EventPayload payload) {
        String eventId = payload.eventId();
        Map<String,String> properties = payload.properties();
        if (properties == null) {
            // The properties map is preferred; the JSON object is converted to a map only when the
            // map is null.
            properties = Utils.toHashMap(payload.jsonObject());
        }

        if (properties != null) {
            properties.remove("mask");
            properties.remove("prior");
            // Reserved keys are removed so they do not reach the hit as custom parameters.
            // Example: {"category":"","label":"L","value":"3","x":"y"} gives category All, action
            // eventId, label L, value 3, and x=y passed through setAll.
            String category = properties.remove("category");
            if (Utils.isNullOrEmpty(category)) {
                category = DEFAULT_CATEGORY;
            }
            String label = properties.remove("label");
            String valueString = properties.remove("value");
            long value = 0L;
            if (valueString != null) {
                // value must be decimal long text, or parseLong throws NumberFormatException; when
                // the key is absent, the value stays 0.
                value = Long.parseLong(valueString);
            }
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(eventId)
                    .setLabel(label)
                    .setValue(value)
                    .setAll(properties)
                    .build());
        } else {
            // Without properties, the hit carries only the default category and the event id as
            // its action.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(DEFAULT_CATEGORY)
                    .setAction(eventId)
                    .build());
        }
    }

    @Override
    public void session(SessionPayload payload) {
        final Activity activity = payload.activity();
        // Any state other than resume reports a stop for the payload's activity.
        if (payload.state()== SessionPayload.SessionState.resume) {
            googleAnalyticsInstance.reportActivityStart(activity);
        } else {
            googleAnalyticsInstance.reportActivityStop(activity);
        }
    }

    @Override
    public void flush() {
        googleAnalyticsInstance.dispatchLocalHits();
    }

    @Override
    public Tracker getUnderlyingInstance() {
        return tracker;
    }

    @Override
    public String key() {
        return GOOGLE_ANALYTICS_KEY;
    }

    @Override
    public int mask() {
        return 4;
    }
}
