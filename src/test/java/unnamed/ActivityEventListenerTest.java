/*
 * Sends two events with different masks through AnalyticsOne and checks that only the event whose
 * mask has Dot's bit reaches Dot's log.
 */
package unnamed;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.analyticsone.AnalyticsOneTest;
import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.Bare.class)
public class ActivityEventListenerTest {
    @Test
    public void anEventReachesDotOnlyWhenItsMaskHasDotsBit() {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsOne analytics = AnalyticsOne.getInstance(app);
        // 6 is binary 110 and 5 is 101, so only 5 has the lowest bit set, and only its event is
        // expected in the log.
        analytics.capture("umeng_and_google", 6);
        analytics.capture("dot_and_google", 5);
        // Dot writes its events in order, so the first one would be there before the second
        Await.until(() -> AnalyticsOneTest.logs(app).contains("dot_and_google"));
        assertFalse(AnalyticsOneTest.logs(app).contains("umeng_and_google"));
    }
}
