/*
 * Tests AnalyticsOne and DotAnalytics end to end. Events and user info become lines in logs under
 * files/analytics-logs; these are rolled, gzip-packed and posted to CollectorServer, whose fixed
 * and variable data the tests search. The static helpers are shared with the rolling tests. logs()
 * reads open logs and packs together, so a check holds whatever stage a line has reached. Further
 * tests cover the JavaScript prompt bridge, a page with no name, and once-a-day events.
 */
package com.lanvenor.analyticsone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.lanvenor.analytics.DotAnalytics;
import com.lanvenor.analytics.PolicyParser;
import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.app.TestApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import server.CollectorServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.Bare.class)
public class AnalyticsOneTest {

    /**
     * Decodes as ISO-8859-1, so each byte becomes exactly one char and any content becomes a
     * searchable string. IO errors, including a truncated pack's EOFException, come out as
     * UncheckedIOException.
     */
    public static String gunzip(byte[] gz) {
        try {
            return new String(new GZIPInputStream(new ByteArrayInputStream(gz)).readAllBytes(), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** What the event logs under files/analytics-logs hold now. */
    public static String logs(Application app) {
        StringBuilder text = new StringBuilder();
        File[] files = new File(app.getFilesDir(), "analytics-logs").listFiles();
        // A missing directory gives null from listFiles, which is read as no files.
        for (File file : files == null ? new File[0] : files) {
            try {
                // Packs are decompressed, plain logs are read as they are, and all texts are
                // appended in listing order.
                text.append(file.getName().endsWith(".gz") ? gunzip(Files.readAllBytes(file.toPath()))
                        : new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
            } catch (NoSuchFileException e) {
                // uploaded and deleted, or rolled, since the listing
            } catch (UncheckedIOException e) {
                // a pack still being written; a later look reads it whole
                if (!(e.getCause() instanceof EOFException)) throw e;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return text.toString();
    }

    /** As in a fresh process: StoredPreferencesUtils keeps the first application's preferences. */
    public static void freshProcess() throws ReflectiveOperationException {
        // getDeclaredField with setAccessible lets the reflective write go through whatever the
        // field's access is; a static field is written with a null instance.
        Field stored = StoredPreferencesUtils.class.getDeclaredField("storedPreferences");
        stored.setAccessible(true);
        stored.set(null, null);
    }

    public static void wifiOn(Application app) {
        // Reports a connected Wi-Fi network as active; the tests that expect uploads call this
        // first.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    @Test
    public void eventsAndUserInfoReachTheCollectorAndItsPolicyIsLoaded() throws Exception {
        CollectorServer.start();
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        wifiOn(app);
        // Only data arriving after these counts is searched below, so earlier uploads to the same
        // server cannot satisfy the waits.
        int fixedBefore = CollectorServer.fixedData().size();
        int variableBefore = CollectorServer.variableData().size();
        // the systems are up already (as after a first start), so only AnalyticsOne's own wait counts
        DotAnalytics.getInstance(app);
        GoogleAnalytics.getInstance(app);
        long start = System.currentTimeMillis();
        AnalyticsOne analytics = AnalyticsOne.getInstance(app);
        assertTrue(System.currentTimeMillis() - start < 3000);
        // Both singletons report under the same app id.
        assertEquals(DotAnalytics.getInstance(app).getAppId(), analytics.getAppId());

        // a new user: its info and its first (p0) event go out; a p0 pack is built once the last is sent
        Await.until(() -> CollectorServer.fixedData().stream().skip(fixedBefore).anyMatch(json -> json.contains(app.getPackageName())));
        Await.until(() -> CollectorServer.variableData().stream().skip(variableBefore).anyMatch(u -> gunzip(u.data).contains("USER_INCREASE"))
                && !logs(app).contains("USER_INCREASE"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        analytics.pageResume(activity, "Shelf");
        analytics.sessionResume(activity);
        Map<String, String> properties = new HashMap<>();
        // The prior property carries the priority; 0 puts this capture at the p0 level that the
        // next wait expects to be uploaded.
        properties.put("prior", "0");
        analytics.capture("flow_click", properties);
        analytics.pagePause(activity, "Shelf");
        analytics.sessionPause(activity);

        // the p0 event is rolled, packed and uploaded at once
        Await.until(() -> CollectorServer.variableData().stream().anyMatch(u -> gunzip(u.data).contains("flow_click")));
        Await.until(() -> logs(app).contains("PAGE_PAUSE") && logs(app).contains("Shelf"));
        // a session paused for longer than its expired period is complete
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Await.until(() -> logs(app).contains("SESSION_EVENT"));

        // The next policy fetch is answered with this interval; the fetch is started by sending
        // the alarm whose intent carries requestCode 4.
        CollectorServer.setPolicy("<policy><aliveReportInterval>4321</aliveReportInterval></policy>");
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Waits until such an alarm is scheduled, then sends its PendingIntent directly instead of
        // letting alarm time pass.
        Await.until(() -> alarms.getScheduledAlarms().stream().anyMatch(
                a -> shadowOf(a.operation).getSavedIntent().getIntExtra("requestCode", -1) == 4));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("requestCode", -1) == 4) {
                alarm.operation.send();
            }
        }
        Await.until(() -> PolicyParser.getInstance(app).aliveReportInterval == 4321);
    }

    @Test
    public void aPagesPromptBecomesACapture() {
        Application app = RuntimeEnvironment.getApplication();
        WebView webView = new WebView(app);
        AnalyticsOne.getInstance(app).registerJSInterface(webView);
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        // A true result means the client took the prompt. The "trackEkv" message with a JSON body
        // holding an id becomes a capture whose logged line holds the id and the other keys.
        assertTrue(client.onJsPrompt(webView, "file:///android_asset/page.html", "trackEkv",
                "{\"id\":\"js_buy\",\"book\":\"7\"}", new JsPromptResult(result -> { })));
        Await.until(() -> logs(app).contains("js_buy") && logs(app).contains("\"book\":\"7\""));
        // a priority given as a number
        assertTrue(client.onJsPrompt(webView, "file:///android_asset/page.html", "ekv",
                "{\"book\":\"8\",\"prior\":1}", new JsPromptResult(result -> { })));
        Await.until(() -> logs(app).contains("\"book\":\"8\""));
    }

    @Test
    public void aPageWithoutANameIsNotReportedAsNull() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null page name is passed on purpose: the resume is still logged, but never with the
        // text "null" as its pagename.
        AnalyticsOne.getInstance(app).pageResume(activity, null);
        Await.until(() -> logs(app).contains("PAGE_RESUME"));
        assertFalse(logs(app).contains("\"pagename\":\"null\""));
    }

    @Test
    public void onceADayEventsLastSentOnThisDayOfAnEarlierMonthAreSentAgain() throws Exception {
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        // as stored by the day number of an earlier month
        int dayOfMonth = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_MONTH);
        // Both names are stored as sent on today's day number. They are logged anyway, so the
        // once-a-day check does not go by the day of the month alone.
        StoredPreferencesUtils.putAppInfo(app, "UVDay", new JSONObject().put("daily_open", dayOfMonth).put("daily_users", dayOfMonth));
        AnalyticsOne.getInstance(app).capture("daily_open", 7, 1);
        DotAnalytics.getInstance(app).trackUV("daily_users");
        Await.until(() -> logs(app).contains("daily_open") && logs(app).contains("daily_users"));
    }
}
