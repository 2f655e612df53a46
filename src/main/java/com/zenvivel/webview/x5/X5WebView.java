/*
 * Configures an X5 WebView and routes what its pages ask for. Each constructor stores the
 * application context in a static field before applying settings, so the static helpers here
 * (stopLoadingUrl and the intent launchers) only work after at least one view has been built.
 * MyWebViewClient passes every navigation to UMHybrid analytics and then to stopLoadingUrl, which
 * hands phone, SMS, mail, market and payment schemes to other apps. MyWebChromeClient turns
 * prompt() calls that carry the local_js_bridge:: prefix into calls on SecurityJsBridgeBundle
 * objects registered in the view's bridge map. The tbs_ hooks forward touch and scroll events
 * unchanged to the matching super_ methods.
 */
package com.zenvivel.webview.x5;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivel.utils.NetWorkUtils;
import com.zenvivel.utils.PackageUtils;
import com.zenvivel.utils.Utilities;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.hybrid.UMHybrid;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class X5WebView extends WebView {

    public static final String tag = "X5WebView";

    /**
     * Instance tag taken from the runtime class name, so a subclass logs under its own name; the
     * download listener uses it.
     */
    private final String TAG = getClass().getSimpleName();

    public X5WebView(Context context) {
        super(context);
        // The context must be assigned before initWebViewSettings, which reads it to create the
        // cache, database and geolocation directories.
        X5WebView.context = context.getApplicationContext();
        this.initWebViewSettings();
        this.setBackgroundColor(85621);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        X5WebView.context = context.getApplicationContext();

        this.initWebViewSettings();
        // The listener returns false, so it never consumes a touch and every event still reaches
        // the view's own handling.
        this.getView().setClickable(true);
        this.getView().setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
    }
    /**
     * Logs the raw URL, decodes it as UTF-8 and passes it to UMHybrid with the view. Any
     * exception, for example bad percent-escapes, is printed and swallowed, so a failure here
     * never stops shouldOverrideUrlLoading from going on to stopLoadingUrl.
     */
    public static void UMHybridAnalytics(WebView view, String url) {
        try {
            Log.e("UMHybrid", "shouldOverrideUrlLoading " + "url:" + url);
            String decodeUrl = URLDecoder.decode(url, "UTF-8");
            UMHybrid.getInstance(context).execute(decodeUrl, view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * Static and shared by every instance; the most recently constructed view sets it, and all
	 * static launchers start activities through it.
	 */
	private static Context context; 

    /**
     * Created lazily on the first addJavascriptBridge call; it stays null until then, which
     * onJsPrompt checks before any lookup.
     */
    private Map<String, Object> mJsBridges;

    /**
     * Static, so one call to setSmallWebViewEnabled affects every view's chrome client.
     */
    private static boolean isSmallWebViewDisplayed = false;

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings() {
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAppCacheEnabled(true);

        webSetting.setDatabaseEnabled(true);

        // Each getDir call creates the named directory under the app's private storage if it is
        // missing, and its path is handed to the engine.
        String appCachePath = X5WebView.context.getDir("appcache", X5WebView.context.MODE_PRIVATE).getPath();
        webSetting.setAppCachePath(appCachePath);

        String databasePath = X5WebView.context.getDir("databases", X5WebView.context.MODE_PRIVATE).getPath();
        webSetting.setDatabasePath(databasePath);

        webSetting.setGeolocationDatabasePath(X5WebView.context.getDir("geolocation", X5WebView.context.MODE_PRIVATE)
                .getPath());
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        // createInstance has to run before getInstance, otherwise there is no sync manager for the
        // following sync call.
        CookieSyncManager.createInstance(X5WebView.context);
        CookieSyncManager.getInstance().sync();

        // Downloads are never fetched by the view itself; the URL goes to
        // NetWorkUtils.startBrowserByRI with the application context.
        setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                TbsLog.d(TAG, "url: " + url);
                NetWorkUtils.startBrowserByRI(X5WebView.context, url);
            }
        });
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * Sets the flag that is logged when a page asks to open a new window.
     * 
     * @param isSupported
     */
    public static void setSmallWebViewEnabled(boolean isSupported) {
        X5WebView.isSmallWebViewDisplayed = isSupported;
    }

    /**
     * add js bridges.
     * 
     * @param jsBridgeBundle
     *            bundle instance implemented
     *            <strong
     *            >SecurityJsBridgeBundle</strong>
     */
    public void addJavascriptBridge(SecurityJsBridgeBundle jsBridgeBundle) {
        // Bridges are keyed by block and method name; a second bundle with the same pair replaces
        // the first, and a null bundle is ignored after the map exists.
        if (null == mJsBridges) {
            mJsBridges = new HashMap<String, Object>(5);
        }

        if (null != jsBridgeBundle) {
            String key = "block" + jsBridgeBundle.getJsBlockName() + "-method"
                    + jsBridgeBundle.getMethodName();
            mJsBridges.put(key, jsBridgeBundle);
        }

    }

    /**
     * Builds the same key as addJavascriptBridge and runs the bundle if present. Example: method
     * "share" with block "page" looks up "blockpage-methodshare"; returns false when no bridges
     * were ever added or the key is absent.
     */
    private boolean onJsPrompt(String methodName, String blockName) {

        String key = "block" + blockName + "-method" + methodName;
        boolean result = false;
        if (null != mJsBridges && mJsBridges.containsKey(key)) {
            SecurityJsBridgeBundle bundle = (SecurityJsBridgeBundle) mJsBridges.get(key);
            bundle.onCallMethod();
            result = true;
        }

        return result;
    }

    /**
     * A null prompt message counts as not a bridge call.
     */
    private boolean isMsgPrompt(String prompt) {
        if (null != prompt && prompt.startsWith("local_js_bridge::")) {
            return true;
        }
        return false;
    }

    public static class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Analytics runs first; the return value only reflects whether stopLoadingUrl handed
            // the URL to another app, and false lets the view load it.
            UMHybridAnalytics(view, url);
            return stopLoadingUrl(url);
        }

        public void onPageFinished(WebView view, String url) {
            // Runs setWebViewFlag in the loaded page after every page finish.
            view.loadUrl("javascript:setWebViewFlag()");
            // A page-start analytics event is recorded only when the URL contains the fixed
            // marker.
            if (!TextUtils.isEmpty(url) && url.contains("pages.media.example")) {
                MobclickAgent.onPageStart("pages.media.example");
            }

        }
    }

    public boolean tbs_dispatchTouchEvent(MotionEvent event, View superCalled) {
        // Forwards to the default dispatch and logs the action code with whether the event was
        // consumed; superCalled is not used in any of these hooks.
        boolean result = super_dispatchTouchEvent(event);
        Log.d("X5WebView", "dispatchTouchEvent " + event.getAction() + " " + result);
        return result;
    }

    public boolean tbs_onInterceptTouchEvent(MotionEvent event, View superCalled) {

        boolean result = super_onInterceptTouchEvent(event);
        return result;
    }

    protected void tbs_onScrollChanged(int l, int t, int oldl, int oldt, View superCalled) {

        super_onScrollChanged(l, t, oldl, oldt);
    }

    protected void tbs_onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View superCalled) {

        super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    protected void tbs_computeScroll(View superCalled) {

        super_computeScroll();
    }

    protected boolean tbs_overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View superCalled) {

        return super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    private TextView title;

    public void setTitle(TextView title) {
        this.title = title;

    }

    protected boolean tbs_onTouchEvent(MotionEvent event, View superCalled) {

        boolean result = super_onTouchEvent(event);
        return result;

    }

    /**
     * Hands phone, sms, mail, market and payment links to other apps.
     * 
     * @return true if the url was handled here
     */
    public static boolean stopLoadingUrl(String url) {
        // Any exception inside the try returns false. A URL with no colon makes indexOf return -1,
        // so substring(0, -1) throws and the URL is left for the view to load; a null URL fails
        // the same way.
        boolean result = false;
        try {
            Uri uri = Uri.parse(url);
            Map<String, String> paramMap = new HashMap<String, String>();
            String schema = url.substring(0, url.indexOf(":"));
            paramMap.put("schema", schema);
            // Prefix checks run in order, so the first matching scheme wins; unmatched schemes
            // keep result false.
            if (url.startsWith("tel:") || url.startsWith("wtai:")) {
                callPhone(url);
                result = true;
            } else if (url.startsWith("sms:")) {
                sendSMS(url);
                result = true;
            } else if (url.startsWith("mailto:")) {
                other(url);
                result = true;
            } else if (url.startsWith("market:")) {
                other(url);
                result = true;
            } else if ("alipays".equals(uri.getScheme()) || "weixin".equals(uri.getScheme())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    result = true;
                } catch (ActivityNotFoundException ignore) {
                    result = true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return result;
    }

    private static void callPhone(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        if (url.startsWith("tel:")) {
            intent.setData(Uri.parse(url));
        } else if (url.startsWith("wtai:")) {
            intent.setData(Uri.parse("tel:" + url.substring(url.indexOf(";") + 1)));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // intercept exception,Activity not found
        }
    }

    private static void sendSMS(String url) {
        try {
            // Example: "sms:123?body=hi" gives index 7, body "hi" and address "123"; without
            // "?body=" the whole rest after "sms:" is the address. The index can never be 0 here
            // because the URL starts with "sms:".
            int index = url.indexOf("?body=");
            String address = null;
            String body = null;
            if (index > 0) {
                body = url.substring(index + "?body=".length());
                System.out.println(body);
                address = url.substring("sms:".length(), index);
            } else {
                address = url.substring("sms:".length());
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");
            Uri data = Uri.parse("smsto:" + address);
            // The intent started is this ACTION_SENDTO one to smsto:address; the body is added as
            // the sms_body extra only when non-empty.
            intent = new Intent(Intent.ACTION_SENDTO, data);
            if (!TextUtils.isEmpty(body)) {
                intent.putExtra("sms_body", body);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void other(String url) {
        try {
                // If the stock browser activity is installed it is targeted by class name;
                // otherwise an implicit VIEW intent lets the system pick the handler.
                if (PackageUtils.isActivityInstalled(Utilities.getApplicationContext(),
                        "com.android.browser.BrowserActivity", "com.android.browser")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void pay(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class MyWebChromeClient extends WebChromeClient {
        /**
         * The owning view, needed because the bridge lookup methods are instance members of
         * X5WebView.
         */
        private X5WebView x5;

        public MyWebChromeClient(X5WebView webView) {
            x5 = webView;
        }

        View myVideoView;
        View myNormalView;
        IX5WebChromeClient.CustomViewCallback callback;

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        // / 视频播放相关的方法
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {

        }

        /**
         * 视频播放退出的方法
         */
        @Override
        public void onHideCustomView() {
            // The callback is told the custom view is hidden and then cleared, so a second call
            // does not notify it again.
            if (callback != null) {
                callback.onCustomViewHidden();
                callback = null;
            }
            // Swaps the video view for myNormalView inside the same parent; this assumes
            // myVideoView is still attached, since getParent is used without a check.
            if (myVideoView != null) {

                ViewGroup vp = (ViewGroup) (myVideoView.getParent());
                vp.removeView(myVideoView);
                vp.addView(myNormalView);
            }

        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
            super.openFileChooser(uploadFile, acceptType, captureType);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // True is returned whether or not the flag is set, so the engine treats the request as
            // handled; resultMsg is never used, so no new window is created.
            if (isSmallWebViewDisplayed) {
                Log.i(tag, "isSmallWebViewDisplayed = TRUE !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                return true;
            }
            return true;
        }

        /*
         * (non-Javadoc)
         * @see com.tencent.smtt.sdk.WebChromeClient#onReceivedTitle(com.tencent.smtt.sdk.WebView,
         * java.lang.String)
         */
        @Override
        public void onReceivedTitle(WebView view, final String title) {
            super.onReceivedTitle(view, title);
            Log.i(tag, "webpage title is " + title);

        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Bridge prompts carry the method name after the prefix in the message and the block
            // name in defaultValue, matching the key built by addJavascriptBridge.
            if (x5.isMsgPrompt(message)) {
                boolean called = x5.onJsPrompt(message.substring("local_js_bridge::".length()), defaultValue);
                if (called) {
                    // the page waits in prompt() until the dialog it asked for is answered
                    result.confirm();
                }
                // When no bridge matched, false leaves the prompt to the engine's default
                // handling.
                return called;
            } else {
                // Prompts without the prefix get the base class behaviour.
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        }
    }

}
