/*
 * Shows an H5 page, given by the "h5Url" intent extra, in an X5WebView that sits above a bar of
 * back, forward, home and close buttons, and logs analytics events for those actions. Each
 * navigation request first goes through stopLoadingUrl. That method hands tel, wtai, sms, mailto,
 * market, alipays and weixin links to other apps instead of loading them; every other URL is added
 * to urlHistory and loaded normally. Pressing the back key sets goingBack, so the next navigation
 * can close the activity when it returns to the first recorded URL or repeats the previous back
 * target. Downloads go to an external browser, and callers open the screen through the static
 * start methods, which set the extras that onCreate reads.
 */
package api.global;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.zenvivel.utils.DeviceUtil;
import com.zenvivel.utils.NetWorkUtils;
import com.zenvivel.utils.PackageUtils;
import com.zenvivel.webview.x5.R;
import com.zenvivel.webview.x5.X5WebView;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class X5WebViewActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Holds every URL that passed shouldOverrideUrlLoading, in order. Only index 0 is read, as the
	 * target that makes a back navigation close the activity. The list only grows; the home button
	 * clears the WebView history but not this list.
	 */
	private ArrayList<String> urlHistory = new ArrayList<String>();
	/**
	 * Set by onBackPressed and cleared by the next navigation that is not taken over by another
	 * app, so only the first URL after a back press is checked against urlHistory and lastUrl.
	 */
	private boolean goingBack = false;
	private FrameLayout rootLayout;
    private X5WebView webView;
    private ProgressBar progressBar;
    private Context appContext;
	private ImageView backButton;// 后退控件
	private ImageView forwardButton;// 前进控件
	private ImageView closeButton;// 关闭
	private ImageView homeButton;// 首页
	private String h5Url;
	/**
	 * Holds the URL reached by the previous back navigation; if two back presses in a row lead to
	 * the same URL, the activity finishes.
	 */
	private String lastUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newpage_listview_bk);
    	// Set before initViews constructs the X5WebView, so the static setting is already in place
    	// when the view is created.
    	X5WebView.setSmallWebViewEnabled(true);
    	initViews();
        webView.setWebViewClient(new X5WebView.MyWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            	// A true result means another app took the link; returning true keeps the WebView
            	// from loading it.
            	if (stopLoadingUrl(url)) {
            		return true;
				} else {
					if (goingBack) {
						goingBack = false;
						// Example: with urlHistory [A, B, C], a back navigation to A finishes. If
						// two back presses both lead to B, the second one finishes. finish() does
						// not return early, so the URL is still recorded and passed on to super.
						if (urlHistory.size() > 0 && url.equals(urlHistory.get(0))) {
							finish();
						}
						if (TextUtils.equals(lastUrl, url)) {
							finish();
						}
						lastUrl = url;
					}
					urlHistory.add(url);
					return super.shouldOverrideUrlLoading(webView, url);
				}
            }
            
            @Override
            public void onPageFinished(WebView webView, String url) {
            	super.onPageFinished(webView, url);
            }
        });
        // The object is registered only on API 17 and later, where only @JavascriptInterface
        // methods are visible to page scripts; it exposes Android.onInvokeKeyboard() with an empty
        // body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new Object() {
                @SuppressWarnings("unused")
                @JavascriptInterface
                public void onInvokeKeyboard() {

                }
            }, "Android");
        }
        webView.setWebChromeClient(new X5WebView.MyWebChromeClient(webView) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            	// Progress runs from 0 to 100, matching setMax(100) in initViews. The bar is shown
            	// for any value below 100 and hidden only at exactly 100.
            	progressBar.setProgress(newProgress);
            	if (newProgress != 100) {
            		progressBar.setVisibility(View.VISIBLE);
				}else {
					progressBar.setVisibility(View.GONE);
				}
            }
        });
        WebSettings webSetting = webView.getSettings();
        // createInstance must run before getInstance, which otherwise throws
        // IllegalStateException.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieSyncManager.getInstance().sync();
        
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(false);
        // Every load skips the HTTP cache, so pages are always fetched from the network.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);

        // 20 MB
        webSetting.setAppCacheMaxSize(20971520L);
        // Each storage path is a private directory in the app's data folder; getDir creates it if
        // it is missing.
        webSetting.setAppCachePath(getApplicationContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(getApplicationContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(getApplicationContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        final Intent intent = getIntent();
        // Kept in a field so the home button can reload the same page through loadUrl.
        h5Url = intent.getStringExtra("h5Url");
        loadUrl();
    	// adCode is present only when the activity was started by the three-argument
    	// startX5WebViewActivity, and h_webview is captured only when the value is non-empty.
    	String adCode = intent.getStringExtra("adCode");
    	if (!TextUtils.isEmpty(adCode)) {
    		HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("adCode", adCode);
			AnalyticsOne.getInstance(this).capture("h_webview", hashMap);
		}
        
        webView.setDownloadListener(new DownloadListener() {
        	@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
        		// Every download, whatever its type or size, is passed on by URL alone; the user
        		// agent, content disposition and MIME type are dropped.
        		NetWorkUtils.startBrowserByRI(X5WebViewActivity.this, url);
			}
        });
    }
	
	/**
	 * A null or empty h5Url leaves the WebView blank, both at startup and when home is pressed.
	 */
	private void loadUrl() {
		if (!TextUtils.isEmpty(h5Url)) {
			webView.loadUrl(h5Url);
		}
	}

	private void initViews() {
		appContext = getApplicationContext();
		rootLayout = (FrameLayout) findViewById(R.id.rl_root);
		// The WebView is created in code with this activity as its context and added to rl_root,
		// rather than taken from the layout.
		webView = new X5WebView(this);
		// Full screen height in pixels minus 50 dp converted to pixels. Example: a 1920 px screen
		// where 50 dp is 150 px gives a height of 1770 px.
		int webViewHeight = DeviceUtil.getScreenHeightPixels(appContext) - DeviceUtil.dip2px(appContext, 50);
		rootLayout.addView(webView, new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, webViewHeight));
    	
    	progressBar = (ProgressBar) findViewById(R.id.progressBar1);
    	progressBar.setMax(100);
    	
		backButton = (ImageView) findViewById(R.id.iv_back);
		forwardButton = (ImageView) findViewById(R.id.iv_forward);
		homeButton = (ImageView) findViewById(R.id.iv_home);
		closeButton = (ImageView) findViewById(R.id.iv_close);
		
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back and forward act and log only when the WebView has somewhere to go, so a press that
		// does nothing logs no event.
		if (id == R.id.iv_back) {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				AnalyticsOne.getInstance(this).capture("h_go_back_webview");
			}
		} else if (id == R.id.iv_forward) {
			if (webView != null && webView.canGoForward()) {
				webView.goForward();
				AnalyticsOne.getInstance(this).capture("h_go_forward_webview");
			}
		} else if (id == R.id.iv_home) {
			if (webView != null) {
				// Clears only the WebView's own back/forward list; urlHistory in this activity is
				// kept.
				webView.clearHistory();
				loadUrl();
				AnalyticsOne.getInstance(this).capture("h_home_webview");
			}
		} else if (id == R.id.iv_close) {
			AnalyticsOne.getInstance(this).capture("h_close_webview");
			finish();
		}
	}
	
	/**
	 * Returns true when the URL was handed to another app and must not load in the WebView. Most
	 * checks match a string prefix, but alipays and weixin compare the parsed scheme exactly. Any
	 * exception is swallowed and yields false, so the URL loads normally. This includes the one
	 * substring throws when the URL has no colon, because indexOf then returns -1.
	 */
	public boolean stopLoadingUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Map<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("schema", url.substring(0, url.indexOf(":")));

            // wtai links take the same dialer path as tel; callPhone rewrites them to tel.
            if (url.startsWith("tel:") || url.startsWith("wtai:")) {
                callPhone(url);
                return true;
            }

            if (url.startsWith("sms:")) {
                sendSms(url);
                return true;
            }

            // mailto and market links both go to openInBrowser as a plain VIEW intent.
            if (url.startsWith("mailto:")) {
                openInBrowser(url);
                return true;
            }

            if (url.startsWith("market:")) {
                openInBrowser(url);
                return true;
            }

            if ("alipays".equals(uri.getScheme()) || "weixin".equals(uri.getScheme())) {
                try {
                    // If no app handles the scheme, the exception is ignored but true is still
                    // returned, so the page stays where it is.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }


        } catch (Exception e) {
        }
        return false;
    }
	
	private void callPhone(String u) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        if (u.startsWith("tel:")) {
            intent.setData(Uri.parse(u));
        } else if (u.startsWith("wtai:")) {
            intent.setData(Uri.parse("tel:" + u.substring(u.indexOf(";") + 1)));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
        	startActivity(intent);
        } catch (Exception e) {

        }
    }
	
	/**
	 * Splits sms:ADDRESS?body=TEXT. For sms:5551234?body=hi, the address is 5551234 and the body
	 * is hi, sent as ACTION_SENDTO to smsto:5551234 with an sms_body extra. The body is passed as
	 * is, without URL decoding, and any failure is printed and ignored.
	 */
	private void sendSms(String u) {
        try {
            String body = null;
            String address = null;
            int index = u.indexOf("?body=");
            if (index > 0) {
                body = u.substring(index + "?body=".length());
                System.out.println(body);
                address = u.substring("sms:".length(), index);
            } else {
                address = u.substring("sms:".length());
            }

            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");
            Uri data = Uri.parse("smsto:" + address);
            intent = new Intent(Intent.ACTION_SENDTO, data);
            if (!TextUtils.isEmpty(body)) {
                intent.putExtra("sms_body", body);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Uses com.android.browser's BrowserActivity when PackageUtils reports it installed; otherwise
	 * the system picks any ACTION_VIEW handler. The two intents differ only in the explicit class,
	 * and start failures are printed and ignored.
	 */
	private void openInBrowser(String url) {
        try {
            String browserActivity = "com.android.browser.BrowserActivity";
            String packageName = "com.android.browser";
            boolean installed = PackageUtils.isActivityInstalled(getApplicationContext(), browserActivity, packageName);

            if (installed) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setClassName(packageName, browserActivity);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else { 
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	

    @Override
    protected void onResume() {
        super.onResume();
        
        // Page and session tracking use the simple class name and pair with the pause calls in
        // onPause.
        AnalyticsOne.getInstance(getApplicationContext()).pageResume(this, this.getClass().getSimpleName());
        AnalyticsOne.getInstance(getApplicationContext()).sessionResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        AnalyticsOne.getInstance(getApplicationContext()).pagePause(this, this.getClass().getSimpleName());	
        AnalyticsOne.getInstance(getApplicationContext()).sessionPause(this);
    }
    
    public static void startX5WebViewActivity(Activity activity, String h5Url) {
    	Intent intent = new Intent(activity, X5WebViewActivity.class);
    	intent.putExtra("h5Url", h5Url);
    	activity.startActivity(intent);
    }
    
    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so it can be called from a non-Activity Context, such as the
     * application or a service.
     */
    public static void startX5WebViewActivityTwo(Context activity, String h5Url) {
    	Intent intent = new Intent(activity, X5WebViewActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.putExtra("h5Url", h5Url);
    	activity.startActivity(intent);
    }
    
    /**
     * Also passes adCode, which onCreate reports as the h_webview event.
     */
    public static void startX5WebViewActivity(Activity activity, String h5Url, String adCode) {
    	Intent intent = new Intent(activity, X5WebViewActivity.class);
    	intent.putExtra("h5Url", h5Url);
    	intent.putExtra("adCode", adCode);
    	activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
    	// When the WebView can go back, the key moves back through page history and arms goingBack
    	// for the check in shouldOverrideUrlLoading; otherwise the activity closes as usual.
    	if (webView != null && webView.canGoBack()) {
    		goingBack = true;
    		webView.goBack();
		}else {
			super.onBackPressed();
		}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (webView != null) {
    		// Detaches the WebView from rl_root first, so it is out of the view hierarchy when it
    		// is destroyed.
    		rootLayout.removeAllViews();
    		webView.destroy();
		}
    }
}
