/*
 * Checks the featured tab of the main screen against the local server. Section titles come from
 * the server, and the first menu entry opens the boys' special list. A re-created view keeps eight
 * menu entries, and a short answer fills only the sections it has.
 */
package com.ralrotro.bookstore.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.ui.Steps;
import com.ralrotro.bookstore.ui.activity.MainActivity;
import com.ralrotro.bookstore.ui.activity.SpecialBookListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BookstoreServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BoutiqueFragmentTest {
    @BeforeClass
    public static void startServer() {
        BookstoreServer.start();
    }

    @Test
    public void featuredPageShowsTheServersSectionsAndItsMenuOpensTheBoysList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView firstSection = activity.findViewById(R.id.view_boutique_1).findViewById(R.id.tv_cate_title);
        Await.until(() -> "Editor's Picks".contentEquals(firstSection.getText()));

        // The first menu row is expected to start SpecialBookListActivity with mode "man".
        Steps.tapRow((RecyclerView) activity.findViewById(R.id.rv_boutique), 0);
        Intent opened = Steps.started(activity, SpecialBookListActivity.class);
        assertEquals("man", opened.getStringExtra("mode"));
    }

    @Test
    public void aViewMadeAgainKeepsEightMenuEntriesAndAShortAnswerFillsTheSectionsItHas() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView firstSection = activity.findViewById(R.id.view_boutique_1).findViewById(R.id.tv_cate_title);
        Await.until(() -> "Editor's Picks".contentEquals(firstSection.getText()));
        FragmentManager fm = activity.getSupportFragmentManager();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // position 1 finds the featured fragment.
        BoutiqueFragment boutique = (BoutiqueFragment) fm.findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        // Detaching and then attaching rebuilds the fragment's view on the same instance. Eight
        // entries afterwards means the menu was not filled a second time, which would give
        // sixteen.
        fm.beginTransaction().detach(boutique).commitNow();
        fm.beginTransaction().attach(boutique).commitNow();
        assertEquals(8, boutique.menuAdapter.getItemCount());

        // The answer holds three sections with empty book lists, and entry 1, "B", is expected in
        // view_boutique_1.
        boutique.boutiqueCallback.onSuccess("{\"result\":{\"data\":[{\"title\":\"A\",\"info\":[]},"
                + "{\"title\":\"B\",\"info\":[]},{\"title\":\"C\",\"info\":[]}]}}", null, null);
        assertEquals("B", ((TextView) activity.findViewById(R.id.view_boutique_1).findViewById(R.id.tv_cate_title)).getText().toString());
    }
}
