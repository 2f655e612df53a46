/*
 * Session payload holding the Activity and a resume or pause state; toString shows only the state,
 * not the activity.
 */
package com.lanvenor.analyticsone.payloads;

import android.app.Activity;

/**
 * A payload when a session went for capture.
 *
 * @see BasePayload
 */
public class SessionPayload extends BasePayload {
    public enum SessionState {
        resume, pause
    }

    public SessionPayload(final Activity activity, final SessionState state) {
        super(Type.session);
        put("activity", activity);
        // Both accessors cast whatever is stored, so a value replaced through put with another
        // type throws ClassCastException on read.
        put("state", state);
    }

    public Activity activity() {
        return (Activity) get("activity");
    }

    public SessionState state() {
        return (SessionState) get("state");
    }

    @Override
    public String toString() {
        return "SessionPayload{" + "\"" + state() + "}";
    }
}
