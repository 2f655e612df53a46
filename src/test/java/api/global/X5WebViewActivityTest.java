/*
 * Robolectric tests of the in-app web page screen. Each test builds the activity with the start
 * url in the h5Url extra, takes the platform WebView out of the X5WebView that is the root
 * layout's first child, and drives it through the shadow's captured clients and history. They
 * cover the toolbar buttons and back key over a faked history, which url schemes are handed to
 * other apps, the prompt-based JS bridge, the API 17 gate on the Android interface, and whether a
 * destroyed activity can be collected.
 */
package api.global;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zenvivel.webview.x5.R;
import com.zenvivel.webview.x5.SecurityJsBridgeBundle;
import com.zenvivel.webview.x5.X5WebView;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class X5WebViewActivityTest {
    private static final String HOME = "http://127.0.0.1:18082/page/1.html";
    private static final String NEXT = "http://127.0.0.1:18082/page/2.html";

    /**
     * Returns a controller that has not yet created the activity, so each test chooses how far
     * through the lifecycle to drive it.
     */
    private static ActivityController<X5WebViewActivity> build() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5WebViewActivity.class)
                .putExtra("h5Url", HOME);
        return Robolectric.buildActivity(X5WebViewActivity.class, intent);
    }

    private X5WebViewActivity start() {
        // setup runs create, start, post-create, resume and visible, so the screen has already
        // begun loading HOME.
        return build().setup().get();
    }

    private static WebView webOf(X5WebViewActivity activity) {
        FrameLayout root = (FrameLayout) activity.findViewById(R.id.rl_root);
        // Fails with a ClassCastException if the layout puts anything other than an X5WebView at
        // index 0.
        return (WebView) ((X5WebView) root.getChildAt(0)).getView();
    }

    @Test
    public void buttonsProgressAndBackKeyWalkThePages() {
        X5WebViewActivity activity = start();
        WebView web = webOf(activity);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(HOME, web.getUrl());

        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressBar1);
        // Calls the screen's chrome client directly, as the engine would while loading.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // the page's link to NEXT followed
        shadow.pushEntryToHistory(HOME);
        shadow.pushEntryToHistory(NEXT);
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(HOME, web.getUrl());
        activity.findViewById(R.id.iv_forward).performClick();
        assertEquals(NEXT, web.getUrl());
        activity.findViewById(R.id.iv_home).performClick();
        assertTrue(shadow.wasClearHistoryCalled());
        assertEquals(HOME, web.getUrl());

        // Refilled because the home button cleared the history.
        shadow.pushEntryToHistory(HOME);
        shadow.pushEntryToHistory(NEXT);
        // The first press steps back a page and keeps the activity; with no page behind, the
        // second finishes it.
        activity.onBackPressed();
        assertEquals(HOME, web.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneSmsAndMarketLinksGoToOtherApps() {
        X5WebViewActivity activity = start();
        WebView web = webOf(activity);
        ShadowActivity shadowActivity = shadowOf(activity);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();

        // true means the screen took the url itself instead of loading it in the page.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        Intent dial = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // The query's body moves into the sms_body extra, and the address becomes an smsto: uri
        // without the query.
        assertTrue(client.shouldOverrideUrlLoading(web, "sms:10086?body=hello"));
        Intent sms = shadowActivity.getNextStartedActivity();
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));

        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=a.b"));
        assertEquals("market://details?id=a.b", shadowActivity.getNextStartedActivity().getDataString());

        // An ordinary http url stays in the WebView, so the client returns false.
        assertFalse(client.shouldOverrideUrlLoading(web, NEXT));
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPagePromptCallsTheBridgeMethodItNames() {
        X5WebViewActivity activity = start();
        WebView web = webOf(activity);
        final boolean[] called = {false};
        ((X5WebView) ((FrameLayout) activity.findViewById(R.id.rl_root)).getChildAt(0))
                .addJavascriptBridge(new SecurityJsBridgeBundle("app", "close") {
                    @Override
                    public void onCallMethod() {
                        called[0] = true;
                    }
                });
        // The listener ignores the answer; only the result's state is checked afterward.
        JsPromptResult answer = new JsPromptResult(result -> { });
        // The message carries the method name after the "::" separator and the default value
        // carries the block name, matching the bundle's "app" and "close"; true means the chrome
        // client consumed the prompt.
        assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, HOME, "local_js_bridge::close", "app", answer));
        assertTrue(called[0]);
        // answered, so the page's prompt() returns
        assertTrue(answer.getResult());
    }

    @Test
    public void belowApi17ThePageGetsNoBridge() {
        // At the test's default SDK level the page gets the Android interface.
        assertNotNull(shadowOf(webOf(start())).getJavascriptInterface("Android"));
        int sdk = Build.VERSION.SDK_INT;
        // ReflectionHelpers overwrites the final static SDK_INT for the whole process, so the
        // finally block restores it to keep later tests unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
        try {
            // A fresh activity built while the level reads 16 registers no Android interface.
            assertNull(shadowOf(webOf(start())).getJavascriptInterface("Android"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aClosedPageIsNotKeptByTheWebView() throws Exception {
        // Drives the full lifecycle to destroy and keeps only a weak reference, so any strong
        // reference left in the WebView or a static field keeps the activity alive and fails the
        // test.
        WeakReference<X5WebViewActivity> closed = new WeakReference<>(build().setup().pause().stop().destroy().get());
        // System.gc is only a request, so it is retried up to ten times with 50 ms sleeps, about
        // half a second at most, stopping as soon as the reference clears.
        for (int i = 0; i < 10 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(closed.get());
    }
}
