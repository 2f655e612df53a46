package com.ralrotro.bookstore.ui.activity;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.db.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BookstoreServer;

import static org.junit.Assert.assertEquals;

/** Job 12: a saved search shows in the history, and tapping its row searches it on the server. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTapTest {

    @Test
    public void tappingAHistoryRowSearchesItAndShowsTheResultRows() {
        BookstoreServer.start();
        new DbHelper(RuntimeEnvironment.getApplication()).updateSearchHistory("lantern");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Await.until(() -> activity.rvHistory.getChildCount() == 1);
        View row = activity.rvHistory.getChildAt(0);
        assertEquals("lantern", ((TextView) row).getText().toString());

        tap(activity.rvHistory, row);
        Await.until(() -> activity.rvResult.getChildCount() == 1);
        assertEquals("共找到1本书", activity.tvResultCount.getText().toString());
        assertEquals(1, activity.rvResult.getAdapter().getItemCount());
    }

    private static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
