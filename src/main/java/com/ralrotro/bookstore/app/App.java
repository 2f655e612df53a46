/*
 * Runs once per process before any screen. onCreate stores the application context in a static,
 * initialises the HTTP library and creates the analytics instance. It then gives the updater and
 * the web-icon module callbacks that forward into that analytics instance. Finally it creates and
 * registers the WeChat API with the app id from resources. The public static fields give other
 * classes access to these objects.
 */
package com.ralrotro.bookstore.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.autoupdater.AutoUpdater;
import com.lanvenor.wwgrantor.WWGrantor;
import com.lzy.okgo.OkGo;
import com.ralrotro.bookstore.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * The Application: holds the app context for the static helpers and sets up analytics, the
 * auto-updater, the web-icon module, the WeChat API and OkGo before any screen runs.
 */
public class App extends Application {

    /**
     * Set in onCreate; getAppContext returns null if called before that.
     */
    private static Context appContext;

    public static AnalyticsOne analytics;
    public static AutoUpdater autoUpdater;
    public static IWXAPI wxApi;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        OkGo.init(this);
        // Assigned before the two callbacks below are registered, because they read the static
        // analytics field whenever they fire.
        analytics = AnalyticsOne.getInstance(this);
        // the updater's own events go to analytics like the app's
        autoUpdater = AutoUpdater.getInstance(this, new AutoUpdater.AnalyticsCallback() {
            @Override
            public void capture(Context context, String tag) {
                analytics.capture(tag);
            }

            @Override
            public void capture(Context context, String tag, Map<String, String> attrs) {
                analytics.capture(tag, attrs);
            }
        });
        // the web-icon pages register their web views with analytics too
        WWGrantor.getInstance(this, new WWGrantor.AnalyticsCallback() {
            @Override
            public void registerJsInterface(Activity activity, WebView webView, WebChromeClient client) {
                analytics.registerJSInterface(webView, client);
            }
        });
        String wechatAppId = getString(R.string.wechat_app_id);
        wxApi = WXAPIFactory.createWXAPI(this, wechatAppId);
        // registerApp is given the same id that createWXAPI received.
        wxApi.registerApp(wechatAppId);
    }
}
