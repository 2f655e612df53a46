/*
 * Each alarm builds or fetches the tracker and runs one job at once, with a 0L delay argument. A
 * missing tracker or an unknown code does nothing.
 */
package com.lanvenor.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of PostManager's alarms; the request code tells the work: 0 to 2 upload that priority's
 * variable data, 3 the fixed data, 4 loads the policy, 5 reports that the app is alive.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventTracker tracker = EventTracker.createTracker(context);
        if (tracker == null) {
            return;
        }
        // An intent without the extra reads as -1, which matches no branch and is ignored.
        int requestCode = intent.getIntExtra("requestCode", -1);
        if (requestCode >= 0 && requestCode <= 2) {
            // The request code itself is passed on as the priority to flush.
            tracker.flushVariableData(requestCode, 0L);
        } else if (requestCode == 3) {
            tracker.flushFixedData(0L);
        } else if (requestCode == 4) {
            tracker.updatePolicy(0L);
        } else if (requestCode == 5) {
            tracker.aliveReport();
        }
    }
}
