/*
 * Walks the app's activity chain: each activity is built from the intent the previous one started,
 * with looper time advanced in between, until MainActivity is up. run() paces the clock and the
 * background threads, and print() writes out the screen.
 */
package com.ralrotro.bookstore;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.AdServer;
import server.BookstoreServer;
import server.CollectorServer;
import server.UpdateServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): plays the Android host under Robolectric. Starts the replacement servers
 * in stubs/ on this machine, grants what an install grants, launches the launcher activity and
 * follows the app's own intents to MainActivity, then prints what the main screen shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        BookstoreServer.start();
        AdServer.start();
        UpdateServer.start();
        CollectorServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Every permission the manifest requests is granted before the first activity is built.
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);

        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // At most 200 activities are followed; the chain ends at MainActivity or when an activity
        // starts nothing within 100 ticks.
        for (int step = 0; step < 200 && intent != null; step++) {
            String name = intent.getComponent().getClassName();
            System.out.println("opened: " + name);
            screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            if (screen.getClass().getSimpleName().equals("MainActivity")) {
                break;
            }
            intent = null;
            // Each tick advances the looper clock by 200 ms, so one screen gets up to 20 s of
            // looper time, about 4 s of real time, to start the next activity.
            for (int tick = 0; tick < 100 && intent == null; tick++) {
                run(200);
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        // Three more seconds of looper time let the main screen load its content before it is
        // printed.
        run(3000);
        System.out.println("main screen shows:");
        print(screen.getWindow().getDecorView());
    }

    /** Lets the main looper's clock and background threads go on for a while. */
    private static void run(long millis) throws InterruptedException {
        // Each 100 ms step moves the looper clock forward and then sleeps 20 ms of real time, so
        // run(3000) takes 30 steps and roughly 600 ms.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void print(View view) {
        // A hidden view and everything under it are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TabLayout prints its tab titles and is not walked into. A TextView prints only
        // non-empty text. Other groups are walked depth first in child order.
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                System.out.println("  tab: " + tabs.getTabAt(i).getText());
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
