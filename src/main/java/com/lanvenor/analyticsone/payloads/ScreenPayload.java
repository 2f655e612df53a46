/*
 * Screen payload holding the Activity, the page name and a resume or pause state under their own
 * keys, each read back by cast.
 */
package com.lanvenor.analyticsone.payloads;

import android.app.Activity;

/**
 * A payload when screen went for capture.
 *
 * @see BasePayload
 */
@SuppressWarnings("unused")
public class ScreenPayload extends BasePayload {

    public enum ScreenState {
        resume, pause
    }

    public ScreenPayload(final Activity activity, final String pageName, final ScreenState state) {
        super(Type.screen);
        // The map holds the Activity itself, so the Activity stays reachable for as long as the
        // payload does.
        put("activity", activity);
        put("pagename", pageName);
        put("state", state);
    }

    public Activity activity() {
        return (Activity) get("activity");
    }

    public String pagename() {
        return (String) get("pagename");
    }

    public ScreenState state() {
        return (ScreenState) get("state");
    }

    @Override
    public String toString() {
        return "ScreenPayload{" + "\"" + pagename() + "}";
    }
}
