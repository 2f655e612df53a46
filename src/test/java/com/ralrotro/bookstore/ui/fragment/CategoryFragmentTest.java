/*
 * Opens the main screen, waits for the three male categories from the local server, and checks
 * which taps start BookListActivity and with which extras.
 */
package com.ralrotro.bookstore.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.bean.FlCatesEntity;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.ui.Steps;
import com.ralrotro.bookstore.ui.activity.BookListActivity;
import com.ralrotro.bookstore.ui.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BookstoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {
    @BeforeClass
    public static void startServer() {
        BookstoreServer.start();
    }

    @Test
    public void aMaleCategoryOpensItsBookList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView male = (RecyclerView) activity.findViewById(R.id.rv_category_1);
        Await.until(() -> ((BaseQuickAdapter) male.getAdapter()).getData().size() == 3);
        ((FlCatesEntity.ResultEntity.DataEntity.CategoryEntity) ((BaseQuickAdapter) male.getAdapter()).getData().get(1))
                .setUrl("http://127.0.0.1/bookinfo/bookLists");
        Steps.tapRow(male, 1);
        assertNull(Steps.started(activity, BookListActivity.class));

        // The first category, left as the server sent it, opens with series id "1" and the name
        // "Fantasy".
        Steps.tapRow(male, 0);
        Intent opened = Steps.started(activity, BookListActivity.class);
        assertEquals("1", opened.getStringExtra("series_id"));
        assertEquals("Fantasy", opened.getStringExtra("name"));
    }
}
