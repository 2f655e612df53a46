/*
 * Identify payload that stores the given user id under the "appId" key; appId() reads it back
 * through String.valueOf, so a null id reads as "null".
 */
package com.lanvenor.analyticsone.payloads;

/**
 * A payload for set authed userId as unique id.
 *
 * @see BasePayload
 */
@SuppressWarnings("unused")
public class IdentifyPayload extends BasePayload {

    public IdentifyPayload(final String userId) {
        super(Type.identify);
        put("appId", userId);
    }

    public String appId() {
        return String.valueOf(get("appId"));
    }

    @Override
    public String toString() {
        return "IdentifyPayload{" + "\"userId=\"" + appId() + "}";
    }
}
