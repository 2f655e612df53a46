/*
 * PostManager keeps one instance per application context and does all upload and alarm work on a
 * single background worker thread. The constructor builds a Scheduler, which starts that thread
 * with a WorkerHandler, and then queues a schedule-all message. The public schedule methods only
 * post Messages, and handleMessage runs them on the worker. There it either arms an alarm through
 * scheduleAlarm, which stores a trigger time in app-info preferences and sets an AlarmManager
 * alarm for AlarmReceiver, or calls sendRecords, which checks the tracking switch, connectivity
 * and Wi-Fi before it uploads user info or a gzip log file, or downloads policy.xml. Counter
 * arrays indexed by request code drive the retries. A KILL_WORKER message or an uncaught
 * RuntimeException cancels alarms, clears the handler and quits the looper, after which
 * sendDelayed drops every message.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.lanvenor.analytics.AlarmReceiver;
import com.lanvenor.analytics.InternalLog;
import com.lanvenor.analytics.PolicyParser;
import com.lanvenor.analyticsone.StoredPreferencesUtils;
import com.lanvenor.analytics.net.HttpService;
import com.lanvenor.analytics.net.RemoteService;
import com.lanvenor.analytics.utils.DateUtils;
import com.lanvenor.analytics.utils.FileUtils;
import com.lanvenor.analytics.utils.JSONUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Schedules, on a background worker driven by alarms, the upload of fixed and variable
 * data and the download of the latest policy file.
 */
public class PostManager {
    /**
     * Returns null for a null context. The map is keyed on the application context, so every
     * context of one app shares a single PostManager, and the policyParser passed on later calls
     * is not used once an instance exists.
     */
    public static synchronized PostManager getInstance(Context context, PolicyParser policyParser) {
        if (context == null) {
            Log.e("DotAnalytics.Poster", "EventPoster.getInstance got a null context object!");
            return null;
        }

        synchronized (instances) {
            Context appContext = context.getApplicationContext();
            PostManager ret;
            if (!instances.containsKey(appContext)) {
                ret = new PostManager(appContext, policyParser);
                instances.put(appContext, ret);
            } else {
                ret = instances.get(appContext);
            }

            return ret;
        }
    }

    /**
     * Building the Scheduler starts the worker thread and registers the PendingIntents before
     * scheduleFlushAll(0) runs, so the fixed, policy and alive alarms are armed as soon as the
     * worker takes the first message.
     */
    PostManager(Context context, PolicyParser policyParser) {
        this.context = context;
        this.policyParser = policyParser;
        this.scheduler = new Scheduler();

        // This one factory is passed to every performRequest call made by the worker.
        socketFactory = SSLSocketFactory.getSocketFactory();

        scheduleFlushAll(0);
    }

    /**
     * The delay is in milliseconds, as Handler.sendMessageDelayed expects; the worker then uploads
     * user info only if one of its changed flags is set.
     */
    public void scheduleFixedFlush(long delay) {
        Message m = Message.obtain();
        m.what = FLUSH_SCHUDULE_FIXED;
        this.scheduler.sendDelayed(m, delay);
    }

    /**
     * The worker uses arg1 directly as the request code: 0, 1 or 2 select the P0 to P2 log files
     * and also index the per-code counter arrays.
     */
    public void scheduleVariableFlush(int priority, long delay) {
        Message m = Message.obtain();
        m.what = FLUSH_SCHUDULE_VARIABLE;
        m.arg1 = priority;
        this.scheduler.sendDelayed(m, delay);
    }

    public void schedulePolicyLoad(long delay) {
        Message m = Message.obtain();
        m.what = FLUSH_SCHUDULE_POLICY;
        this.scheduler.sendDelayed(m, delay);
    }

    public void scheduleAliveTick(long delay) {
        Message m = Message.obtain();
        m.what = FLUSH_SCHUDULE_TICK;
        this.scheduler.sendDelayed(m, delay);
    }

    /**
     * Called afresh by sendRecords and by each send or download helper, so every attempt uses a
     * new RemoteService; it is protected so a subclass can supply another one.
     */
    protected RemoteService createRemoteService() {
        return new HttpService(this.context);
    }

    private void scheduleFlushAll(long delay) {
        Message m = Message.obtain();
        m.what = FLUSH_SCHUDULE_ALL;

        this.scheduler.sendDelayed(m, delay);
    }

