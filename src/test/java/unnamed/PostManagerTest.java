/*
 * Checks when PostManager sends its gzip logs. A refused upload leaves a retry alarm for its
 * priority. Data allowed only on Wi-Fi waits while the phone is on a mobile link, priority 0 still
 * goes out, and the held data follows once Wi-Fi is on. Uploads are detected by file name among
 * what CollectorServer received.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvenor.analytics.DotAnalytics;
import com.lanvenor.analytics.PolicyParser;
import com.lanvenor.analyticsone.AnalyticsOneTest;
import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.CollectorServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.Bare.class)
public class PostManagerTest {
    @Test
    public void aRefusedUploadIsRetriedByItsPrioritysAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // nothing listens at the policy's variable data endpoint
        Files.write(new File(app.getFilesDir(), PolicyParser.POLICY_FILE).toPath(),
                "<policy><variableDataEndpoint>http://127.0.0.1:1/variable</variableDataEndpoint></policy>"
                        .getBytes(StandardCharsets.UTF_8));
        // The event has priority 0, so its failed upload should leave the alarm checked below.
        DotAnalytics.getInstance(app).trackEvent("urgent_event", 0);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The alarm must carry requestCode 0 to match, and the -1 default keeps alarms without
        // that extra from matching.
        Await.until(() -> alarms.getScheduledAlarms().stream().anyMatch(
                a -> shadowOf(a.operation).getSavedIntent().getIntExtra("requestCode", -1) == 0));
    }

    @Test
    public void dataForWifiOnlyWaitsItsWifiWaitsAndThenGoesOutOnWifi() throws Exception {
        CollectorServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PolicyParser policy = PolicyParser.getInstance(app);
        // Wi-Fi only, after one wait for it (the online waits stay 3)
        policy.transmitPolicy = 0;
        policy.waitWifiTimesLimit = 1;
        File logs = new File(app.getFilesDir(), "analytics-logs");
        logs.mkdirs();
        // Each file name carries its priority (p1, p0), and each file holds 100 zero bytes whose
        // content is never checked.
        Files.write(new File(logs, "mid.p1.gz").toPath(), new byte[100]);
        Files.write(new File(logs, "urgent.p0.gz").toPath(), new byte[100]);
        // The active network is mobile and connected, so only the Wi-Fi rule holds p1 back.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        PostManager posts = PostManager.getInstance(app, policy);
        posts.scheduleVariableFlush(1, 0);
        posts.scheduleVariableFlush(1, 0);
        // p0 waits for no Wi-Fi; it goes out after the two above
        posts.scheduleVariableFlush(0, 0);
        Await.until(() -> uploaded("urgent.p0.gz"));
        // By the time p0 has arrived, the two p1 flushes have been handled, so p1 has truly been
        // held back.
        assertFalse(uploaded("mid.p1.gz"));

        // With Wi-Fi on, one more p1 flush sends the held file.
        AnalyticsOneTest.wifiOn(app);
        posts.scheduleVariableFlush(1, 0);
        Await.until(() -> uploaded("mid.p1.gz"));
    }

    private static boolean uploaded(String name) {
        return CollectorServer.variableData().stream().anyMatch(u -> name.equals(u.name));
    }
}
