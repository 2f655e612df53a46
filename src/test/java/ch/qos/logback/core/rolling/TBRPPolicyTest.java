package ch.qos.logback.core.rolling;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lanvenor.analytics.DotAnalytics;
import com.lanvenor.analytics.PolicyParser;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.Bare.class)
public class TBRPPolicyTest {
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
        // the p1 line is rolled into its own file, a new one is open; p2 stays in one file
        Await.until(() -> count(app, ".p1.log") == 2);
        assertEquals(1, count(app, ".p2.log"));
        assertEquals(0, count(app, ".p1.gz"));

        dot.trackEvent("mid_event", 1);
        // both lines are packed (and their logs removed), the new log stays open
        Await.until(() -> count(app, ".p1.gz") == 1 && count(app, ".p1.log") == 1);
    }
}
