/*
 * Tests the WWLauncher page activity and two helpers. The launcher loads the page given as intent
 * data into a WebView inside R.id.webview. It falls back to an asset error page whose reload
 * returns the failed page, and it registers itself as the JavaScript bridge only from API 17 on.
 * DeviceId keeps its first id, and ImageUtils saves a bitmap under the URL's file name.
 */
package com.lanvenor.wwgrantor.ww;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lanvenor.wwgrantor.device.DeviceId;
import com.lanvenor.wwgrantor.util.ImageUtils;
import com.ralrotro.bookstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WWLauncherTest {
    private static final String PAGE = "http://127.0.0.1:18082/page/2.html";

    @Test
    public void opensTheIconsPageAndReloadsItFromTheErrorPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WWLauncher.class)
                .setData(Uri.parse(PAGE));
        WWLauncher launcher = Robolectric.buildActivity(WWLauncher.class, intent).setup().get();

        WebView web = (WebView) ((LinearLayout) launcher.findViewById(R.id.webview)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        // App's WWGrantor callback put analytics' JS interceptor on the page
        assertTrue(shadow.getWebChromeClient().getClass().getName().startsWith("com.lanvenor.analyticsone."));
        assertEquals(PAGE, shadow.getLastLoadedUrl());

        // Calling the client's error callback directly acts as a failed load; the launcher then
        // shows the asset error page, and reload() still gives back the page that failed.
        shadow.getWebViewClient().onReceivedError(web, -2, "host lookup", PAGE);
        assertTrue(shadow.getLastLoadedUrl().startsWith("file:///android_asset/reloadPage.html?languageCode="));
        assertEquals(PAGE, launcher.reload());
        assertSame(launcher, shadow.getJavascriptInterface("NativeInterface"));
    }

    @Test
    public void belowApi17ThePageGetsNoBridge() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is changed through reflection for this test only and restored in finally, so
        // later tests in the same process see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WWLauncher.class)
                    .setData(Uri.parse(PAGE));
            WWLauncher launcher = Robolectric.buildActivity(WWLauncher.class, intent).setup().get();
            WebView web = (WebView) ((LinearLayout) launcher.findViewById(R.id.webview)).getChildAt(0);
            assertNull(shadowOf(web).getJavascriptInterface("NativeInterface"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void theDeviceIdStaysAsFirstMade() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        // The first call makes the id while the phone-state permission is not yet granted.
        String first = DeviceId.getDeviceId(app);
        // the phone-state permission comes later: the id still is the first one
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        assertEquals(first, DeviceId.getDeviceId(app));
    }

    @Test
    public void aSavedImageLandsInTheCacheUnderItsFileName() {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // The file name is the URL's last segment, 1.png, written into the given directory; a
        // length above 0 shows the bitmap was actually written.
        ImageUtils.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "http://127.0.0.1:18082/img/1.png",
                cache.getPath());
        assertTrue(new File(cache, "1.png").length() > 0);
    }
}
