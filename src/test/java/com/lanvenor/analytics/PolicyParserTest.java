/*
 * Checks how PolicyParser merges a downloaded policy with its shipped values. loadPolicys reads
 * files/POLICY_FILE and sets each known item to the file's value. It passes over unknown items
 * such as noSuchItem without error, and when the XML does not parse it keeps every value from the
 * previous load.
 */
package com.lanvenor.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PolicyParserTest {
    @Test
    public void aDownloadedPolicyOverlaysTheShippedOneAndABrokenOneChangesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PolicyParser policy = PolicyParser.getInstance(app);
        // No file has been written yet, so the endpoint here comes from the shipped policy.
        assertEquals("http://127.0.0.1:18084/policy", policy.policyEndpoint);

        File file = new File(app.getFilesDir(), PolicyParser.POLICY_FILE);
        Files.write(file.toPath(), ("<policy><enableTracking>false</enableTracking><waitWifiTimesLimit>7</waitWifiTimesLimit>"
                + "<compressionRatio>2.5</compressionRatio><fixedDataEndpoint>http://127.0.0.1:1/f</fixedDataEndpoint>"
                + "<noSuchItem>1</noSuchItem><flushFixedUntil>99</flushFixedUntil></policy>").getBytes(StandardCharsets.UTF_8));
        policy.loadPolicys();
        assertFalse(policy.enableTracking);
        assertEquals(7, policy.waitWifiTimesLimit);
        assertEquals(2.5, policy.compressionRatio, 0);
        assertEquals("http://127.0.0.1:1/f", policy.fixedDataEndpoint);
        assertEquals(99, policy.flushFixedUntil);

        // The file is cut off inside an element, so parsing fails and waitWifiTimesLimit keeps the
        // 7 from the earlier load.
        Files.write(file.toPath(), "<policy><waitWifiTimesLimit>".getBytes(StandardCharsets.UTF_8));
        policy.loadPolicys();
        assertEquals(7, policy.waitWifiTimesLimit);
    }
}
