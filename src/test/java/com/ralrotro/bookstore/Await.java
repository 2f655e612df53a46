/*
 * Lets tests wait for results produced by Robolectric's main looper and background threads, by
 * polling a condition between looper runs.
 */
package com.ralrotro.bookstore;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the main looper while background work (HTTP, AsyncTask) goes on. */
public final class Await {
    private Await() {
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass first runs every task already posted to the main looper, then tests the
            // condition, then sleeps 20 ms so background threads can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
