/*
 * Base class for one analytics backend: a subclass must supply initialize, key and mask, and
 * overrides only the hooks it handles, since every other method is an empty default.
 */
package com.lanvenor.analyticsone;

import android.app.Activity;

import com.lanvenor.analyticsone.payloads.EventPayload;
import com.lanvenor.analyticsone.payloads.IdentifyPayload;
import com.lanvenor.analyticsone.payloads.ScreenPayload;
import com.lanvenor.analyticsone.payloads.SessionPayload;

/**
 * One analytics system behind AnalyticsOne, reached through ActivityEventListener. It is
 * initialized once, then gets the payloads whose mask has its bit, and with auto tracking on the
 * activities' starts and stops. What a system doesn't support does nothing.
 *
 * @param <T> the system's own object, handed to the callback registered under key()
 */
public abstract class AbstractIntegration<T> {
    public abstract void initialize(AnalyticsOne one);

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void screen(ScreenPayload payload) {
    }

    public void identify(IdentifyPayload identifyPayload) {
    }

    public void event(EventPayload payload) {
    }

    public void session(SessionPayload payload) {
    }

    public void flush() {
    }

    /**
     * Null by default; a subclass overrides this to expose its system's object, so the callback
     * registered under key() can receive null otherwise.
     */
    public T getUnderlyingInstance() {
        return null;
    }

    public abstract String key();

    public abstract int mask();
}
