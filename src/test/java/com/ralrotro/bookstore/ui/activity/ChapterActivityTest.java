/*
 * Opens ChapterActivity for book 1 with the book_id and book_name extras and waits for its four
 * chapters and the count text. It then taps the first row through its touch listener and checks
 * that ReadingActivity starts at chapter 101 with from set to chapterRead.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Intent;

import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.ui.Steps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BookstoreServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChapterActivityTest {
    @BeforeClass
    public static void startServer() {
        BookstoreServer.start();
    }

    @Test
    public void listsTheChaptersAndTheFirstRowOpensTheReaderAtTheFirstChapter() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterActivity.class)
                .putExtra("book_id", "1").putExtra("book_name", "The Lantern Keeper");
        ChapterActivity activity = Robolectric.buildActivity(ChapterActivity.class, intent).setup().get();
        // Chapters and count arrive asynchronously, so the wait for four rows comes before the
        // count text is read.
        Await.until(() -> activity.chapterAdapter.getData().size() == 4);
        assertEquals("共4章", activity.tvCount.getText().toString());

        // A real down and up on the row, not performClick, so the row's touch handling decides
        // that this is a tap.
        Steps.tapRow(activity.rvChapter, 0);
        Intent reader = Steps.started(activity, ReadingActivity.class);
        assertEquals("101", reader.getStringExtra("chapter_id"));
        assertEquals("chapterRead", reader.getStringExtra("from"));
    }
}
