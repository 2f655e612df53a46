/*
 * Exercises SplashActivity's ad flow against AdServer on a fixed loopback port. It covers showing
 * and skipping an ad; falling through to MainActivity on no network, a server error or missing
 * manifest metadata; GIF ads; click actions; the daily show limit; and the carousel index kept by
 * GlobalConfigMgr. The splash reads its server from the splash.server system property, which some
 * tests point at other paths and always restore in finally. Every path ends in assertOpenedMain,
 * since each outcome must start MainActivity and finish the splash. Timed endings are driven by
 * idling the main looper for a set Duration.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.R;
import com.ralrotro.splashs.util.GlobalConfigMgr;
import com.ralrotro.splashs.view.IdoSplash;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HexFormat;

import api.global.X5WebViewActivity;
import server.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The address the splash.server property is restored to. AdServer must answer here with the
     * two ad pages and the APK.
     */
    private static final String SERVER = "http://127.0.0.1:18082";

    private Context app;

    @Before
    public void setUp() throws Exception {
        // Glide's engine is static: drop the one an earlier test left with loads whose results
        // went to a main looper that has been reset since
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // tearDown is not public, so it is reached by reflection. It runs before AdServer.start so
        // that every test begins with a new Glide.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        AdServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static View view(SplashActivity splash, int id) {
        return splash.findViewById(id);
    }

    private static void assertOpenedMain(SplashActivity splash) {
        // getNextStartedActivity consumes this Intent, so a later call returns whatever the splash
        // started next, such as the ad's page.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Shows the ad, clicks it and returns what the click opened after MainActivity. */
    private static Intent clickAd() {
        final SplashActivity splash = launch();
        // The click listener is attached only once the ad is shown, so waiting for it avoids
        // clicking an empty view.
        Await.until(() -> view(splash, R.id.ggimage).hasOnClickListeners());
        view(splash, R.id.ggimage).performClick();
        assertOpenedMain(splash);
        // The ad's own action runs after MainActivity has been started, so idling the looper is
        // what produces the second Intent.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheAdUntilItEndsAndALaterRunSkips() {
        final SplashActivity first = launch();
        // Skip turns visible once the ad is on screen, and nothing has been started at that point.
        Await.until(() -> view(first, R.id.skipText).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(first).getNextStartedActivity());
        // Five seconds of looper time outlasts the ad's countdown, which then opens MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertOpenedMain(first);

        // The later run shows its ad as well, and this time the Skip click ends it.
        final SplashActivity later = launch();
        Await.until(() -> view(later, R.id.skipText).getVisibility() == View.VISIBLE);
        view(later, R.id.skipText).performClick();
        assertOpenedMain(later);
    }

    @Test
    public void noNetworkOrAServerErrorFails() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getActiveNetworkInfo();
        // The original NetworkInfo is kept so the second half can restore the connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity offline = launch();
        assertOpenedMain(offline);
        // With no network, no ad view is added to the container at all.
        assertEquals(0, ((ViewGroup) view(offline, R.id.container)).getChildCount());

        shadowOf(cm).setActiveNetworkInfo(mobile);
        // A path the server does not serve produces an error answer. Skip stays hidden because no
        // ad was ever shown.
        System.setProperty("splash.server", SERVER + "/missing");
        try {
            final SplashActivity failing = launch();
            Await.until(() -> failing.isFinishing());
            assertOpenedMain(failing);
            assertEquals(View.GONE, view(failing, R.id.skipText).getVisibility());
        } finally {
            System.setProperty("splash.server", SERVER);
        }
    }

    @Test
    public void aGifAdUnderASecondStillEnds() throws Exception {
        // two 1x1 frames of 0.1 s each, served on a port of its own
        String frame = "21f904000a0000002c0000000001000100000202440100";
        final byte[] gif = HexFormat.of().parseHex("47494638396101000100800000000000ffffff" + frame + frame + "3b");
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/short.gif", exchange -> {
            exchange.sendResponseHeaders(200, gif.length);
            exchange.getResponseBody().write(gif);
            exchange.close();
        });
        server.start();
        try {
            final SplashActivity splash = launch();
            final View skip = view(splash, R.id.skipText);
            Await.until(() -> skip.getVisibility() == View.VISIBLE);
            // the ad's image is shown; now the GIF, whose ready callback shows Skip again
            skip.setVisibility(View.GONE);
            ((IdoSplash) ReflectionHelpers.getField(splash, "splash"))
                    .showImgView("http://127.0.0.1:" + server.getAddress().getPort() + "/short.gif", 0, "gif");
            // showImgView is called through the private splash field, and Skip turning visible
            // again marks the GIF as ready.
            Await.until(() -> skip.getVisibility() == View.VISIBLE);
            // Two seconds of looper time is far longer than the short GIF, so the splash must then
            // have opened MainActivity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertOpenedMain(splash);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aManifestWithoutMetaDataFails() {
        // With metaData set to null, the splash ends at once without an ad, just as it does after
        // a server error.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = null;
        final SplashActivity splash = launch();
        Await.until(() -> splash.isFinishing());
        assertOpenedMain(splash);
        assertEquals(View.GONE, view(splash, R.id.skipText).getVisibility());
    }

    @Test
    public void aClickOpensTheAdsPageOrDownloadsItsApk() {
        // Each launch moves to the next ad in the carousel. The first two clicks open their pages
        // in X5WebViewActivity under the h5Url extra, and the third downloads an APK.
        Intent page = clickAd();
        assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(SERVER + "/page/1.html", page.getStringExtra("h5Url"));

        assertEquals(SERVER + "/page/2.html", clickAd().getStringExtra("h5Url"));

        clickAd();
        // The download is written under external storage as IBOX/download/<package>_3.apk.
        // Reaching the full length means the download is complete.
        final File apk = new File(Environment.getExternalStorageDirectory(),
                "IBOX/download/" + AdServer.APK_PACKAGE + "_3.apk");
        Await.until(() -> apk.length() == AdServer.APK.length);
    }

    @Test
    public void theThirdPartySplashRunsWhenTheServerSaysSo() {
        // The sdk path makes the splash hand over to the third-party splash. Three children in
        // itemlayout and a hidden mysplayout show that it has taken over.
        System.setProperty("splash.server", SERVER + "/sdk");
        try {
            final SplashActivity splash = launch();
            Await.until(() -> ((ViewGroup) view(splash, R.id.itemlayout)).getChildCount() == 3);
            assertEquals(View.GONE, view(splash, R.id.mysplayout).getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertOpenedMain(splash);
        } finally {
            System.setProperty("splash.server", SERVER);
        }
    }

    @Test
    public void theFourthShowOfADaySkipsUntilTheNextDay() {
        // Three launches each show an ad. The fourth launch on the same day opens MainActivity
        // with an empty container.
        for (int i = 0; i < 3; i++) {
            SplashActivity shown = launch();
            assertEquals(1, ((ViewGroup) view(shown, R.id.container)).getChildCount());
        }
        SplashActivity fourth = launch();
        assertOpenedMain(fourth);
        assertEquals(0, ((ViewGroup) view(fourth, R.id.container)).getChildCount());

        // Storing an earlier show day makes the count start again, so the next launch shows an ad.
        GlobalConfigMgr.setShowTime(app, "20000101");
        assertEquals(1, ((ViewGroup) view(launch(), R.id.container)).getChildCount());
    }

    @Test
    public void theCarouselGoesOnFromTheStoredIndexAndSkipsInstalledApps() {
        // A stored index of 1 means this launch shows the second ad and then stores 2.
        GlobalConfigMgr.setLunBoIndex(app, 1);
        assertEquals(SERVER + "/page/2.html", clickAd().getStringExtra("h5Url"));
        assertEquals(2, (int) GlobalConfigMgr.getLunBoIndex(app));

        // the list got shorter than the stored index: start again at the first ad
        GlobalConfigMgr.setLunBoIndex(app, 7);
        assertEquals(SERVER + "/page/1.html", clickAd().getStringExtra("h5Url"));

        PackageInfo installed = new PackageInfo();
        installed.packageName = AdServer.APK_PACKAGE;
        // With the APK's package marked as installed, the download ad at index 2 is skipped, and
        // the splash ends without showing an ad.
        shadowOf(app.getPackageManager()).installPackage(installed);
        GlobalConfigMgr.setLunBoIndex(app, 2);
        final SplashActivity splash = launch();
        Await.until(() -> splash.isFinishing());
        assertOpenedMain(splash);
        assertEquals(View.GONE, view(splash, R.id.skipText).getVisibility());
    }
}
