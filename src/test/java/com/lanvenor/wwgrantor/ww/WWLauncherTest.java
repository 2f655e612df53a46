package com.lanvenor.wwgrantor.ww;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lanvenor.wwgrantor.WWGrantor;
import com.ralrotro.bookstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WWLauncherTest {
    private static final String PAGE = "http://127.0.0.1:18082/page/2.html";

    @Test
    public void opensTheIconsPageAndReloadsItFromTheErrorPage() {
        final List<Activity> registered = new ArrayList<Activity>();
        WWGrantor.getInstance(RuntimeEnvironment.getApplication(), new WWGrantor.AnalyticsCallback() {
            @Override
            public void registerJsInterface(Activity activity, WebView webView, WebChromeClient client) {
                registered.add(activity);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WWLauncher.class)
                .setData(Uri.parse(PAGE));
        WWLauncher launcher = Robolectric.buildActivity(WWLauncher.class, intent).setup().get();

        assertSame(launcher, registered.get(0));
        WebView web = (WebView) ((LinearLayout) launcher.findViewById(R.id.webview)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(PAGE, shadow.getLastLoadedUrl());

        shadow.getWebViewClient().onReceivedError(web, -2, "host lookup", PAGE);
        assertTrue(shadow.getLastLoadedUrl().startsWith("file:///android_asset/reloadPage.html?languageCode="));
        assertEquals(PAGE, launcher.reload());
    }
}
