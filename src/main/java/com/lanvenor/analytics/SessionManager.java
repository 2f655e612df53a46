/*
 * Every end posts a delayed completer on the main looper and every start cancels it, so an end
 * followed soon by a start stays within one session; an endTime of 0 marks a running session. The
 * completer takes the current session under the lock and calls back outside it. After that, the
 * next start builds a new session with a new random id.
 */
package com.lanvenor.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvenor.analytics.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One session per application: startSession begins a session, or goes on with the current one
 * when it ended less than the expired period ago; a session that stays ended for that period is
 * complete and handed to the callback.
 */
public class SessionManager {
    static final long SESSION_EXPIRED_PERIOD = 30000L;
    /**
     * One instance per application context; the callback from the first call is kept, and
     * callbacks from later calls are ignored.
     */
    private static final Map<Context, SessionManager> instances = new HashMap<>();

    private final SessionCompleteCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completer = new Runnable() {
        @Override
        public void run() {
            Session complete;
            synchronized (SessionManager.this) {
                complete = current;
                current = null;
            }
            if (complete != null) {
                callback.onSessionComplete(complete);
            }
        }
    };
    private Session current;

    SessionManager(SessionCompleteCallback callback) {
        this.callback = callback;
    }

    public static SessionManager getInstance(Context context, SessionCompleteCallback callback) {
        synchronized (instances) {
            Context appContext = context.getApplicationContext();
            SessionManager instance = instances.get(appContext);
            if (instance == null) {
                instance = new SessionManager(callback);
                instances.put(appContext, instance);
            }
            return instance;
        }
    }

    public synchronized void startSession() {
        // Cancelling first stops a pending completion from closing the session that is being
        // resumed.
        handler.removeCallbacks(completer);
        if (current == null) {
            current = new Session(UUID.randomUUID().toString(), DateUtils.curUTC());
        }
        // Resets the end time so that a resumed session reads as running again.
        current.endTime = 0L;
    }

    public synchronized void endSession() {
        if (current == null) {
            return;
        }
        current.endTime = DateUtils.curUTC();
        handler.removeCallbacks(completer);
        // E.g. ending at t and starting again at t+20000 resumes the same session; staying ended
        // until t+30000 completes it with endTime t.
        handler.postDelayed(completer, SESSION_EXPIRED_PERIOD);
    }

    public interface SessionCompleteCallback {
        void onSessionComplete(Session session);
    }

    public static class Session {
        private final String sid;
        private final long startTime;
        private long endTime;

        Session(String sid, long startTime) {
            this.sid = sid;
            this.startTime = startTime;
        }

        public String getSid() {
            return sid;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getSessionExpiredPeriod() {
            return SESSION_EXPIRED_PERIOD;
        }
    }
}
