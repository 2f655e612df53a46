/*
 * Opens BookInfoActivity for the book id in the book_id extra, against BookstoreServer started
 * once for the class. The first test checks the shown details. It then checks that the read button
 * both shelves the book in DbHelper and starts ReadingActivity at the first chapter. The second
 * test loads a book online once, then drops the network: that book's details still appear, and a
 * book never opened makes the screen finish.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.db.DbHelper;
import com.ralrotro.bookstore.model.Bookshelf;
import com.ralrotro.bookstore.ui.Steps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BookstoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookInfoActivityTest {
    @BeforeClass
    public static void startServer() {
        BookstoreServer.start();
    }

    static BookInfoActivity open(String bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookInfoActivity.class).putExtra("book_id", bookId);
        return Robolectric.buildActivity(BookInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheBookAndReadingPutsItOnTheShelfAndOpensTheFirstChapter() {
        BookInfoActivity activity = open("1");
        // Waits on the first chapter's text, which arrives asynchronously; title and author are
        // then read without a further wait.
        Await.until(() -> activity.tvFirstContent.getText().length() > 0);
        assertEquals("The Lantern Keeper", activity.tvBookTitle.getText().toString());
        assertEquals("Lin Moyu", activity.tvAuthor.getText().toString());
        assertTrue(activity.tvFirstContent.getText().toString().startsWith("Every evening Ayan"));

        Steps.click(activity.buttonRead);
        Intent reader = Steps.started(activity, ReadingActivity.class);
        // 101 is the id of book 1's first chapter on the server, the same one ChapterActivity
        // opens.
        assertEquals("101", reader.getStringExtra("chapter_id"));
        boolean shelved = false;
        // Scans the whole shelf, so other books stored in the same database do not affect the
        // check.
        for (Bookshelf b : new DbHelper(activity).getBookshelf()) {
            shelved |= b.getBookInfo().getId().equals("1");
        }
        assertTrue(shelved);
    }

    @Test
    public void offlineItShowsTheCopyKeptFromTheLastVisitAndClosesWithoutOne() {
        // The online visit must complete before the network goes, so that book 2 has been kept.
        Await.until(() -> open("2").tvBookTitle.getText().length() > 0);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device read as offline to code that asks
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);

        BookInfoActivity cached = open("2");
        // No wait here: offline, the kept copy is already shown once setup returns.
        assertEquals("Night Shift at Harbor Road", cached.tvBookTitle.getText().toString());
        assertFalse(cached.isFinishing());
        // Book 5 was never opened, so nothing is kept and the screen finishes itself.
        assertTrue(open("5").isFinishing());
    }
}
