package com.ralrotro.bookstore.ui.activity;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.BookstoreServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void startServer() {
        BookstoreServer.start();
    }

    @Test
    public void opensOnFeaturedWithThreeTabsAndASecondStartWithTabBookshelfShowsTheShelf() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals(1, activity.viewPager.getCurrentItem());

        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("tab", "bookshelf"));
        assertEquals(0, activity.viewPager.getCurrentItem());
    }
}
