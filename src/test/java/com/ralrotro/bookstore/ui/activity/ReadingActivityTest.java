package com.ralrotro.bookstore.ui.activity;

import android.content.Intent;
import android.view.View;

import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.ui.Steps;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.BookstoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingActivityTest {
    @BeforeClass
    public static void startServer() {
        BookstoreServer.start();
    }

    /** A logged-in reader: the reader asks for the neighbouring chapters, VIP ones too. */
    @Before
    public void logIn() throws Exception {
        Steps.logIn(String.format("138%08d", System.nanoTime() % 100000000));
    }

    static ActivityController<ReadingActivity> read(String chapterId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadingActivity.class)
                .putExtra("from", "startRead").putExtra("book_id", "1")
                .putExtra("chapter_id", chapterId).putExtra("book_name", "The Lantern Keeper");
        ActivityController<ReadingActivity> controller = Robolectric.buildActivity(ReadingActivity.class, intent).setup();
        ReadingActivity activity = controller.get();
        // Under the test's clock the first answer can come before the first layout, when the page
        // split has no size to measure, so the chapter is started again, as a second start reaches
        // the open reader's onNewIntent.
        controller.newIntent(intent);
        Await.until(() -> activity.pager.getVisibility() == View.VISIBLE
                || activity.viewPayChapter.getVisibility() == View.VISIBLE);
        return controller;
    }

    @Test
    public void showsAFreeChapterInPagesWithoutBlankOnesAndMovesToTheNext() {
        ReadingActivity activity = read("101").get();
        assertEquals("The Last Lantern", activity.tvChapterName.getText().toString());
        assertFalse(activity.pages.isEmpty());
        for (String page : activity.pages) {
            assertFalse(page.trim().isEmpty());
            assertEquals(-1, page.indexOf('\u0000'));
        }
        assertTrue(String.join("", activity.pages).contains("Nobody told him what would happen if it went out."));

        Steps.click(activity.buttonReadingNext);
        Await.until(() -> "Wind from the North".contentEquals(activity.tvChapterName.getText()));
        assertEquals("102", activity.chapterId);
    }

    @Test
    public void themeNightModeFontSizeAndFlipEffectAreKeptAfterResume() {
        ActivityController<ReadingActivity> controller = read("101");
        ReadingActivity activity = controller.get();
        Steps.click(activity.buttonBg3);
        Steps.click(activity.buttonFontSizePlus);
        Steps.click(activity.buttonFlipEffect2);
        controller.pause().resume();
        assertTrue(activity.buttonBg3.isSelected());
        assertEquals("20", activity.tvFontSize.getText().toString());
        assertTrue(activity.buttonFlipEffect2.isSelected());
        assertFalse(activity.buttonFlipEffect0.isSelected());

        Steps.click(activity.findViewById(R.id.ll_reading_night));
        controller.pause().resume();
        assertTrue(activity.nightMode);
        assertEquals(activity.getString(R.string.reading_day), activity.tvNight.getText().toString());
    }

    @Test
    public void aBookmarkIsShownInTheChapterListsBookmarkTab() {
        ReadingActivity activity = read("102").get();
        shadowOf(activity).clickMenuItem(R.id.action_add_bookmark);

        Steps.click(activity.findViewById(R.id.ll_reading_menu));
        Intent list = Steps.started(activity, ChapterActivity.class);
        ChapterActivity chapters = Robolectric.buildActivity(ChapterActivity.class, list).setup().get();
        Steps.click(chapters.findViewById(R.id.fl_bookmark));
        assertEquals(View.VISIBLE, chapters.rlBookmark.getVisibility());
        assertEquals("102", chapters.bookmarkAdapter.getData().get(0).getChapterId());
    }

    @Test
    public void aVipChapterShowsThePayPanelWithRechargeWhenCoinsAreShort() {
        ReadingActivity activity = read("103").get();
        assertEquals(View.VISIBLE, activity.viewPayChapter.getVisibility());
        assertEquals(View.VISIBLE, activity.buttonPayRecharge.getVisibility());
        assertEquals(View.GONE, activity.buttonPayChapter.getVisibility());
        assertEquals("价格：10书币", activity.tvChapterPayPrice.getText().toString());
    }
}
