package com.ralrotro.splashs.view;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrotro.bookstore.Await;
import com.ralrotro.splashs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AdServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZzScratchSplashTest {
    @Test
    public void scratch() {
        AdServer.start();
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(host);
        host.setContentView(container);
        final List<String> events = new ArrayList<String>();
        new IdoSplash(host, container, true, "", new IdoSplash.SplashListener() {
            public void onFinished() { events.add("finished"); }
            public void onClick() { events.add("click"); }
            public void onFailed() { events.add("failed"); }
            public void onSkip() { events.add("skip"); }
        }).init();
        System.out.println("EVENTS0 " + events);
        Await.until(() -> host.findViewById(R.id.ggimage).hasOnClickListeners() || !events.isEmpty());
        System.out.println("EVENTS1 " + events + " req=" + AdServer.lastRequest());
        Await.until(() -> host.findViewById(R.id.skipText).getVisibility() == View.VISIBLE || !events.isEmpty());
        System.out.println("EVENTS2 " + events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("EVENTS3 " + events);
        assertEquals("[finished]", events.toString());
    }
}
