/*
 * Opens the topic screen for topic "1" from the local bookstore server and checks that it shows
 * the topic's title, description and three books.
 */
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
public class ZhuantiActivityTest {
    @BeforeClass
    public static void startServer() {
        // The server is started once for the whole class, before any activity is built.
        BookstoreServer.start();
    }

    @Test
    public void showsTheTopicsTitleDescriptionAndBooks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhuantiActivity.class).putExtra("zt_id", "1");
        ZhuantiActivity activity = Robolectric.buildActivity(ZhuantiActivity.class, intent).setup().get();
        // Three books in the list shows the answer has been applied, and the text checks below
        // rely on it.
        Await.until(() -> activity.zhuantiLists.size() == 3);
        assertEquals("Stories for a Rainy Night", activity.title.getText().toString());
        assertEquals("Short mysteries and quiet wonders to read by lamplight.", activity.tvDesc.getText().toString());
        assertEquals("The Clock That Ran Backwards", activity.zhuantiLists.get(0).getBookinfo().getName());
    }
}
