/*
 * Queues analytics events as a JSON array in preferences and later replays them through an
 * AutoUpdater.AnalyticsCallback. appendEvent reads the stored array via restoreEvents, adds one
 * object that maps the event name to its parameters, and writes the array back. captureEvents
 * reads the array, converts each entry with toHashMapSO and toHashMapSS, calls the callback once
 * per event, and then deletes the stored array through ProfileCache. Storage is one string, so
 * each append rewrites the whole queue.
 */
package com.lanvenor.autoupdater.cache;

import android.content.Context;

import com.lanvenor.autoupdater.AutoUpdater;
import com.lanvenor.autoupdater.utils.LogHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsCache {
    /**
     * Flattens one JSON object into a string map, keeping key order through LinkedHashMap. Every
     * value goes through String.valueOf, so 5 becomes "5" and a nested object becomes its JSON
     * text. A key whose lookup fails is skipped.
     */
    public static HashMap<String, String> toHashMapSS(JSONObject jsonObj) {
        if (jsonObj == null)
            return null;
        HashMap<String, String> returnMap = new LinkedHashMap<String, String>();
        Iterator<String> keys = jsonObj.keys();
        while (keys.hasNext()) {
            String key = String.valueOf(keys.next());
            try {
                Object value = jsonObj.get(key);
                returnMap.put(key, String.valueOf(value));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return returnMap;
    }

    /**
     * Maps each event name to its parameter map. A value that is not a JSON object maps to null,
     * which captureEvents reports through the capture overload that takes no parameters.
     */
    public static HashMap<String, HashMap<String, String>> toHashMapSO(JSONObject jsonObj) {
        if (jsonObj == null)
            return null;
        HashMap<String, HashMap<String, String>> returnMap = new LinkedHashMap<String, HashMap<String, String>>();
        Iterator<String> keys = jsonObj.keys();
        while (keys.hasNext()) {
            String key = String.valueOf(keys.next());
            try {
                Object value = jsonObj.get(key);
                if (value instanceof JSONObject) {
                    returnMap.put(key, toHashMapSS(jsonObj.getJSONObject(key)));
                } else {
                    returnMap.put(key, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return returnMap;
    }

    public static void captureEvents(Context appContext, AutoUpdater.AnalyticsCallback analyticsCallback) {
        // Without a callback the queue is left untouched, so events stay stored until a later call
        // supplies one.
        if (analyticsCallback == null) {
            LogHelper.w("EventsCache", "analyticsCallback is not registered, ignored!");
            return;
        }

        JSONArray events = restoreEvents(appContext);

        LogHelper.d("EventsCache", "restored events(" + events.length() + "): " + events.toString());

        // Example: a stored [{"Launch":{"k":"v"}}] leads to capture(appContext, "Launch", {k=v}).
        // An entry that is not a JSON object is skipped here but still removed by the clear after
        // the loop.
        for (int i = 0; i < events.length(); i++) {
            try {
                JSONObject jsonObj = events.getJSONObject(i);

                HashMap<String, HashMap<String, String>> eventMap = toHashMapSO(jsonObj);

                for (String eventId : eventMap.keySet()) {

                    HashMap<String, String> params = eventMap.get(eventId);

                    if (params == null) {
                        analyticsCallback.capture(appContext, eventId);
                    } else {
                        analyticsCallback.capture(appContext, eventId, params);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
        }
        ProfileCache.removeIconEvents(appContext);
    }

    /**
     * Never returns null: both a missing stored value and text that fails to parse yield an empty
     * array.
     */
    public static JSONArray restoreEvents(Context appContext) {
        String events = null;

        events = ProfileCache.getIconEvents(appContext);

        JSONArray jsonArray = null;
        try {
            jsonArray = events == null ? new JSONArray() : new JSONArray(events);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = new JSONArray();
        }

        return jsonArray;
    }

    public static void appendEvent(Context appContext, final String eventName, final HashMap<String, String> eventParams) {
        JSONArray jsonArray = restoreEvents(appContext);

        jsonArray.put(new JSONObject(new HashMap<String, HashMap<String, String>>() {{put(eventName, eventParams != null ? eventParams : null);}}));

        ProfileCache.putIconEvents(appContext, jsonArray.toString());
    }
}
