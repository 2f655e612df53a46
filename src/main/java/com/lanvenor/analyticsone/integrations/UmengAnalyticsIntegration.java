/*
 * Routes AnalyticsOne calls to the static MobclickAgent API, using the application context saved
 * by initialize. Activity start/stop and screen payloads open and close pages, named by the page
 * name or else by the activity's short component name. Activity start/stop also resume or pause
 * the agent. Events have their mask and prior keys removed before sending. It extends the raw
 * AbstractIntegration type, so getUnderlyingInstance returns Object, and that method, identify and
 * flush all defer to the base class.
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
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengAnalyticsIntegration extends AbstractIntegration {
    static final String UMENG_ANALYTICS_KEY = "Umeng Analytics";
    /**
     * Set in initialize; every agent call that takes a context uses this application context
     * rather than the activity.
     */
    private Context mContext;
    @Override
    public void initialize(AnalyticsOne one) {
        mContext = one.getApplication();
        // Pages are reported manually through onPageStart and onPageEnd, so the agent's automatic
        // activity duration tracking is turned off.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        MobclickAgent.onPageStart(activity.getComponentName().toShortString());
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        MobclickAgent.onPageEnd(activity.getComponentName().toShortString());
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void screen(ScreenPayload payload) {
        Activity activity = payload.activity();
        String pageName = payload.pagename();
        ScreenPayload.ScreenState state = payload.state();
        if (Utils.isNullOrEmpty(pageName)) {
            // The fallback matches the name the activity callbacks use, so a page started by one
            // path can be ended by the other under the same name.
            pageName = activity.getComponentName().toShortString();
        }
        if (state == ScreenPayload.ScreenState.resume) {
            MobclickAgent.onPageStart(pageName);
        } else {
            MobclickAgent.onPageEnd(pageName);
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
        if (properties == null) {
            // The properties map is preferred; the JSON object is converted only when the map is
            // null.
            properties = Utils.toHashMap(payload.jsonObject());
        }
        if (properties != null) {
            properties.remove("mask");
            properties.remove("prior");
            // The event is sent with the remaining entries once mask and prior are removed.
            MobclickAgent.onEvent(mContext,eventId,properties);
        } else {
            MobclickAgent.onEvent(mContext,eventId);
        }
    }

    @Override
    public void session(SessionPayload payload) {
        // Any state other than resume pauses the agent.
        if (payload.state()== SessionPayload.SessionState.resume) {
            MobclickAgent.onResume(mContext);
        } else {
            MobclickAgent.onPause(mContext);
        }
    }

    @Override
    public void flush() {
        super.flush();
    }

    @Override
    public Object getUnderlyingInstance() {
        return super.getUnderlyingInstance();
    }

    @Override
    public String key() {
        return UMENG_ANALYTICS_KEY;
    }

    @Override
    public int mask() {
        return 2;
    }
}
