/*
 * Drives MainActivity against the local BookstoreServer, which is started once for the class. It
 * covers the tab setup and the bookshelf extra, back handling with extra fragments stacked, and
 * how the coin callback treats a failed answer. Each test builds its own activity, and the coin
 * test writes AccountUtil's stored coin directly before feeding the callback.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralrotro.bookstore.util.AccountUtil;
import com.ralrotro.bookstore.util.RSAUtils;

import org.json.JSONArray;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.BookstoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Running this before the class means the server is up before any activity sends its first
     * request.
     */
    @BeforeClass
    public static void startServer() {
        BookstoreServer.start();
    }

    @Test
    public void opensOnFeaturedWithThreeTabsAndASecondStartWithTabBookshelfShowsTheShelf() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(3, activity.tabLayout.getTabCount());
        // Index 1 is the featured tab in the middle of the three, and the bookshelf tab is index
        // 0.
        assertEquals(1, activity.viewPager.getCurrentItem());

        // newIntent on an activity that already exists goes through onNewIntent, so this checks
        // that the tab extra is honoured on a second start and not only in onCreate.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("tab", "bookshelf"));
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    @Test
    public void backFindsTheShelfBehindOtherFragments() {
        // Only create() runs here, so the two fragments are committed before the activity starts;
        // back must still finish the activity past them.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(new Fragment(), "a").add(new Fragment(), "b").commitNow();
        controller.start().resume().visible();

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedCoinAnswerWithNoDataKeepsTheStoredCoin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountUtil.setUserCoin("30");
        // The body is RSA-encrypted inside a JSON array, the form the callback decodes. Its status
        // is a failure and it carries no data, so the stored "30" must stay unchanged.
        activity.coinCallback.onSuccess(new JSONArray().put(RSAUtils.encryptString(
                "{\"result\":{\"status\":{\"code\":11077,\"msg\":\"not logged in\"}}}")).toString(), null, null);
        assertEquals("30", AccountUtil.getUserCoin());
    }
}
