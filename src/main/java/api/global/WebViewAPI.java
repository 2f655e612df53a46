/*
 * Maps the API_WebView calls onto the two starters of X5WebViewActivity. An Activity context uses
 * the Activity starter and any other context uses the Two variant; the overload with a title goes
 * through the same choice.
 */
package api.global;

import android.app.Activity;
import android.content.Context;

import api.webview.API_WebView;

/**
 * The API_WebView implementation (its clazz): opens pages in X5WebViewActivity.
 */
public class WebViewAPI extends API_WebView {

    @Override
    public void startWebViewActivity(Context context, String url) {
        if (context instanceof Activity) {
            X5WebViewActivity.startX5WebViewActivity((Activity) context, url);
        } else {
            X5WebViewActivity.startX5WebViewActivityTwo(context, url);
        }
    }

    /**
     * Always uses the Two starter, whatever kind of context is passed.
     */
    @Override
    public void startWebViewActivityTwo(Context context, String url) {
        X5WebViewActivity.startX5WebViewActivityTwo(context, url);
    }

    /**
     * X5WebViewActivity shows the page's own title, so the given title is not used.
     */
    @Override
    public void startWebViewActivity(Context context, String url, String title) {
        startWebViewActivity(context, url);
    }
}
