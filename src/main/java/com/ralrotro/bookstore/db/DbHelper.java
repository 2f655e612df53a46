/*
 * Stores the app's local reading data in one SQLite database: search keywords, books on the shelf
 * with their last chapter and offset, reading history and bookmarks. Each public method opens the
 * database through SQLiteOpenHelper, runs its query or write and closes the handle again, so no
 * handle is kept between calls. The update methods first look up a row by its key and then call
 * the matching edit or add method, which opens its own writable handle. The list readers return
 * rows newest first by the stored time in epoch milliseconds, and all of them except
 * getSearchHistory stop after 9 rows.
 */
package com.ralrotro.bookstore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrotro.bookstore.model.BookInfo;
import com.ralrotro.bookstore.model.Bookmark;
import com.ralrotro.bookstore.model.Bookshelf;
import com.ralrotro.bookstore.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

    public static final String TAG = DbHelper.class.getSimpleName();

    private final Logger logger = Logger.withTag(TAG);

    /**
     * keyword is UNIQUE, so each search word has one row, and time holds epoch milliseconds so
     * that ordering by time puts the latest search first.
     */
    String searchHistorySql = "CREATE TABLE search_history (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "keyword TEXT UNIQUE, time INTEGER)";

    /**
     * book_id is UNIQUE, so a book sits on the shelf only once, and this column order fixes the
     * indexes getBookshelf reads, from 1 for book_id to 5 for chapter_offset.
     */
    String bookshelfSql = "CREATE TABLE bookshelf (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "book_id TEXT UNIQUE, book_name TEXT, book_cover TEXT, chapter_id TEXT, chapter_offset INTEGER," +
            " time INTEGER)";

    /**
     * getReadingHistory reads column 1 of this layout, which is book_id.
     */
    String readingHistorySql = "CREATE TABLE reading_history (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "book_id TEXT UNIQUE, book_name TEXT, chapter_id TEXT, author TEXT, progress TEXT, keyword TEXT, chapter_offset INTEGER," +
            " time INTEGER)";

    /**
     * book_id has no UNIQUE constraint, so one book can hold many bookmarks, and getBookmark reads
     * the columns by their position in this order.
     */
    String bookmarkSql = "CREATE TABLE bookmark (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "book_id TEXT, book_content TEXT, chapter_id TEXT, chapter_offset INTEGER," +
            " time INTEGER)";

    public DbHelper(Context context) {
        super(context, "main_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(searchHistorySql);
        sqLiteDatabase.execSQL(bookshelfSql);
        sqLiteDatabase.execSQL(readingHistorySql);
        sqLiteDatabase.execSQL(bookmarkSql);
    }

    /**
     * Nothing happens on upgrade, and onCreate runs only when the main_db file is first made, so
     * editing the CREATE strings changes new installs and the search table rebuilt by
     * clearSearchHistory, not the tables that already exist.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Returns every stored keyword, newest first, with no limit; on an empty table the count is 0,
     * so the loop never reads from the cursor.
     */
    public List<String> getSearchHistory() {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT keyword FROM search_history ORDER BY time DESC";
        Cursor c = db.rawQuery(sql, null);
        if (c != null) {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                list.add(c.getString(0));
                c.moveToNext();
            }
            c.close();
        }
        db.close();
        return list;
    }

    /**
     * A keyword that is already stored breaks the UNIQUE constraint and is not added a second
     * time; updateSearchHistory is the call that moves an existing keyword back to the top.
     */
    public void addSearchHistory(String keyword) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("time", new Date().getTime());
        try {
        db.insert("search_history", null, values);
    }catch (SQLiteConstraintException e){
        logger.log(e.getMessage());
    }
        db.close();
    }


    /**
     * The existence check chooses between refreshing the time and inserting a row, so searching
     * the same word twice leaves one row whose time is that of the second search.
     */
    public void updateSearchHistory(String keyword) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM search_history WHERE keyword = ?",
                new String[]{keyword});
        if (cursor.getCount() > 0) {
            editSearchHistory(keyword);
        } else {
            addSearchHistory(keyword);
        }
        cursor.close();
        db.close();
    }

    public void editSearchHistory(String keyword) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("time", new Date().getTime());
        db.update("search_history", values, "keyword = ?", new String[]{keyword});
        db.close();
    }

    /**
     * Dropping the table and recreating it from searchHistorySql empties the search history and
     * leaves the other three tables untouched.
     */
    public void clearSearchHistory() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS search_history");
        db.execSQL(searchHistorySql);
        db.close();
    }

    public List<Bookshelf> getBookshelf() {
        List<Bookshelf> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM bookshelf ORDER BY time DESC";
        Cursor c = db.rawQuery(sql, null);
        if (c != null) {
            c.moveToFirst();
            // At most 9 books are returned; column 4 is chapter_id and column 5 the offset, and
            // selected starts as false because it is not stored in the table.
            for (int i = 0; i < c.getCount() && i < 9; i++) {
                list.add(new Bookshelf(new BookInfo(c.getString(1), c.getString(2), c.getString(3)), c.getString(4), c.getLong(5),false));
                c.moveToNext();
            }
            c.close();
        }
        db.close();
        return list;
    }

    public void addBookshelf(String bookId, String bookName, String bookCover,String chapterId,long offset) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("book_id", bookId);
        values.put("book_name", bookName);
        values.put("book_cover", bookCover);
        values.put("chapter_id", chapterId);
        values.put("chapter_offset", offset);
        values.put("time", new Date().getTime());
        try {
            db.insert("bookshelf", null, values);
        }catch (SQLiteConstraintException e){
            logger.log(e.getMessage());
        }
        db.close();
    }

    /**
     * Only the reading position and the time change, and the new time moves the book to the front
     * of getBookshelf's order.
     */
    public void editBookshelf(String bookId,String chapterId,long offset) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("time", new Date().getTime());
        values.put("chapter_id", chapterId);
        values.put("chapter_offset", offset);
        db.update("bookshelf", values, "book_id = ?", new String[]{bookId});
        db.close();
    }

    /**
     * A book that is already on the shelf keeps its stored name and cover, because those arguments
     * are used only when the row is first inserted.
     */
    public void updateBookshelf(String bookId, String bookName, String bookCover,String chapterId,long offset) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM bookshelf WHERE book_id = ?",
                new String[]{bookId});
        if (cursor.getCount() > 0) {
            editBookshelf(bookId,chapterId,offset);
        } else {
            addBookshelf(bookId, bookName, bookCover,chapterId,offset);
        }
        cursor.close();
        db.close();
    }
    public void deleteBookshelf(String bookId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("bookshelf", "book_id = ?", new String[]{bookId});
        db.close();
    }

    /**
     * Returns only the book ids, from column 1, of the 9 most recent entries.
     */
    public List<String> getReadingHistory() {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT *  FROM reading_history ORDER BY time DESC";
        Cursor c = db.rawQuery(sql, null);
        if (c != null) {
            c.moveToFirst();
            for (int i = 0; i < c.getCount() && i < 9; i++) {
                list.add(c.getString(1));
                c.moveToNext();
            }
            c.close();
        }
        db.close();
        return list;
    }

    /**
     * Returns up to 9 bookmarks of one book, newest first; time is stored as an INTEGER and read
     * back as a string, giving the milliseconds as digits.
     */
    public List<Bookmark> getBookmark(String bookId) {
        List<Bookmark> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT * FROM bookmark WHERE book_id = ? ORDER BY time DESC";
        // a null id matches no row
        Cursor c = bookId == null ? null : db.rawQuery(sql, new String[]{bookId});
        if (c != null) {
            c.moveToFirst();
            for (int i = 0; i < c.getCount() && i < 9; i++) {
                c.getString(0);
                // Columns 1, 3, 4, 2 and 5 map to bookId, chapterId, progress, content and time,
                // in the order of Bookmark's constructor.
                list.add(new Bookmark(c.getString(1),c.getString(3),c.getLong(4),c.getString(2),c.getString(5)));
                c.moveToNext();
            }
            c.close();
        }
        db.close();
        return list;
    }

    /**
     * Each call adds a new row because nothing in the bookmark table is unique, so the same
     * position bookmarked twice is stored twice.
     */
    public void addBookmark(String bookId,String chapterId,long offset,String content) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("book_id", bookId);
        values.put("chapter_id", chapterId);
        values.put("chapter_offset", offset);
        values.put("book_content", content);
        values.put("time", new Date().getTime());
        try {
            db.insert("bookmark", null, values);
        }catch (SQLiteConstraintException e){
            logger.log(e.getMessage());
        }
        db.close();
    }

}
