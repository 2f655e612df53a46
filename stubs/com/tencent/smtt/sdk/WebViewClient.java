// Replacement of the X5 page callbacks (com.tencent.smtt.sdk.WebViewClient); WebView hands
// android.webkit's calls on to it.
package com.tencent.smtt.sdk;

public class WebViewClient {

    /** false lets the web view load the url itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
