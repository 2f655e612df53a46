/*
 * Adapts AnalyticsOne calls to the DotAnalytics client, which initialize obtains from the
 * application. An activity start marks the activity resumed and opens a session; a stop marks it
 * paused and ends the session. Screen payloads report a page resume or pause. Events are sent with
 * their properties as JSON and an optional priority. initialize must run before any other method,
 * because each one dereferences the client.
 */
package com.lanvenor.analyticsone.integrations;

import android.app.Activity;

import com.lanvenor.analytics.DotAnalytics;
import com.lanvenor.analyticsone.AbstractIntegration;
import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.analyticsone.Utils;
import com.lanvenor.analyticsone.payloads.EventPayload;
import com.lanvenor.analyticsone.payloads.IdentifyPayload;
import com.lanvenor.analyticsone.payloads.ScreenPayload;
import com.lanvenor.analyticsone.payloads.SessionPayload;

import java.util.Map;

import org.json.JSONObject;

public class DotAnalyticsIntegration extends AbstractIntegration<DotAnalytics> {
    /**
     * Null until initialize assigns it.
     */
    DotAnalytics dotAnalyticsInstance;
    static final String  DOT_ANALYTICS_KEY = "Dot Analytics";

    @Override
    public void initialize(AnalyticsOne one) {
        dotAnalyticsInstance = DotAnalytics.getInstance(one.getApplication());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        dotAnalyticsInstance.activityResume(activity);
        dotAnalyticsInstance.sessionStart();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        dotAnalyticsInstance.activityPause(activity);
        dotAnalyticsInstance.sessionEnd();
    }

    @Override
    public void screen(ScreenPayload payload) {
        final Activity activity = payload.activity();
        final String pageName = payload.pagename();
        // Any state other than resume is reported as a pause.
        if (payload.state()== ScreenPayload.ScreenState.resume) {
            dotAnalyticsInstance.activityResume(activity, pageName);
        } else {
            dotAnalyticsInstance.activityPause(activity, pageName);
        }
    }

    @Override
    public void identify(IdentifyPayload identifyPayload) {
        super.identify(identifyPayload);
    }

    @Override
    public void event(EventPayload payload) {
        String eventId = payload.eventId();
        Map<String,String> properties = payload.properties();
        JSONObject jsonProperty = payload.jsonObject();
        // When both a properties map and a JSON object are present, the map wins and the JSON
        // object is ignored.
        if (properties != null) {
            jsonProperty = new JSONObject(properties);
        }
        // mask and prior are taken out so they never reach the event as properties. When prior is
        // present and non-empty, it must be a decimal int (as text or a number) and is passed as
        // the event priority.
        if (jsonProperty != null) {
            jsonProperty.remove("mask");
            String prior = jsonProperty.has("prior") ? String.valueOf(jsonProperty.remove("prior")) : null;
            if (Utils.isNullOrEmpty(prior)) {
                dotAnalyticsInstance.trackEvent(eventId,jsonProperty);
            } else {
                // Example: {"prior":"5","a":"x"} becomes trackEvent(eventId, {"a":"x"}, 5). A
                // prior that is not decimal int text makes Integer.valueOf throw
                // NumberFormatException.
                dotAnalyticsInstance.trackEvent(eventId,jsonProperty,Integer.valueOf(prior));
            }
        } else {
            // With no properties at all, the event is sent with just its id and no priority.
            dotAnalyticsInstance.trackEvent(eventId);
        }
    }

    @Override
    public void session(SessionPayload payload) {
        // Any state other than resume ends the session.
        if (payload.state()== SessionPayload.SessionState.resume) {
            dotAnalyticsInstance.sessionStart();
        } else {
            dotAnalyticsInstance.sessionEnd();
        }
    }

    @Override
    public void flush() {
        super.flush();
    }

    @Override
    public DotAnalytics getUnderlyingInstance() {
        return dotAnalyticsInstance;
    }

    @Override
    public String key() {
        return DOT_ANALYTICS_KEY;
    }

    @Override
    public int mask() {
        return 1;
    }
}
