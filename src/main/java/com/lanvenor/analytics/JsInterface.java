/*
 * register turns on JavaScript and installs a WebChromeClient that intercepts three prompt
 * messages. It consumes those by confirming the prompt, and forwards every other prompt to the
 * client passed in, or to a plain WebChromeClient when none is given.
 */
package com.lanvenor.analytics;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets a page track events through prompt(type, data): "trackEv" with an event name,
 * "trackEkv" with a JSON object whose "id" is the event name, "debug" shows data as a toast.
 * Other prompts go to the page's own WebChromeClient.
 */
public class JsInterface {
    public void register(final DotAnalytics dotAnalytics, WebView webView, WebChromeClient client) {
        webView.getSettings().setJavaScriptEnabled(true);
        // The plain fallback client means prompts that are not about tracking still get the
        // platform's default handling.
        final WebChromeClient delegate = client == null ? new WebChromeClient() : client;
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                if ("trackEv".equals(message)) {
                    // A missing or empty event name is dropped, yet the prompt is still confirmed.
                    if (defaultValue != null && !defaultValue.isEmpty()) {
                        dotAnalytics.trackEvent(defaultValue);
                    }
                } else if ("trackEkv".equals(message)) {
                    try {
                        JSONObject props = new JSONObject(defaultValue);
                        // The id is removed from the object so the remaining keys go out as the
                        // event's properties; e.g. {"id":"buy","price":3} tracks buy with
                        // {"price":3}.
                        Object id = props.remove("id");
                        if (id != null) {
                            dotAnalytics.trackEvent(String.valueOf(id), props);
                        }
                    } catch (JSONException e) {
                        InternalLog.logError(view.getContext(), "DotAnalytics.Js", "Bad event " + defaultValue, e);
                    }
                } else if ("debug".equals(message)) {
                    dotAnalytics.showToast(defaultValue);
                } else {
                    return delegate.onJsPrompt(view, url, message, defaultValue, result);
                }
                // Confirming and returning true closes the page's prompt without a dialog; every
                // handled branch reaches this point, including bad JSON.
                result.confirm();
                return true;
            }
        });
    }
}
