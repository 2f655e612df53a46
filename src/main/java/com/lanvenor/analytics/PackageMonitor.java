/*
 * onReceive takes the package name from the scheme-specific part of the broadcast's data URI and
 * tracks it as the event text, with the intent action as the event name. Intents without data are
 * skipped.
 */
package com.lanvenor.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registered when the policy's watchPackage is on: tracks each package added, replaced or
 * removed on the device as an event named after the action, with the package as its text.
 */
public class PackageMonitor extends BroadcastReceiver {
    public static final IntentFilter INTENT_FILTER = new IntentFilter();

    static {
        INTENT_FILTER.addAction(Intent.ACTION_PACKAGE_ADDED);
        INTENT_FILTER.addAction(Intent.ACTION_PACKAGE_REPLACED);
        INTENT_FILTER.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry package: URIs, so without this scheme the filter would match
        // none of them.
        INTENT_FILTER.addDataScheme("package");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        EventTracker tracker = EventTracker.createTracker(context);
        if (tracker != null && intent.getData() != null) {
            tracker.trackEvent(intent.getAction(), intent.getData().getSchemeSpecificPart(), 2);
        }
    }
}