    /**
     * Owns the worker Handler, the lock that guards it, the AlarmManager and the PendingIntent for
     * each request code.
     */
    class Scheduler {

        public Scheduler() {
            this.handler = createHandler();
        }

        /**
         * Holding the lock means this cannot interleave with the worker setting handler to null
         * during shutdown; once that happens the message is logged and dropped.
         */
        public void sendDelayed(Message m, long delay) {
            synchronized (this.lock) {
                if (null == this.handler) {
                    InternalLog.logDebug(context, "DotAnalytics.Poster", "Dead worker dropping a message: " + m.what);
                } else {
                    InternalLog.logDebug(context, "DotAnalytics.Poster", "sendMassageDelayed: " + delay);
                    this.handler.sendMessageDelayed(m, delay);
                }
            }
        }

        private Handler createHandler() {
            HandlerThread thread =
                    new HandlerThread("com.lanvenor.analytics.AnalyticsWorker", 1);
            thread.start();

            // HandlerThread.getLooper blocks until the started thread has prepared its looper, so
            // the handler is bound to the running worker.
            return new WorkerHandler(thread.getLooper());
        }

        /**
         * All fields below are touched only from this handler's thread in the shown code, so the
         * counter arrays need no locking.
         */
        class WorkerHandler extends Handler {
            public WorkerHandler(Looper looper) {
                super(looper);

                // The AlarmManager and one PendingIntent per request code are set up here, before
                // any message can be handled, so scheduleAlarm and cancelAlarm always find their
                // entries in pendingIntents.
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                registerAlarm(REQUEST_CODE_VARIABLE_P0);
                registerAlarm(REQUEST_CODE_VARIABLE_P1);
                registerAlarm(REQUEST_CODE_VARIABLE_P2);
                registerAlarm(REQUEST_CODE_FIXED);
                registerAlarm(REQUEST_CODE_POLICY);
                registerAlarm(REQUEST_CODE_ALIVE);
            }

            /**
             * nextInt(bound) yields 0 to bound minus 1, and the bound is cut to an int. For
             * example, a bound of 60000 gives 0 to 59999. A zero or negative bound makes nextInt
             * throw IllegalArgumentException, which handleMessage treats as an unhandled error.
             * The Random is seeded with the current time, so two calls that read the same time
             * value get the same offset.
             */
            public Long randomOffset(Long bound) {
                return (long) new Random(DateUtils.curDate()).nextInt(bound.intValue());
            }

            /**
             * Used only to make log lines readable.
             */
            public String requestCodeName(int code) {
                switch (code) {
                    case REQUEST_CODE_ALIVE:
                        return "REQUEST_CODE_ALIVE";
                    case REQUEST_CODE_FIXED:
                        return "REQUEST_CODE_FIXED";
                    case REQUEST_CODE_VARIABLE_P0:
                        return "REQUEST_CODE_VARIABLE_P0";
                    case REQUEST_CODE_VARIABLE_P1:
                        return "REQUEST_CODE_VARIABLE_P1";
                    case REQUEST_CODE_VARIABLE_P2:
                        return "REQUEST_CODE_VARIABLE_P2";
                    case REQUEST_CODE_POLICY:
                        return "REQUEST_CODE_POLICY";
                    default:
                        return "Unknown";
                }
            }

            /**
             * The key is the package name, then "_flushTriggerTime", then the code; for example,
             * code 3 gives "<package>_flushTriggerTime3". It is looked up in the JSON stored under
             * "AlarmInfo", and defaultValue is returned when the key is absent.
             */
            public Long getFlushTriggerTime(int requestCode, Long defaultValue) {
                String AlarmInfoPrefKey = context.getPackageName() + FLUSH_TRIGGER + requestCode;
                return JSONUtils.getLongFromJson(StoredPreferencesUtils.getAppInfo(context, ALARM_INFO), AlarmInfoPrefKey, defaultValue);
            }

