/*
 * Tests SearchActivity's search, its history kept through DbHelper, and the hot grid fed from a
 * cached featured answer. Searches go to the BookstoreServer, started once for the class. History
 * entries are written through DbHelper before the activity is built, so the screen reads them when
 * it is created.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Intent;
import android.view.View;

import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.ui.Steps;
import com.ralrotro.bookstore.db.DbHelper;
import com.ralrotro.bookstore.util.FileUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BookstoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @BeforeClass
    public static void startServer() {
        BookstoreServer.start();
    }

    @Test
    public void aKeywordFromTheIntentIsSearchedAtOnceAndKeptInTheHistory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("keyword", "lantern");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // The result count label stays empty until the search answer arrives, so a non-empty label
        // marks the end of the request.
        Await.until(() -> activity.tvResultCount.getText().length() > 0);
        assertEquals("共找到1本书", activity.tvResultCount.getText().toString());
        assertEquals("The Lantern Keeper", activity.bookInfos.get(0).getName());
        // A separate DbHelper reads the same database, so this checks that the keyword was stored
        // and not only shown.
        assertTrue(new DbHelper(activity).getSearchHistory().contains("lantern"));
    }

    @Test
    public void tappingAHistoryEntrySearchesIt() {
        new DbHelper(RuntimeEnvironment.getApplication()).updateSearchHistory("lantern");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // One child means the single history row is laid out and can be tapped.
        Await.until(() -> activity.rvHistory.getChildCount() == 1);

        Steps.tapRow(activity.rvHistory, 0);
        Await.until(() -> activity.tvResultCount.getText().length() > 0);
        assertEquals("共找到1本书", activity.tvResultCount.getText().toString());
        assertEquals("The Lantern Keeper", activity.bookInfos.get(0).getName());
    }

    @Test
    public void clearingMoreThanNineHistoryEntriesEmptiesTheHistory() {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        // Twelve entries are stored but only nine are shown, so clearing must empty the database
        // and not only the visible rows.
        for (int i = 0; i < 12; i++) {
            db.updateSearchHistory("word" + i);
        }
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(9, activity.rvHistory.getAdapter().getItemCount());

        Steps.click(activity.findViewById(com.ralrotro.bookstore.R.id.tv_clear_history));
        Await.until(() -> activity.rvHistory.getAdapter().getItemCount() == 0);
        assertTrue(db.getSearchHistory().isEmpty());
    }

    @Test
    public void aCachedFeaturedAnswerWithOneSectionHidesTheHotGrid() {
        // The cached featured answer has a single section with no books, which is too little for
        // the hot grid, so the grid must stay hidden.
        FileUtil.saveJsonFile("boutique", "{\"result\":{\"data\":[{\"title\":\"Today's Hot\",\"info\":[]}]}}");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.GONE, activity.bvHot.getVisibility());
    }
}
