/*
 * Shows a web page in a full-screen activity, taking the URL from the launching intent's data.
 * onCreate first gets the analytics callback from WWGrantor, then builds and configures a WebView,
 * puts it into the layout's "webview" container and loads the URL. The inner classes keep
 * navigation in the view, send other schemes and downloads to outside apps, show an asset reload
 * page on load errors and drive the progress bar. Page script can call reload and analytics
 * through the "NativeInterface" bridge; the WebView is destroyed in onDestroy.
 */
package com.lanvenor.wwgrantor.ww;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanvenor.wwgrantor.WWGrantor;
import com.lanvenor.wwgrantor.util.Logger;
import com.lanvenor.wwgrantor.util.ResourceUtils;

import java.io.File;
import java.util.Locale;

@SuppressLint("JavascriptInterface")
public class WWLauncher extends Activity {

    private static final String LOG_TAG = "WWLauncher";
    private static final String ASSET_URI = "file:///android_asset/";
    private WebView mWebView;
    /**
     * Set once from the intent; null when the intent carries no data, in which case onCreate loads
     * nothing.
     */
    private Uri mNaviUrl;

    private WWGrantor.AnalyticsCallback mAnalyticsCallback = null;
    /**
     * Turns true only after the analytics callback has registered its script interface; the page
     * reads it through analytics().
     */
    private boolean mAnalyticsEnable = false;
    private ProgressBar mProgressBar;

    private void intentHandler() {
        Intent intent = getIntent();
        mNaviUrl = intent.getData();
    }

    /**
     * Called from page script through the bridge, on a WebView background thread rather than the
     * UI thread, and returns the URL the activity was started with.
     */
    @JavascriptInterface
    public String reload() {
        return mNaviUrl.toString();
    }

    @JavascriptInterface
    public boolean analytics() {
        return mAnalyticsEnable;
    }