            /**
             * Reads the whole AlarmInfo JSON, changes one key and writes it all back. This is safe
             * from lost updates only because the shown callers all run on the worker thread.
             */
            public void setFlushTriggerTime(int requestCode, Long time) {
                String AlarmInfoPrefKey = context.getPackageName() + FLUSH_TRIGGER + requestCode;
                StoredPreferencesUtils.putAppInfo(context, ALARM_INFO,
                        JSONUtils.putValToJson(StoredPreferencesUtils.getAppInfo(context, ALARM_INFO), AlarmInfoPrefKey, time));
            }

            /**
             * The request code serves both as the PendingIntent request code and as an extra, so
             * each code gets a distinct PendingIntent that AlarmReceiver can tell apart. Flags 0
             * reuse an existing matching PendingIntent.
             */
            public void registerAlarm(int requestCode) {
                Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
                intent.setAction(ACTION_FLUSH_TRIGGER);
                intent.putExtra("requestCode", requestCode);
                intent.putExtra("packageName", context.getApplicationContext().getPackageName());
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, intent, 0);
                pendingIntents.put(String.valueOf(requestCode), pendingIntent);
            }

            /**
             * When incrementFailCount is false, cancelAlarm first resets the stored time to 0, so
             * a fresh interval is computed. When it is true, the stored time is kept: a future
             * time is re-armed unchanged, and a past one gets a retry interval.
             */
            public void scheduleAlarm(boolean incrementFailCount, int requestCode) {
                long newIntervalInMillis;
                Long flushTriggerTime;
                if (!incrementFailCount) {
                    this.cancelAlarm(requestCode);
                }

                flushTriggerTime = getFlushTriggerTime(requestCode, 0L);
                InternalLog.logDebug(context, "DotAnalytics.Poster", "flushTriggerTime of requestCode " +
                        requestCodeName(requestCode) + " from alarm info preferences is: " + DateUtils.formatDate(DateUtils.ts2UTC(flushTriggerTime).getTime(), "yyyy-MM-dd HH:mm:ss"));
                // 0 means no alarm is pending. For example, the fixed code with flushFixedSince
                // 3600000 and flushFixedUntil 7200000 lands between now plus 3600000 and now plus
                // 7199999.
                if (flushTriggerTime == 0) {
                    if (requestCode == REQUEST_CODE_FIXED) {
                        newIntervalInMillis = DateUtils.curDate() + policyParser.flushFixedSince + randomOffset(policyParser.flushFixedUntil - policyParser.flushFixedSince);
                    } else if (requestCode == REQUEST_CODE_POLICY) {
                        newIntervalInMillis = DateUtils.curDate() + policyParser.loadIntervalSince + randomOffset(policyParser.loadIntervalUntil - policyParser.loadIntervalSince);
                    } else if (requestCode == REQUEST_CODE_ALIVE) {
                        // The alive code gets a fixed interval with no random spread.
                        newIntervalInMillis = DateUtils.curDate() + policyParser.aliveReportInterval;
                    } else {
                        // The three variable codes get the failure-retry window here, even for
                        // their first alarm.
                        newIntervalInMillis = DateUtils.curDate() + policyParser.failRetrySince + randomOffset(policyParser.failRetryUntil - policyParser.failRetrySince);
                    }
                } else {
                    // A stored time that has already passed is not reused, so no alarm is set in
                    // the past; the retry window replaces it.
                    if (flushTriggerTime < DateUtils.curDate()) {
                        newIntervalInMillis = DateUtils.curDate() + policyParser.failRetrySince + randomOffset(policyParser.failRetryUntil - policyParser.failRetrySince);
                    } else {
                        newIntervalInMillis = flushTriggerTime;
                    }
                }

                // The new time is stored before the alarm is set, so a later call with
                // incrementFailCount true sees it.
                setFlushTriggerTime(requestCode, newIntervalInMillis);

                InternalLog.logDebug(context, "DotAnalytics.Poster", "Start next alarm for requestCode: " + requestCodeName(requestCode) +
                        " in: " + DateUtils.formatDate(DateUtils.ts2UTC(newIntervalInMillis).getTime(), "yyyy-MM-dd HH:mm:ss"));
                // RTC_WAKEUP wakes the device to deliver the broadcast, while RTC waits until the
                // device is awake. set replaces any earlier alarm for the same PendingIntent.
                if (policyParser.alarmWakeup) {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, newIntervalInMillis, pendingIntents.get(String.valueOf(requestCode)));
                } else {
                    alarmManager.set(AlarmManager.RTC, newIntervalInMillis, pendingIntents.get(String.valueOf(requestCode)));
                }
            }

