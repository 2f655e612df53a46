/*
 * Event payload built on BasePayload. Each constructor stores the event id under "event", then
 * either a string map under "properties" or a JSONObject under "json", then an int under
 * INTEGRATION_MASK. The mask defaults to 0b0111 when none is given, and the accessors read each
 * key back by cast.
 */
package com.lanvenor.analyticsone.payloads;

import java.util.Map;

import org.json.JSONObject;

/**
 * An payload class when capture an event.
 * There are two type to be send:
 * <ol>
 *     <li>{@link Map Map&lt;String, String&gt;}</li>
 *     <li>{@link JSONObject}</li>
 * </ol>
 *
 * @see BasePayload
 */
@SuppressWarnings("unused")
public class EventPayload extends BasePayload {
    public static final String INTEGRATION_MASK = "mask";
    public static final String PROPERTIES_CATEGORY = "category";
    public static final String PROPERTIES_LABEL = "label";
    public static final String PROPERTIES_VALUE = "value";
    public static final String PRIORITY_VALUE = "prior";

    public EventPayload(final String eventId) {
        super(Type.event);
        put("event", eventId);
        // The key is stored with a null value, so containsKey("properties") is true while
        // properties() returns null; the JSON constructors add no "properties" key at all.
        put("properties", null);
        put(INTEGRATION_MASK, 0b0111);
    }

    public EventPayload(final String eventId, final int mask) {
        super(Type.event);
        put("event", eventId);
        put("properties", null);
        put(INTEGRATION_MASK, mask);
    }

    public EventPayload(final String eventId, final Map<String, String> properties) {
        super(Type.event);
        put("event", eventId);
        put("properties", properties);
        put(INTEGRATION_MASK, 0b0111);
    }

    public EventPayload(final String eventId, final Map<String, String> properties, final int mask) {
        super(Type.event);
        put("event", eventId);
        put("properties", properties);
        put(INTEGRATION_MASK, mask);
    }

    public EventPayload(final String eventId, final JSONObject json) {
        super(Type.event);
        put("event", eventId);
        put("json", json);
        put(INTEGRATION_MASK, 0b0111);
    }

    public EventPayload(final String eventId, final JSONObject json, final int mask) {
        super(Type.event);
        put("event", eventId);
        put("json", json);
        put(INTEGRATION_MASK, mask);
    }

    /**
     * String.valueOf turns a missing or null id into the text "null" instead of returning null.
     */
    public String eventId() {
        return String.valueOf(get("event"));
    }

    public Map<String, String> properties() {
        // Unchecked cast; it returns null for payloads built from a JSONObject and for those built
        // without a map.
        return (Map<String, String>)get("properties");
    }

    public JSONObject jsonObject() {
        return (JSONObject)get("json");
    }

    @Override
    public String toString() {
        return "EventPayload{" + "\"" + eventId() + "}";
    }
}
