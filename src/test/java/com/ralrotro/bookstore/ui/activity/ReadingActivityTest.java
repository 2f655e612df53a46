package com.ralrotro.bookstore.ui.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.ui.Steps;
import com.ralrotro.bookstore.util.PreferenceUtil;
import com.ralrotro.bookstore.util.StringUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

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

    /**
     * A logged-in reader: the reader asks for the neighbouring chapters, VIP ones too. The font
     * size starts at its default, as PreferenceUtil's static store outlives a test.
     */
    @Before
    public void logIn() throws Exception {
        Steps.logIn(String.format("138%08d", System.nanoTime() % 100000000));
        PreferenceUtil.set("reading_settings_text_size", 18);
    }

    /** Opens the reader as the book page's read button does, and waits for its page or pay panel. */
    static ActivityController<ReadingActivity> read(String chapterId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadingActivity.class)
                .putExtra("from", "startRead").putExtra("book_id", "1")
                .putExtra("chapter_id", chapterId).putExtra("book_name", "The Lantern Keeper");
        ActivityController<ReadingActivity> controller = Robolectric.buildActivity(ReadingActivity.class, intent).setup();
        ReadingActivity activity = controller.get();
        Await.until(() -> shownPage(activity) != null || activity.viewPayChapter.getVisibility() == View.VISIBLE);
        return controller;
    }

    /** The text view that shows the reader's current page, or null before there is one. */
    static TextView shownPage(ReadingActivity activity) {
        int current = activity.pager.getCurrentItem();
        for (int i = 0; i < activity.pager.getChildCount() && activity.pager.getVisibility() == View.VISIBLE; i++) {
            TextView page = (TextView) activity.pager.getChildAt(i).findViewById(R.id.tv_book_page);
            if (current < activity.pages.size() && activity.pages.get(current).contentEquals(page.getText())) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void showsAFreeChapterInPagesWithoutBlankOnesAndMovesToTheNext() {
        ReadingActivity activity = read("101").get();
        assertEquals("The Last Lantern", activity.tvChapterName.getText().toString());
        assertTrue(shownPage(activity).getText().toString().startsWith("Every evening Ayan climbed"));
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

    /** On a small screen at the largest font, each page holds no more text than its view shows. */
    @Test
    @Config(qualifiers = "w240dp-h320dp")
    public void atTheLargestFontEachPageFitsTheViewThatShowsIt() {
        PreferenceUtil.set("reading_settings_text_size", 24);
        ReadingActivity activity = read("101").get();
        assertTrue(activity.pages.size() > 1);
        for (int i = 0; i < activity.pages.size(); i++) {
            activity.pager.setCurrentItem(i, false);
            Await.until(() -> shownPage(activity) != null && shownPage(activity).getLayout() != null);
            TextView page = shownPage(activity);
            int lastLine = page.getLayout().getLineForOffset(page.getText().toString().trim().length());
            assertTrue(page.getLayout().getLineBottom(lastLine) <= page.getHeight() - page.getPaddingTop() - page.getPaddingBottom());
        }
    }

    /**
     * On a small screen a chapter takes several pages, which together give its text once. A swipe
     * back opens the previous chapter on its last page; a chapter picked later opens on its first.
     */
    @Test
    @Config(qualifiers = "w240dp-h200dp")
    public void onASmallScreenThePagesGiveTheChapterOnceAndAPickedChapterOpensAtItsStart() {
        ActivityController<ReadingActivity> controller = read("102");
        ReadingActivity activity = controller.get();
        activity.prevChapter(true);
        Await.until(() -> "101".equals(activity.chapterId) && activity.pager.getVisibility() == View.VISIBLE);
        assertTrue(activity.pages.size() > 2);
        assertEquals(StringUtils.removeHtmlTag(activity.chapter.getResult().getData().getContent()),
                String.join("", activity.pages));
        assertEquals(activity.pages.size() - 1, activity.pager.getCurrentItem());

        controller.newIntent(new Intent(activity, ReadingActivity.class).putExtra("from", "chapterRead")
                .putExtra("book_id", "1").putExtra("chapter_id", "101").putExtra("book_name", "The Lantern Keeper"));
        Await.until(() -> activity.pager.getVisibility() == View.VISIBLE);
        assertEquals(0, activity.pager.getCurrentItem());
    }

    /** The status line: a low battery still shows a bar, and the clock stops when the reader closes. */
    @Test
    public void theStatusLineShowsALowBatteryAndItsClockEndsWithTheReader() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<ReadingActivity> controller = read("101");
        ReadingActivity activity = controller.get();
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
        Canvas canvas = new Canvas();
        activity.batteryView.draw(canvas);
        ShadowCanvas.RectPaintHistoryEvent bar = shadowOf(canvas).getLastDrawnRect();
        assertTrue(bar.right > bar.left);

        List<Thread> clocks = new ArrayList<>(Thread.getAllStackTraces().keySet());
        clocks.removeIf(t -> !(t instanceof ReadingActivity.ClockThread) || before.contains(t));
        assertEquals(1, clocks.size());
        controller.pause().stop().destroy();
        clocks.get(0).join(2000);
        assertFalse(clocks.get(0).isAlive());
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
        // From the pay panel, previous opens the chapter before the locked one.
        Steps.click(activity.buttonReadingPrev);
        Await.until(() -> "Wind from the North".contentEquals(activity.tvChapterName.getText()));
    }

    @Test
    public void autoBrightnessOffGivesTheWindowTheSystemLevel() {
        ReadingActivity activity = read("101").get();
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        activity.cbAutoBrightness.setChecked(true);
        activity.cbAutoBrightness.setChecked(false);
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
    }
}