            /**
             * Zeroing the stored time makes the next scheduleAlarm compute a fresh interval
             * instead of reusing the old one.
             */
            public void cancelAlarm(int requestCode) {
                alarmManager.cancel(pendingIntents.get(String.valueOf(requestCode)));
                setFlushTriggerTime(requestCode, 0L);
            }

            @Override
            public void handleMessage(Message msg) {
                try {
                    // Passing true keeps trigger times that are already stored. After a restart,
                    // for example, a fixed time one hour ahead is re-armed rather than drawn
                    // again.
                    if (msg.what == FLUSH_SCHUDULE_ALL) {
                        this.scheduleAlarm(true, REQUEST_CODE_FIXED);
                        this.scheduleAlarm(true, REQUEST_CODE_POLICY);
                        this.scheduleAlarm(true, REQUEST_CODE_ALIVE);
                    } else if (msg.what == FLUSH_SCHUDULE_FIXED) {
                        InternalLog.logDebug(context, "DotAnalytics.Poster",
                                "Flushing fixed data due to scheduled or forced flush");

                        // retryAfterTimes holds elapsedRealtime deadlines in milliseconds. While
                        // one is in the future, the message is dropped without sending and without
                        // setting any alarm.
                        if (SystemClock.elapsedRealtime() >= retryAfterTimes[REQUEST_CODE_FIXED]) {
                            try {
                                this.sendRecords(REQUEST_CODE_FIXED);
                            } catch (RemoteService.ServiceUnavailableException e) {
                                // getRetryAfter is multiplied by 1000, so a value of 120 sets the
                                // deadline to now plus 120000 ms.
                                retryAfterTimes[REQUEST_CODE_FIXED] = SystemClock.elapsedRealtime() + e.getRetryAfter() * 1000;
                                InternalLog.logError(context, "DotAnalytics.Poster", "send fixed data unavailable exception, retry after: " + retryAfterTimes[REQUEST_CODE_FIXED]);
                            } catch (IOException e) {
                                InternalLog.logError(context, "DotAnalytics.Poster", "send fixed data exception", e);
                            }
                        }
                    } else if (msg.what == FLUSH_SCHUDULE_VARIABLE) {
                        InternalLog.logDebug(context, "DotAnalytics.Poster",
                                "Flushing variable data due to scheduled or forced flush");

                        // arg1 is the priority passed to scheduleVariableFlush, so it indexes both
                        // the back-off array and the request code.
                        if (SystemClock.elapsedRealtime() >= retryAfterTimes[msg.arg1]) {
                            try {
                                this.sendRecords(msg.arg1);
                            } catch (RemoteService.ServiceUnavailableException e) {
                                retryAfterTimes[msg.arg1] = SystemClock.elapsedRealtime() + e.getRetryAfter() * 1000;
                                InternalLog.logError(context, "DotAnalytics.Poster", "send fixed data unavailable exception, retry after: " + retryAfterTimes[msg.arg1]);
                            } catch (IOException e) {
                                InternalLog.logError(context, "DotAnalytics.Poster", "send viriable data exception", e);
                            }
                        }
                    } else if (msg.what == FLUSH_SCHUDULE_POLICY) {
                        InternalLog.logDebug(context, "DotAnalytics.Poster",
                                "Loading latest policy file from remote");

                        if (SystemClock.elapsedRealtime() >= retryAfterTimes[REQUEST_CODE_POLICY]) {
                            try {
                                this.sendRecords(REQUEST_CODE_POLICY);
                            } catch (RemoteService.ServiceUnavailableException e) {
                                retryAfterTimes[REQUEST_CODE_POLICY] = SystemClock.elapsedRealtime() + e.getRetryAfter() * 1000;
                                InternalLog.logError(context, "DotAnalytics.Poster", "send fixed data unavailable exception, retry after: " + retryAfterTimes[REQUEST_CODE_POLICY]);
                            } catch (IOException e) {
                                InternalLog.logError(context, "DotAnalytics.Poster", "load policy data exception", e);
                            }
                        }
                    } else if (msg.what == FLUSH_SCHUDULE_TICK) {
                        InternalLog.logDebug(context, "DotAnalytics.Poster",
                                "Reset the alive ticking timer.");
                        // Passing false cancels first, so the alive alarm moves to now plus
                        // aliveReportInterval instead of keeping its earlier time.
                        this.scheduleAlarm(false, REQUEST_CODE_ALIVE);
                    } else if (msg.what == KILL_WORKER) {
                        InternalLog.logDebug(context, "DotAnalytics.Poster",
                                "Worker received a hard kill. Dumping all events and force-killing. Thread id " + Thread.currentThread().getId());
                        // Under the lock, a concurrent sendDelayed either posts before the handler
                        // is cleared or sees null and drops its message. Quitting the looper ends
                        // the worker thread. The fixed, policy and three variable alarms are
                        // cancelled here.
                        synchronized (lock) {
                            cancelAlarm(REQUEST_CODE_FIXED);
                            cancelAlarm(REQUEST_CODE_POLICY);
                            cancelAlarm(REQUEST_CODE_VARIABLE_P0);
                            cancelAlarm(REQUEST_CODE_VARIABLE_P1);
                            cancelAlarm(REQUEST_CODE_VARIABLE_P2);
                            handler = null;
                            final Looper looper = Looper.myLooper();
                            if (null != looper) {
                                looper.quit();
                            }
                        }
                    } else {
                        InternalLog.logError(context, "DotAnalytics.Poster", "Unexpected message received by worker: " + msg);
                    }
                } catch (final RuntimeException e) {
                    InternalLog.logError(context, "DotAnalytics.Poster", "Worker threw an unhandled exception", e);
                    synchronized (lock) {
                        cancelAlarm(REQUEST_CODE_FIXED);
                        cancelAlarm(REQUEST_CODE_POLICY);
                        cancelAlarm(REQUEST_CODE_VARIABLE_P0);
                        cancelAlarm(REQUEST_CODE_VARIABLE_P1);
                        cancelAlarm(REQUEST_CODE_VARIABLE_P2);
                        handler = null;
                        try {
                            final Looper looper = Looper.myLooper();
                            if (null != looper) {
                                looper.quit();
                            }
                            InternalLog.logError(context, "DotAnalytics.Poster", "DotAnalytics will not process any more analytics messages", e);
                        } catch (final Exception tooLate) {
                            InternalLog.logError(context, "DotAnalytics.Poster", "Could not halt looper", tooLate);
                        }
                    }
                }
            }

