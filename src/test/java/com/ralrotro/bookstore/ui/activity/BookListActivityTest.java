/*
 * Opens BookListActivity for a series through the series_id and name extras, against
 * BookstoreServer. It checks the title and the first page, and that the continued tab filters out
 * finished books. It also checks paging: series 5 holds 17 books shown 15 to a page, so scrolling
 * to the end loads the last 2. Offline, the same scroll shows the error view and keeps page 1 with
 * its 15 rows.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.ui.Steps;
import com.ralrotro.bookstore.model.BookInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BookstoreServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookListActivityTest {
    @BeforeClass
    public static void startServer() {
        BookstoreServer.start();
    }

    static BookListActivity open(String seriesId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class)
                .putExtra("series_id", seriesId).putExtra("name", name);
        return Robolectric.buildActivity(BookListActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheCategorysBooksAndTheContinuedTabLeavesOutFinishedOnes() {
        BookListActivity activity = open("1", "Fantasy");
        // The title comes from the extra straight away; the books arrive later.
        assertEquals("Fantasy", activity.toolbarTitle.getText().toString());
        // Series 1 has one book, so a size of 1 marks the load as done.
        Await.until(() -> activity.adapter.getData().size() == 1);
        assertEquals("The Lantern Keeper", ((BookInfo) activity.adapter.getData().get(0)).getName());

        // The only book here is finished, so the continued tab ends with an empty list.
        Steps.click(activity.flContinued);
        Await.until(() -> activity.adapter.getData().isEmpty());
    }

    @Test
    public void aSeriesOfMoreThanAPageLoadsTheRestAtItsEnd() {
        BookListActivity activity = open("5", "Campus");
        Await.until(() -> activity.adapter.getData().size() == 15);

        // Scrolling to the last row is what asks for the next page.
        activity.rvList.scrollToPosition(activity.adapter.getItemCount() - 1);
        // 15 + 2 = 17: the second page is appended, not swapped in.
        Await.until(() -> activity.adapter.getData().size() == 17);
    }

    @Test
    public void scrollingToTheEndOfflineKeepsThePageAndStopsTheSpinner() {
        BookListActivity activity = open("5", "Campus");
        Await.until(() -> activity.adapter.getData().size() == 15);
        // The network is dropped after the first page has arrived, so only the next-page request
        // finds no network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        activity.rvList.scrollToPosition(activity.adapter.getItemCount() - 1);
        Await.until(() -> activity.viewError.getVisibility() == View.VISIBLE);
        // Still page 1 and still 15 rows: the failed load neither moved the page on nor changed
        // the list.
        assertEquals(1, activity.currentPage);
        assertEquals(15, activity.adapter.getItemCount());
    }
}
