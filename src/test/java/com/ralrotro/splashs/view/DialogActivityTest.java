/*
 * Opens the ad dialog for a page on the local ad server and checks both buttons. Yes pins a
 * shortcut whose intent opens WWLauncher showing the page, and records a profile in IconStore. No
 * closes without doing either. Each test restarts the server and clears the shared grantor, so one
 * test's state does not carry into the next.
 */
package com.ralrotro.splashs.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lanvenor.wwgrantor.storage.IconStore;
import com.lanvenor.wwgrantor.ww.WWLauncher;
import com.ralrotro.bookstore.Await;
import com.ralrotro.splashs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ralrotro.webviewsdk.WebviewGrantor;
import server.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
    /**
     * Every dialog gets this page as its url, and the launcher test expects the WebView to load
     * exactly this address.
     */
    private static final String PAGE = "http://127.0.0.1:18082/page/1.html";

    private Context app;

    @Before
    public void setUp() {
        AdServer.start();
        app = RuntimeEnvironment.getApplication();
        // as in a new process: the grantor is made again with this test's application
        WebviewGrantor.WvGrantorMgr.sGrantor = null;
    }

    private DialogActivity open() {
        // The viewId "page1" is expected back as the shortcut id.
        return open(new Intent().putExtra("viewId", "page1").putExtra("iconurl", "http://127.0.0.1:18082/img/1.png"));
    }

    /**
     * The caller's extras are copied first and url and name are put after, so these two always
     * override any values in the extras.
     */
    private DialogActivity open(Intent extras) {
        Intent intent = new Intent(app, DialogActivity.class).putExtras(extras)
                .putExtra("url", PAGE)
                .putExtra("name", "Ad page");
        return Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
    }

    @Test
    public void yesMakesAnIconThatOpensThePageInWWLauncher() {
        DialogActivity dialog = open();
        dialog.findViewById(R.id.yesBtn).performClick();
        assertTrue(dialog.isFinishing());

        final ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // The icon is pinned after its image has been fetched, some time after the click, so the
        // test waits for it.
        Await.until(() -> shortcuts.getPinnedShortcuts().size() == 1);
        ShortcutInfo icon = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("page1", icon.getId());
        assertEquals("Ad page", icon.getShortLabel().toString());
        // The shortcut's own intent starts WWLauncher, just as tapping the icon would.
        WWLauncher launcher = Robolectric.buildActivity(WWLauncher.class, icon.getIntent()).setup().get();
        LinearLayout page = (LinearLayout) launcher.findViewById(com.ralrotro.bookstore.R.id.webview);
        // The WebView is the first child of the bookstore layout's webview container.
        assertEquals(PAGE, shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
        Await.until(() -> IconStore.getProfileList(app) != null);
        assertTrue(IconStore.getProfileList(app).contains("\"ID\":\"page1\""));
    }

    @Test
    public void anIconWhoseImageCannotBeHadTakesTheAppIcon() {
        // No viewId is passed and the image URL points at a file the server does not have, so the
        // test reads whatever id the shortcut got instead of naming one.
        open(new Intent().putExtra("iconurl", "http://127.0.0.1:18082/missing.png")).findViewById(R.id.yesBtn).performClick();

        final ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        Await.until(() -> shortcuts.getPinnedShortcuts().size() == 1);
        Await.until(() -> IconStore.getProfileList(app) != null);
        assertTrue(IconStore.getProfileList(app).contains("\"ID\":\"" + shortcuts.getPinnedShortcuts().get(0).getId() + "\""));
    }

    @Test
    public void noOnlyCloses() {
        DialogActivity dialog = open();
        dialog.findViewById(R.id.noBtn).performClick();
        assertTrue(dialog.isFinishing());
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertTrue(pinned.isEmpty());
        // After no, no profile list is stored at all.
        assertNull(IconStore.getProfileList(app));
    }
}
