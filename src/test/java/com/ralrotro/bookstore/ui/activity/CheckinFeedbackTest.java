/*
 * Tests MainActivity's drawer check-in and its feedback badge under Robolectric. The check-in test
 * registers a new account, then fires the same drawer item twice and waits for two different
 * toasts, so the second call must reach the server's already-checked answer on the same day.
 */
package com.ralrotro.bookstore.ui.activity;

import android.support.design.widget.NavigationView;
import android.view.View;

import com.ralrotro.bookstore.Await;
import com.ralrotro.bookstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ralrotro.bookstore.ui.activity.AccountSteps.newPhone;
import static com.ralrotro.bookstore.ui.activity.AccountSteps.register;
import static com.ralrotro.bookstore.ui.activity.AccountSteps.toasted;
import static org.junit.Assert.assertEquals;

/** MainActivity's daily check-in and feedback badge. */
@RunWith(RobolectricTestRunner.class)
public class CheckinFeedbackTest {

    @Test
    public void checkInWorksOnceADay() {
        // A new phone number gives an account that has not checked in yet, so the first tap can
        // succeed.
        register(newPhone(), "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);

        // performIdentifierAction runs the item's handler without opening the drawer, and the
        // toast only appears once the server answers, which is why each tap is followed by Await.
        nav.getMenu().performIdentifierAction(R.id.nav_check_in, 0);
        Await.until(() -> toasted(R.string.toast_checkin_success));
        nav.getMenu().performIdentifierAction(R.id.nav_check_in, 0);
        Await.until(() -> toasted(R.string.toast_checkin_checked));
    }

    @Test
    public void theFeedbackBadgeFollowsTheUnreadCount() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the feedback stand-in never has unread answers: the badge hides at zero
        assertEquals(View.GONE, main.feedbackUnread.getVisibility());
    }
}