            /**
             * With tracking off, nothing is sent or rescheduled. When offline, the attempt is
             * retried on the kept trigger time up to waitOnlineTimesLimit times. With a limit of
             * 3, for example, attempts 1 to 3 reschedule, and the fourth resets the counter and
             * draws a fresh interval only for codes above P2; variable codes then get no new
             * alarm.
             */
            private void sendRecords(int requestCode) throws RemoteService.ServiceUnavailableException, IOException {
                if (!policyParser.enableTracking) {
                    InternalLog.logDebug(context, "DotAnalytics.Poster",
                            "Tracking global swich is off, do not transmitting");
                } else {
                    RemoteService poster = createRemoteService();
                    if (!poster.isOnline()) {
                        InternalLog.logDebug(context, "DotAnalytics.Poster",
                                "Not flushing data to remote because the device is not connected to the internet.");
                        if (onlineFailCounts[requestCode] < policyParser.waitOnlineTimesLimit) {
                            onlineFailCounts[requestCode] = onlineFailCounts[requestCode] + 1;
                            this.scheduleAlarm(true, requestCode);
                        } else {
                            onlineFailCounts[requestCode] = 0;
                            if (requestCode > REQUEST_CODE_VARIABLE_P2)
                                this.scheduleAlarm(false, requestCode);
                        }
                    } else {
                        // Being online clears the offline counter, whatever the outcome of the
                        // send.
                        onlineFailCounts[requestCode] = 0;
                        // Everything but P0 may wait for Wi-Fi before being sent
                        if (requestCode != REQUEST_CODE_VARIABLE_P0) {
                            // Without Wi-Fi, each wait bumps the counter and re-arms on the kept
                            // trigger time, up to waitWifiTimesLimit times.
                            if (!poster.isWifiOnline() && wifiFailCounts[requestCode] < policyParser.waitWifiTimesLimit) {
                                wifiFailCounts[requestCode] = wifiFailCounts[requestCode] + 1;
                                this.scheduleAlarm(true, requestCode);
                                return;
                            }
                            // With transmitPolicy 0 this returns without sending and the counter
                            // resets; fixed and policy get a fresh interval.
                            if (wifiFailCounts[requestCode] >= policyParser.waitWifiTimesLimit && policyParser.transmitPolicy == 0) {
                                wifiFailCounts[requestCode] = 0;
                                if (requestCode > REQUEST_CODE_VARIABLE_P2)
                                    this.scheduleAlarm(false, requestCode);
                                return;
                            }
                        }
                        // Reached for P0, when Wi-Fi is up, or when the Wi-Fi wait is used up with
                        // transmitPolicy other than 0, in which case the data goes over any
                        // connection.
                        wifiFailCounts[requestCode] = 0;

                        InternalLog.logDebug(context, "DotAnalytics.Poster",
                                "Sending records to remote: " + requestCode);

                        switch (requestCode) {
                            case REQUEST_CODE_FIXED:
                                InternalLog.logDebug(context, "DotAnalytics.Poster", "fixed data endpoint: " + policyParser.fixedDataEndpoint);

                                // sendUserInfo also returns true when nothing changed. On success
                                // the alarm is cancelled, not re-armed, so the fixed code stays
                                // idle until scheduleAlarm is called for it again, for example by
                                // the schedule-all message.
                                if (!sendUserInfo(new String[]{policyParser.fixedDataEndpoint})) {
                                    // Up to failRetryTimesLimit failures re-arm on the kept time.
                                    // With a limit of 2, for example, failures 1 and 2 retry, and
                                    // the third resets the counter and draws a fresh interval.
                                    if (sendFailCounts[requestCode] < policyParser.failRetryTimesLimit) {
                                        InternalLog.logDebug(context, "DotAnalytics.Poster",
                                                "send fixed data error, retry later.");
                                        sendFailCounts[requestCode] = sendFailCounts[requestCode] + 1;
                                        this.scheduleAlarm(true, requestCode);
                                    } else {
                                        sendFailCounts[requestCode] = 0;
                                        this.scheduleAlarm(false, requestCode);
                                    }
                                } else {
                                    sendFailCounts[requestCode] = 0;
                                    this.cancelAlarm(requestCode);
                                }

                                break;
                            case REQUEST_CODE_VARIABLE_P0:
                            case REQUEST_CODE_VARIABLE_P1:
                            case REQUEST_CODE_VARIABLE_P2:
                                File variableFile = null;
                                // Takes the first file, in the order FileUtils.getFiles returns,
                                // whose name contains "p<code>.gz", for example "p1.gz" for P1,
                                // under filesDir/analytics-logs. One message sends at most one
                                // file.
                                for (File tempVariableFile : FileUtils.getFiles(context.getFilesDir() + "/analytics-logs")) {
                                    if (tempVariableFile.getName().contains("p" + requestCode + ".gz")) {
                                        variableFile = tempVariableFile;
                                        InternalLog.logDebug(context, "DotAnalytics.Poster", "Ready to transmit the gzip file: " + variableFile.getName());
                                        break;
                                    }
                                }

                                // A missing file, or one of 20 bytes or less, is not sent, and no
                                // alarm is set.
                                if (null != variableFile && variableFile.length() > 20) {
                                    InternalLog.logDebug(context, "DotAnalytics.Poster", "variable data endpoint: " + policyParser.variableDataEndpoint);
                                    if (!sendFile(variableFile, new String[]{policyParser.variableDataEndpoint})) {
                                        if (sendFailCounts[requestCode] < policyParser.failRetryTimesLimit) {
                                            InternalLog.logDebug(context, "DotAnalytics.Poster",
                                                    "send variable data error, retry later.");
                                            sendFailCounts[requestCode] = sendFailCounts[requestCode] + 1;
                                            this.scheduleAlarm(true, requestCode);
                                        } else {
                                            // Once the retries are used up, the counter resets and
                                            // no new alarm is set for this variable code.
                                            sendFailCounts[requestCode] = 0;
                                        }
                                    } else {
                                        sendFailCounts[requestCode] = 0;
                                        // The file is deleted only after a 200 response, so a
                                        // failed upload leaves it for a later attempt; a failed
                                        // delete is only logged.
                                        if (!variableFile.delete())
                                            InternalLog.logError(context, "DotAnalytics.Poster", "Delete file error: " + variableFile.getAbsolutePath());
                                    }
                                } else {
                                    InternalLog.logDebug(context, "DotAnalytics.Poster",
                                            "no have good variable data to transmit, requestCode: " + requestCode);
                                }
                                break;
                            // The alive code has nothing to upload.
                            case REQUEST_CODE_ALIVE:
                            default:
                                break;
                            case REQUEST_CODE_POLICY:
                                // Writes policy.xml into filesDir. Both success and exhausted
                                // retries re-arm with a fresh interval, so the policy alarm stays
                                // scheduled in every outcome of this branch.
                                if (!downloadPolicyFile(context.getFilesDir().toString(),
                                        "policy.xml",
                                        new String[]{policyParser.policyEndpoint})) {
                                    if (sendFailCounts[requestCode] < policyParser.failRetryTimesLimit) {
                                        InternalLog.logDebug(context, "DotAnalytics.Poster",
                                                "load policy file error, retry later.");
                                        sendFailCounts[requestCode] = sendFailCounts[requestCode] + 1;
                                        this.scheduleAlarm(true, requestCode);
                                    } else {
                                        sendFailCounts[requestCode] = 0;
                                        this.scheduleAlarm(false, requestCode);
                                    }
                                } else {
                                    sendFailCounts[requestCode] = 0;
                                    this.scheduleAlarm(false, requestCode);
                                }

                                break;
                        }
                    }
                }
            }