    private void setWebView() {

        // The progress bar is looked up in the content view, so setContentView must have run
        // before this method.
        this.mWebView = new WebView(this.getApplicationContext());
        this.mProgressBar = (ProgressBar) findViewById(ResourceUtils.getViewId(this, "web_load_progress"));
        this.mWebView.setFocusable(true);
        this.mWebView.setFocusableInTouchMode(true);

        this.mWebView.setDrawingCacheEnabled(false);
        this.mWebView.setDrawingCacheBackgroundColor(Color.WHITE);
        this.mWebView.setWillNotCacheDrawing(true);
        // These drawing-cache switches are only set on API 22 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            this.mWebView.setAnimationCacheEnabled(false);
            this.mWebView.setAlwaysDrawnWithCacheEnabled(false);

        }
        this.mWebView.setBackgroundColor(Color.WHITE);
        // Scrollbar
        this.mWebView.setScrollbarFadingEnabled(true);
        this.mWebView.setSaveEnabled(true);
        this.mWebView.setNetworkAvailable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        }

        this.mWebView.setDownloadListener(new NaviDownLoadListener());
        this.mWebView.setWebViewClient(new NaviWebViewClient());

        // NaviWebChromeClient is only created here and handed to the callback; with no callback
        // none is built, and the progress bar code in it does not run.
        if (mAnalyticsCallback == null) {

            Logger.warn(LOG_TAG, "AnalyticsCallback is null, ignore webview analytics!");
        } else {
            mAnalyticsCallback.registerJsInterface(this, mWebView, new NaviWebChromeClient());
            mAnalyticsEnable = true;
        }

        // Below API 17 a page could reach any public method through the bridge, reflection included
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Exposes this activity's @JavascriptInterface methods, reload and analytics, to page
            // script as window.NativeInterface.
            this.mWebView.addJavascriptInterface(this, "NativeInterface");
        }

        WebSettings settings = this.mWebView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setGeolocationEnabled(true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            settings.setPluginState(WebSettings.PluginState.OFF);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Both branches keep the platform's default user agent: the static lookup on API 17
            // and later, the view's own setting before that.
            settings.setUserAgentString(WebSettings.getDefaultUserAgent(this));
        } else {
            settings.setUserAgentString(mWebView.getSettings().getUserAgentString());
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.setSavePassword(false);

        }
        settings.setSaveFormData(false);

        // Script is on because the bridge and the analytics interface need it; windows that script
        // opens go to onCreateWindow, since multiple windows are turned off.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportMultipleWindows(false);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            settings.setTextZoom(100);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setEnableSmoothTransition(true);

        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setMediaPlaybackRequiresUserGesture(true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.setAppCacheMaxSize(Long.MAX_VALUE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setEnableSmoothTransition(true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setMediaPlaybackRequiresUserGesture(true);
        }
        // Cache, database and geolocation stores live in separate folders under the app cache
        // directory.
        settings.setAppCachePath(this.getCacheDir().getAbsolutePath() + File.separator + "wv_cache");
        settings.setDatabasePath(this.getCacheDir().getAbsolutePath() + File.separator + "wv_dbcache");
        settings.setGeolocationDatabasePath(this.getCacheDir().getAbsolutePath() + File.separator + "wv_geocache");
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
            settings.setAllowContentAccess(true);
        }
        // File URLs stay loadable so the asset reload page can show; on API 16 and later such
        // pages cannot read other file URLs or cross-origin content.
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and only closes the activity when there is no page
        // to return to or the view is gone.
        if (this.mWebView != null && this.mWebView.canGoBack()) {
            this.mWebView.goBack();
        } else {
            super.onBackPressed();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtils.getLayoutId(this, "navigation"));
        // The analytics callback is taken only when an instance comes back; it must be set before
        // setWebView, which reads it.
        WWGrantor ww = WWGrantor.getInstance(this, null);
        if (null != ww) {
            this.mAnalyticsCallback = ww.getAnalyticsCallback();
        }
        this.intentHandler();
        this.setWebView();
        ((LinearLayout) this.findViewById(ResourceUtils.getViewId(this, "webview"))).addView(this.mWebView);

        // Nothing is loaded when the intent had no data URI.
        if (this.mWebView != null && mNaviUrl != null) {
            mWebView.loadUrl(mNaviUrl.toString());
        }

    }

    @Override
    protected void onDestroy() {

        if (mWebView != null) {

            // The view is hidden, emptied and destroyed before the field is cleared, so later
            // onBackPressed calls see null and fall through to the default.
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    class NaviWebViewClient extends WebViewClient {

        private NaviWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loadable URLs, as judged by URLUtil, stay in this view; others, such as app-specific
            // schemes, go to whatever activity handles ACTION_VIEW, and are dropped when none
            // does. Returning true stops the WebView from handling the URL itself.
            if (URLUtil.isValidUrl(url)) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Switches automatic image loading back on after each page in case it was turned off.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            view.getRootView().setBackgroundColor(Color.WHITE);
            // Replaces the failed page with the bundled reload page and passes the locale, for
            // example "en_US".
            view.loadUrl(ASSET_URI + "reloadPage.html?languageCode=" + Locale.getDefault().getLanguage() + "_"
                    + Locale.getDefault().getCountry());
        }
    }

    class NaviWebChromeClient extends WebChromeClient {

        private NaviWebChromeClient() {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {

            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; below that it is shown and set 10 ahead of the real value,
            // so 40 percent shows as 50.
            if (newProgress == 100) {

                mProgressBar.setVisibility(View.INVISIBLE);
            } else {
                if (mProgressBar.getVisibility() == View.INVISIBLE) {

                    mProgressBar.setVisibility(View.VISIBLE);
                }
                int value = newProgress + 10;

                mProgressBar.setProgress(value);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog,
                                      boolean userGesture, Message resultMsg) {
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {

        }

    }

    class NaviDownLoadListener implements DownloadListener {

        private NaviDownLoadListener() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {

            // The download is not fetched here; its URL goes to an outside app through an
            // ACTION_VIEW intent.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }
    }

}
