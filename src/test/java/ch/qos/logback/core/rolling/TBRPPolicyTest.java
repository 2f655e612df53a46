/*
 * Drives analytics log rolling through a policy file written into the app's files directory, then
 * watches analytics-logs by file suffix: ".p1.log" for a rolled p1 log, ".p1.active" for the open
 * one, ".gz" for a packed one. The first test checks p1 rolling and packing under a small limit
 * and then a raised one. The second checks that a p0 event still uploads to CollectorServer after
 * many p2 lines have rolled. Await polls because the writing happens off the test thread.
 */
package ch.qos.logback.core.rolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.CollectorServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.Bare.class)
public class TBRPPolicyTest {
    /**
     * Counts the files in files/analytics-logs whose names end with the suffix; before the
     * directory exists, listFiles gives null, which counts as 0.
     */
    private static int count(Application app, String suffix) {
        File[] files = new File(app.getFilesDir(), "analytics-logs").listFiles((dir, name) -> name.endsWith(suffix));
        return files == null ? 0 : files.length;
    }

    @Test
    public void midPriorityLogsRollAtOnceAndArePackedOnceBigEnough() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a downloaded policy: p1 logs are packed from 2000 / 5 = 400 bytes on (one line is ~240)
        Files.write(new File(app.getFilesDir(), PolicyParser.POLICY_FILE).toPath(),
                "<policy><bulkUploadLimitP1>2000</bulkUploadLimitP1></policy>".getBytes(StandardCharsets.UTF_8));
        DotAnalytics dot = DotAnalytics.getInstance(app);
        dot.trackEvent("low_event", 2);
        dot.trackEvent("mid_event", 1);
        // the p1 line is rolled into its own file, a new one is open; p2 stays in its open file
        Await.until(() -> count(app, ".p1.log") == 1);
        assertEquals(0, count(app, ".p2.log"));
        assertEquals(0, count(app, ".p1.gz"));

        dot.trackEvent("mid_event", 1);
        // both lines are packed (and their logs removed), the new log stays open
        Await.until(() -> count(app, ".p1.gz") == 1 && count(app, ".p1.log") == 0 && count(app, ".p1.active") == 1);

        // with a larger limit (10 KB) the p1 log stays open, and logging goes on
        PolicyParser.getInstance(app).RolloverLimitP1 = 10240;
        // The limit is set directly on the shared PolicyParser instance, so this third p1 line is
        // not rolled. The p2 event after it still turns up in the logs, and no rolled p1 log
        // exists.
        dot.trackEvent("mid_event", 1);
        dot.trackEvent("low_after", 2);
        Await.until(() -> AnalyticsOneTest.logs(app).contains("low_after"));
        assertEquals(0, count(app, ".p1.log"));
    }

    @Test
    public void anUrgentEventAfterALowPriorityRollStillReachesTheCollector() throws Exception {
        CollectorServer.start();
        AnalyticsOneTest.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsOneTest.wifiOn(app);
        // p2 logs roll from 100 bytes on (their size is looked at every few lines); a p2 roll checks p0
        // too, and packs its logs as their flush interval is over
        Files.write(new File(app.getFilesDir(), PolicyParser.POLICY_FILE).toPath(),
                "<policy><RolloverLimitP2>100</RolloverLimitP2><flushVariableInterval>0</flushVariableInterval></policy>"
                        .getBytes(StandardCharsets.UTF_8));
        DotAnalytics dot = DotAnalytics.getInstance(app);
        // the new user's first (p0) event goes out, and no p0 pack waits
        Await.until(() -> uploaded("USER_INCREASE") && count(app, ".p0.gz") == 0);
        // Twenty p2 lines go well past the 100-byte limit even though size is only looked at every
        // few lines, so at least one roll happens before the urgent event.
        for (int i = 0; i < 20; i++) {
            dot.trackEvent("low_event", 2);
        }
        // The urgent p0 event comes after the p2 rolls; it must still reach the collector within
        // Await's ten seconds.
        dot.trackEvent("late_urgent", 0);
        Await.until(() -> uploaded("late_urgent"));
        // the p2 logs were rolled
        assertTrue(count(app, ".p2.log") + count(app, ".p2.gz") > 0);
    }

    /**
     * True once any variable-data upload, decompressed, contains the event name.
     */
    private static boolean uploaded(String event) {
        return CollectorServer.variableData().stream().anyMatch(u -> AnalyticsOneTest.gunzip(u.data).contains(event));
    }
}