            /**
             * Tries the endpoints in order and stops at the first 200. A non-200 status or an
             * IOException moves on to the next endpoint, while ServiceUnavailableException
             * propagates to handleMessage, which sets the back-off deadline.
             */
            private boolean downloadPolicyFile(String folder, String fileName, String[] endpointUrls) throws RemoteService.ServiceUnavailableException {
                RemoteService poster = createRemoteService();
                for (String endpointUrl : endpointUrls) {
                    try {
                        int result_code = poster.performRequest(endpointUrl, folder, fileName, socketFactory);
                        if (200 == result_code) {
                            if (policyParser.effectImmediately) {
                                // This local policyParser hides the field, so the reload and
                                // broadcast act on the instance returned by getInstance.
                                PolicyParser policyParser = PolicyParser.getInstance(context);
                                if (policyParser != null) {
                                    policyParser.loadPolicys();
                                    policyParser.broadcastCustomedIntents();
                                }
                            }

                            return true;
                        }
                    } catch (IOException e) {
                        InternalLog.logError(context, "DotAnalytics.Poster", "Cannot post message to " + endpointUrl + ".", e);
                    }
                }

                return false;
            }

            /**
             * The two flags live in the "flag" app-info JSON, and newly changed info is sent
             * first. Only the flag for the payload that was sent is cleared, so when both are set,
             * userInfo goes out on the next fixed flush. It returns true when neither flag is set.
             */
            private boolean sendUserInfo(String[] endpointUrls) throws RemoteService.ServiceUnavailableException {
                RemoteService poster = createRemoteService();
                boolean userInfoChanged = JSONUtils.getBoolFromJson(StoredPreferencesUtils.getAppInfo(context, "flag"), "userInfoChanged", false);
                boolean userInfoNewlyChanged = JSONUtils.getBoolFromJson(StoredPreferencesUtils.getAppInfo(context, "flag"), "userInfoNewlyChanged", false);
                String userInfo;
                if (userInfoNewlyChanged) {
                    userInfo = JSONUtils.json2Str(StoredPreferencesUtils.getAppInfo(context, "userInfoNewly"));
                    InternalLog.logDebug(context, "DotAnalytics.Poster",
                            "UserInfoNewly have not been transmit, do it first.");
                } else if (userInfoChanged) {
                    InternalLog.logDebug(context, "DotAnalytics.Poster",
                            "UserInfo have not been transmit, do it.");
                    userInfo = JSONUtils.json2Str(StoredPreferencesUtils.getAppInfo(context, "userInfo"));
                } else {
                    InternalLog.logDebug(context, "DotAnalytics.Poster",
                            "UserInfo is not changed, no need transmit it.");
                    return true;
                }

                // Uses the same endpoint loop as downloadPolicyFile; the flag is cleared only
                // after a 200 response.
                for (String url : endpointUrls) {
                    try {
                        int result = poster.performRequest(url, userInfo, socketFactory);
                        if (200 == result) {
                            if (userInfoNewlyChanged) {
                                StoredPreferencesUtils.putAppInfo(context, "flag", JSONUtils.putValToJson(StoredPreferencesUtils.getAppInfo(context, "flag"), "userInfoNewlyChanged", false));
                            } else {
                                StoredPreferencesUtils.putAppInfo(context, "flag", JSONUtils.putValToJson(StoredPreferencesUtils.getAppInfo(context, "flag"), "userInfoChanged", false));
                            }
                            return true;
                        }
                    } catch (IOException e) {
                        InternalLog.logError(context, "DotAnalytics.Poster", "Cannot post message to " + url + ".", e);
                    }
                }

                return false;
            }

