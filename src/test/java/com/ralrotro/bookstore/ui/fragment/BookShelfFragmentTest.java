/*
 * Checks the bookshelf tab in two cases. For a logged-in account, books held on the server are
 * merged with the local database without doubling, and edit mode deletes the chosen row. A short
 * recommendation list is stored whole. addOnServer blocks until the server accepts each book, so
 * the server shelf is ready before the activity starts.
 */
package com.ralrotro.bookstore.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.callback.StringCallback;
import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.api.NewApi;
import com.ralrotro.bookstore.db.DbHelper;
import com.ralrotro.bookstore.model.Bookshelf;
import com.ralrotro.bookstore.ui.Steps;
import com.ralrotro.bookstore.ui.activity.MainActivity;
import com.ralrotro.bookstore.util.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import server.BookstoreServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {
    @BeforeClass
    public static void startServer() {
        BookstoreServer.start();
    }

    /**
     * The one-element array lets the anonymous callback set a flag that the wait can read, and
     * only a success answer sets it.
     */
    static void addOnServer(String bookId) {
        boolean[] done = new boolean[1];
        NewApi.addBookshelf(bookId, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                done[0] = true;
            }
        });
        Await.until(() -> done[0]);
    }

    @Test
    public void aLoggedInShelfShowsServerBooksOnceAndEditModeDeletesTheSelectedOne() throws Exception {
        PreferenceUtil.set("isFirst", false);
        // Each run gets a fresh phone number: "139" plus the last eight digits of nanoTime,
        // zero-padded, so 1234567890042 gives "13967890042".
        Steps.logIn(String.format("139%08d", System.nanoTime() % 100000000));
        addOnServer("1");
        addOnServer("4");
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        // Book "1" is both local and on the server, so the wait for exactly two rows below shows
        // it is not listed twice.
        db.addBookshelf("1", "The Lantern Keeper", "", "101", 0);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("tab", "bookshelf"));
        RecyclerView shelf = (RecyclerView) activity.findViewById(R.id.rv_bookshelf);
        Await.until(() -> db.getBookshelf().size() == 2);
        Await.until(() -> ((BaseQuickAdapter) shelf.getAdapter()).getData().size() == 2);

        // Edit mode is expected to show after two long presses on the first row.
        Steps.longPressRow(shelf, 0);
        Steps.longPressRow(shelf, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bookshelf_edit).getVisibility());
        Steps.tapRow(shelf, 0);
        // Row order is not fixed, so the selected book's id is read to know which book must
        // remain.
        String selected = ((Bookshelf) ((BaseQuickAdapter) shelf.getAdapter()).getData().get(0)).getBookInfo().getId();
        Steps.click(activity.findViewById(R.id.button_boolshelf_del));
        List<Bookshelf> left = db.getBookshelf();
        assertEquals(1, left.size());
        assertEquals(selected.equals("1") ? "4" : "1", left.get(0).getBookInfo().getId());
    }

    @Test
    public void fewerThanFourRecommendationsAreAllPutOnTheShelf() {
        PreferenceUtil.set("isFirst", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The callback is fed one recommended book directly, with no call or response, so no
        // network is needed.
        activity.getBookShelfFragment().recommendCallback.onSuccess("{\"result\":{\"data\":{\"lists\":[{\"bookinfo\":"
                + "{\"id\":\"1\",\"name\":\"The Lantern Keeper\",\"cover\":\"\"},\"chapterid\":{\"id\":\"101\"}}]}}}", null, null);
        // One recommendation, which is fewer than four, ends up as exactly one shelf row.
        assertEquals(1, new DbHelper(activity).getBookshelf().size());
    }
}
