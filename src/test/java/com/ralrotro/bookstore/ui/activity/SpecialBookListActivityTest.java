package com.ralrotro.bookstore.ui.activity;

import android.content.Intent;

import com.ralrotro.bookstore.Await;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BookstoreServer;

import static org.junit.Assert.assertEquals;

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
        Await.until(() -> activity.bookListAdapter.getData().size() == 4);
        assertEquals("完本长篇", activity.toolbarTitle.getText().toString());
    }
}
