/*
 * Checks DbHelper's bookshelf table with a single book id. A second add keeps the first row, an
 * update changes only the chapter and progress, and a delete empties the shelf.
 */
package com.ralrotro.bookstore.db;

import com.ralrotro.bookstore.model.Bookshelf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    @Test
    public void shelfKeepsOneRowPerBookAndRemovesIt() {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        db.addBookshelf("7", "First name", "cover.png", "c1", 0);
        // Adding the same id again keeps the name and cover of the first add, as the asserts below
        // show.
        db.addBookshelf("7", "Other name", "other.png", "c9", 0);
        // The update also passes a new name and cover, but only chapter c2 and progress 120 are
        // expected to take effect.
        db.updateBookshelf("7", "Other name", "other.png", "c2", 120);

        List<Bookshelf> shelf = db.getBookshelf();
        assertEquals(1, shelf.size());
        assertEquals("First name", shelf.get(0).getBookInfo().getName());
        assertEquals("c2", shelf.get(0).getChapterId());
        assertEquals(120, shelf.get(0).getProgress());

        db.deleteBookshelf("7");
        assertEquals(0, db.getBookshelf().size());
    }
}
