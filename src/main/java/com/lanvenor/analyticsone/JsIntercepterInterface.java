/*
 * Bridges page JavaScript to AnalyticsOne through window.prompt. register enables JavaScript on a
 * WebView and installs an agent chrome client. The agent's onJsPrompt treats the prompt text as a
 * command type and the default value as its data. Recognised types become capture calls or a debug
 * toast, and the prompt is answered at once. Other prompts and the other overridden chrome
 * callbacks go to the wrapped client.
 */
package com.lanvenor.analyticsone;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注入方法(JavaScript Interface)
 * 
 *          JS 通过prompt调用Java
 */

public class JsIntercepterInterface {
	private AnalyticsOne analytics;
		
	/***
	 * 注册js对象到WebView上
	 * 
	 * @param webView
	 *            需要注入js对象的WebView
	 * @param client
	 *            WebChromeClient对象
	 */
	public void register(AnalyticsOne analyticsOne,WebView webView, WebChromeClient client) {
		// Set before the agent is installed, because the agent's prompt handling reads it for
		// every capture.
		this.analytics = analyticsOne;
		/*设置运行JavaScript调用*/
		webView.getSettings().setJavaScriptEnabled(true);

		WebChromeClientAgent chromeAgent = new WebChromeClientAgent(client);

		webView.setWebChromeClient(chromeAgent);
	}

	public final class WebChromeClientAgent extends WebChromeClient {
		WebChromeClient delegate = null;

		/**
		 * These prompt message strings select the handling in onJsPrompt; any other message is
		 * passed to the delegate.
		 */
		public static final String TYPE_EVENT = "event";
        public static final String TYPE_EKV = "ekv";
        public static final String TYPE_TRACKEV = "trackEv";
		public static final String TYPE_TRACKEKV = "trackEkv";
		public static final String TYPE_DEBUG = "debug";

		public WebChromeClientAgent(WebChromeClient client) {
			if (client == null) {
				// A plain WebChromeClient stands in for a missing client, so every forwarded call
				// has a target.
				delegate = new WebChromeClient();
			}else {
				delegate = client;
			}
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
			/**
			 * type like "trackEv" "trackEkv", means the function signature like track(id), trackEKV(id, kv)
			 * data like "eventId" json string
			 */
			if (TYPE_TRACKEV.equals(message)) {
				if (!Utils.isNullOrEmpty(defaultValue)) {
					// Uses the single-argument capture, so pushState is 7 and no once-per-day
					// check applies; a null or empty value is ignored.
					analytics.capture(defaultValue);
				}

			}else if(TYPE_TRACKEKV.equals(message)){
				try {
					// For example, {"id":"buy","sku":"a1"} has its id removed, leaving {sku=a1} as
					// the properties of the event buy.
					JSONObject extend = new JSONObject(defaultValue);
					// A missing id is null, which the empty check below skips.
					String id = extend.has("id") ? String.valueOf(extend.remove("id")) : null;
					// 调用DotAnalytics 统计 KV属性
					HashMap<String,String> kvObj = Utils.toHashMap(extend);
					if (!Utils.isNullOrEmpty(id)) {
						analytics.capture(id, kvObj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else if(TYPE_EKV.equals(message)){
				try {
					JSONObject prop = new JSONObject(defaultValue);
                    //统计 KV属性
					analytics.capture("JS_EKV", prop);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(TYPE_EVENT.equals(message)){
				try {
					JSONObject evs = new JSONObject(defaultValue);
                    //统计 KV属性
					analytics.capture("JS_EVENT", evs);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(TYPE_DEBUG.equals(message)){
				analytics.showToast(defaultValue);

			}else {
				// Unrecognised prompts return the delegate's answer without confirm, so the page
				// gets the wrapped client's normal prompt handling.
				return delegate.onJsPrompt(view, url, message, defaultValue, result);
			}

			// For every handled type, including when the JSON failed to parse, confirm ends the
			// prompt, and returning true tells WebView the client handled it.
			result.confirm();
			return true;
		}

		// 以下方法不修改
		@Override
		public void onCloseWindow(WebView window) {
			delegate.onCloseWindow(window);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			// The boolean overrides hand back the delegate's result unchanged, so the wrapped
			// client decides whether WebView shows its own dialog or window.
			return delegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return delegate.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
			return delegate.onJsBeforeUnload(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return delegate.onJsConfirm(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			delegate.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			delegate.onReceivedIcon(view, icon);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			delegate.onReceivedTitle(view, title);
		}

		@Override
		public void onRequestFocus(WebView view) {
			delegate.onRequestFocus(view);
		}
	}
}
