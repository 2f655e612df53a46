/*
 * Checks the facade getInstance methods: the web-view one gives a WebViewAPI object, while the
 * flashlight and lock-screen ones give null.
 */
package api.webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.flashlight.API_Gdt;
import api.global.WebViewAPI;
import api.lockscreen.ToolBoxAPI_locks;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiFacadeTest {

    @Test
    public void loadsTheClassItNamesOrGivesNull() {
        API_WebView webView = API_WebView.getInstance();
        assertTrue(webView instanceof WebViewAPI);
        // A second call gives back the very same object, so callers may cache it or call
        // getInstance again.
        assertSame(webView, API_WebView.getInstance());
        // no implementation of the flashlight ads or the lock-screen tool box is in this build
        assertNull(API_Gdt.getInstance());
        assertNull(ToolBoxAPI_locks.getInstance(RuntimeEnvironment.getApplication()));
    }
}