            /**
             * Same endpoint order and error handling as downloadPolicyFile; the caller deletes the
             * file on success.
             */
            private boolean sendFile(File file, String[] endpointUrls) throws RemoteService.ServiceUnavailableException {
                RemoteService poster = createRemoteService();
                for (String endpointUrl : endpointUrls) {
                    try {
                        if (200 == poster.performRequest(endpointUrl, file, socketFactory)) {
                            return true;
                        }
                    } catch (IOException e) {
                        InternalLog.logError(context, "DotAnalytics.Poster",
                                "Cannot post message to " + endpointUrl + ".", e);
                    }
                }

                return false;
            }

            /**
             * Each array has one slot per request code 0 to 4, that is P0, P1, P2, fixed and
             * policy. They are held in memory only and are reset on success or when a limit is
             * reached.
             */
            private long[] retryAfterTimes = {0, 0, 0, 0, 0};
            private int[] onlineFailCounts = {0, 0, 0, 0, 0};
            private int[] wifiFailCounts = {0, 0, 0, 0, 0};
            private int[] sendFailCounts = {0, 0, 0, 0, 0};
        }

        /**
         * Guards handler between outside callers of sendDelayed and the worker's shutdown.
         */
        private final Object lock = new Object();

        /**
         * Becomes null after shutdown; sendDelayed checks for that.
         */
        private Handler handler;
        private AlarmManager alarmManager;
        /**
         * Keyed by String.valueOf(requestCode), as registerAlarm stores it.
         */
        private Map<String, PendingIntent> pendingIntents = new HashMap<>();
    }

    private final Context context;
    private final Scheduler scheduler;
    private final PolicyParser policyParser;

    private SSLSocketFactory socketFactory;

    /**
     * One entry per application context, holding that context for the life of the process.
     */
    private static final Map<Context, PostManager> instances = new HashMap<>();

    /**
     * Message what values understood by WorkerHandler.handleMessage.
     */
    private static final int FLUSH_SCHUDULE_ALL = 1;
    private static final int FLUSH_SCHUDULE_FIXED = 2;
    private static final int FLUSH_SCHUDULE_VARIABLE = 3;
    private static final int FLUSH_SCHUDULE_POLICY = 4;
    private static final int FLUSH_SCHUDULE_TICK = 5;
    private static final int KILL_WORKER = 10;

    /**
     * Request codes also serve as array indexes and PendingIntent request codes. sendRecords
     * treats codes above P2 as non-variable when it decides whether to re-arm.
     */
    private static final int REQUEST_CODE_VARIABLE_P0 = 0;
    private static final int REQUEST_CODE_VARIABLE_P1 = 1;
    private static final int REQUEST_CODE_VARIABLE_P2 = 2;
    private static final int REQUEST_CODE_FIXED = 3;
    private static final int REQUEST_CODE_POLICY = 4;
    private static final int REQUEST_CODE_ALIVE = 5;

    /**
     * Key suffix for the stored trigger times inside the AlarmInfo JSON.
     */
    private static final String FLUSH_TRIGGER = "_flushTriggerTime";
    private static final String ALARM_INFO = "AlarmInfo";
    /**
     * Action set on every alarm Intent sent to AlarmReceiver.
     */
    private static final String ACTION_FLUSH_TRIGGER = "ACTION_FLUSH_TRIGGER";
}
