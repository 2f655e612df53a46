/*
 * Built once by create, which fixes the integration list, so every payload and activity event
 * reaches the three integrations in the order they were added. The listener is handed to the
 * application's lifecycle callbacks, which feed onEvent, while dispatch runs on whichever thread
 * sends a payload. addCallback answers at once on the caller's thread rather than waiting for
 * anything to become ready.
 */
package unnamed;

import com.lanvenor.analyticsone.AbstractIntegration;
import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.analyticsone.LifecycleCallbacks;
import com.lanvenor.analyticsone.integrations.DotAnalyticsIntegration;
import com.lanvenor.analyticsone.integrations.GoogleAnalyticsIntegration;
import com.lanvenor.analyticsone.integrations.UmengAnalyticsIntegration;
import com.lanvenor.analyticsone.payloads.BasePayload;
import com.lanvenor.analyticsone.payloads.EventPayload;
import com.lanvenor.analyticsone.payloads.IdentifyPayload;
import com.lanvenor.analyticsone.payloads.ScreenPayload;
import com.lanvenor.analyticsone.payloads.SessionPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * AnalyticsOne's integration manager: creates and initializes the Dot, Umeng and Google
 * integrations, hands each registered callback its system's instance (and the "All Analytics"
 * callback this listener, all being ready), routes payloads to the integrations whose mask bit
 * the payload's mask has (payloads without a mask go to all), and with auto tracking on passes
 * activity starts and stops on.
 */
public class ActivityEventListener {
    private static final String ALL_ANALYTICS_KEY = "All Analytics";
    /**
     * Filled only in create and never changed afterward, so the loops below always run over a
     * stable list.
     */
    private final List<AbstractIntegration<?>> integrations = new ArrayList<>();
    /**
     * volatile so a change made on one thread is seen by the thread delivering lifecycle events;
     * off by default, so activity events are dropped until it is enabled.
     */
    private volatile boolean autoTracking = false;

    public interface Builder {
        ActivityEventListener build(AnalyticsOne analyticsOne);
    }

    public static ActivityEventListener create(AnalyticsOne analyticsOne) {
        ActivityEventListener listener = new ActivityEventListener();
        listener.integrations.add(new DotAnalyticsIntegration());
        listener.integrations.add(new UmengAnalyticsIntegration());
        listener.integrations.add(new GoogleAnalyticsIntegration());
        for (AbstractIntegration<?> integration : listener.integrations) {
            // Every integration is initialized before the lifecycle callbacks are registered, so
            // no activity event can reach an uninitialized one.
            integration.initialize(analyticsOne);
        }
        analyticsOne.getApplication().registerActivityLifecycleCallbacks(
                LifecycleCallbacks.getInstance(analyticsOne.getApplication(), listener));
        return listener;
    }

    public void addCallback(String key, AnalyticsOne.Callback callback) {
        if (ALL_ANALYTICS_KEY.equals(key)) {
            callback.onReady(this);
            return;
        }
        for (AbstractIntegration<?> integration : integrations) {
            // Keys are compared exactly; an unknown key calls no callback, and two integrations
            // with the same key would each call it once.
            if (integration.key().equals(key)) {
                callback.onReady(integration.getUnderlyingInstance());
            }
        }
    }

    public void setAutoTracking(boolean autoTracking) {
        this.autoTracking = autoTracking;
    }

    /**
     * Calls integrations in list order on the caller's thread; nothing catches exceptions, so one
     * that throws stops delivery to those after it.
     */
    public void dispatch(BasePayload payload) {
        // Any value that is not an Integer, absence included, means no filter. With a payload mask
        // of 5 and an integration mask of 2, 5 & 2 is 0, so that integration is skipped; a payload
        // mask of 0 skips all of them.
        Object mask = payload.get(EventPayload.INTEGRATION_MASK);
        for (AbstractIntegration<?> integration : integrations) {
            if (mask instanceof Integer && ((Integer) mask & integration.mask()) == 0) {
                continue;
            }
            // Each cast matches the declared payload type; any other type calls nothing.
            switch (payload.type()) {
                case identify:
                    integration.identify((IdentifyPayload) payload);
                    break;
                case screen:
                    integration.screen((ScreenPayload) payload);
                    break;
                case event:
                    integration.event((EventPayload) payload);
                    break;
                case session:
                    integration.session((SessionPayload) payload);
                    break;
            }
        }
    }

    public void onEvent(ActivityEvents event) {
        if (!autoTracking) {
            return;
        }
        for (AbstractIntegration<?> integration : integrations) {
            // Only started and stopped reach the integrations; the other five lifecycle types are
            // ignored even with tracking on.
            if (event.type == ActivityEvents.Type.started) {
                integration.onActivityStarted(event.activity);
            } else if (event.type == ActivityEvents.Type.stopped) {
                integration.onActivityStopped(event.activity);
            }
        }
    }
}
