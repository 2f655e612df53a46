/*
 * Opens SpecialBookListActivity in two modes against the BookstoreServer. The finished mode fills
 * bookListAdapter, while the woman mode pages through specialAdapter. The paging test removes the
 * active network after the first page and scrolls to the end, so the next-page request finds no
 * connection.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.ralrotro.bookstore.Await;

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
public class SpecialBookListActivityTest {
    @BeforeClass
    public static void startServer() {
        BookstoreServer.start();
    }

    @Test
    public void theFinishedListShowsTheFinishedBooks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialBookListActivity.class)
                .putExtra("mode", "finished").putExtra("name", "完本长篇");
        SpecialBookListActivity activity = Robolectric.buildActivity(SpecialBookListActivity.class, intent).setup().get();
        // The mode extra picks the list and the name extra becomes the toolbar title. The server
        // holds four finished books.
        Await.until(() -> activity.bookListAdapter.getData().size() == 4);
        assertEquals("完本长篇", activity.toolbarTitle.getText().toString());
    }

    @Test
    public void scrollingToTheEndOfflineKeepsThePageAndStopsTheSpinner() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialBookListActivity.class)
                .putExtra("mode", "woman").putExtra("name", "女生频道");
        SpecialBookListActivity activity = Robolectric.buildActivity(SpecialBookListActivity.class, intent).setup().get();
        Await.until(() -> activity.specialAdapter.getData().size() == 10);
        // A null active NetworkInfo reads as no connection. It is set after the first page so only
        // the next load is affected.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        activity.rvList.scrollToPosition(activity.specialAdapter.getItemCount() - 1);
        Await.until(() -> activity.viewError.getVisibility() == View.VISIBLE);
        // When the load fails the page counter stays at 1 and no rows are added; the error view
        // shown above is how the failure surfaces.
        assertEquals(1, activity.curPage);
        assertEquals(10, activity.specialAdapter.getItemCount());
    }
}
