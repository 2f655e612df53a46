package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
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
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        DotAnalytics.getInstance(app).trackEvent("urgent_event", 0);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        Await.until(() -> alarms.getScheduledAlarms().stream().anyMatch(
                a -> shadowOf(a.operation).getSavedIntent().getIntExtra("requestCode", -1) == 0));
    }
}
