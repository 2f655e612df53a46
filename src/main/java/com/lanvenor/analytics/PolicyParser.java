/*
 * Keeps one instance per application context, created with the built-in defaults. loadPolicys
 * reads policy.xml with a pull parser; for every element directly under the root, it finds the
 * public field of that name by reflection and parses the text into the field's type. Unknown names
 * are logged and skipped, while a malformed value or file stops the load at that point and keeps
 * the values set so far. Callers read the public fields directly.
 */
package com.lanvenor.analytics;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The analytics policy, one per application. The field values below are the policy that ships
 * with the app; loadPolicys overlays the policy file that PostManager downloads from the policy
 * endpoint (files/policy.xml), whose elements are named after these fields, e.g.
 * {@code <policy><aliveReportInterval>3600000</aliveReportInterval></policy>}. Times are in ms.
 */
public class PolicyParser {
    private static final String LOGTAG = "DotAnalytics.Policy";
    public static final String POLICY_FILE = "policy.xml";
    /** The collector; the analytics.server setting points it elsewhere. */
    private static final String SERVER = System.getProperty("analytics.server", "https://collector.example");
    /**
     * Keyed by application context, so every component of one app shares the same policy; entries
     * are never removed.
     */
    private static final Map<Context, PolicyParser> instances = new HashMap<>();

    /**
     * Static, and a public field that set can reach, so a policy file that sets it changes it for
     * every instance at once.
     */
    public static boolean ENABLE_UTC = true;

    public boolean enableTracking = true;
    public boolean TRACK_UNCAUGHT_ERROR = true;
    public boolean TRACK_EXTER_ERROR = true;
    public boolean watchPackage = false;
    public boolean idSuperCorrection = false;
    public boolean alarmWakeup = false;
    public boolean effectImmediately = true;
    public String characterEncode = "UTF-8";

    public String fixedDataEndpoint = SERVER + "/fixed";
    public String variableDataEndpoint = SERVER + "/variable";
    public String policyEndpoint = SERVER + "/policy";
    /** Broadcast actions, comma separated, sent after a downloaded policy is loaded. */
    public String customedIntents = "";

    public long flushFixedSince = 60000L;
    public long flushFixedUntil = 3600000L;
    public long loadIntervalSince = 6 * 3600000L;
    public long loadIntervalUntil = 12 * 3600000L;
    public long aliveReportInterval = 24 * 3600000L;
    public long failRetrySince = 300000L;
    public long failRetryUntil = 1800000L;
    public int failRetryTimesLimit = 3;
    public int waitOnlineTimesLimit = 3;
    public int waitWifiTimesLimit = 3;
    /** 0: data waits for Wi-Fi only; otherwise it goes over any network once the waits are used. */
    public int transmitPolicy = 1;

    /**
     * p0 and p1 files roll as soon as they pass 25 bytes and reach their limit (at 25, at once);
     * p2 rolls by the hour or at 1 MB.
     */
    public long RolloverLimitP0 = 25L;
    public long RolloverLimitP1 = 25L;
    public long RolloverLimitP2 = 1048576L;
    /** Upload sizes of the packed logs; p0 goes out with every roll. */
    public long bulkUploadLimitP0 = 0L;
    public long bulkUploadLimitP1 = 10240L;
    public long bulkUploadLimitP2 = 102400L;
    public double compressionRatio = 5;
    public long dataExpiration = 72 * 3600000L;
    public long flushVariableInterval = 3600000L;
    public long flushVariableSince = 60000L;
    public long flushVariableUntil = 300000L;
    public long flushRepairSince = 10000L;
    public long flushRepairUntil = 60000L;

    private final Context context;

    PolicyParser(Context context) {
        this.context = context;
    }

    public static PolicyParser getInstance(Context context) {
        // A null context gives null rather than an instance, so callers have to check the result.
        if (context == null) {
            return null;
        }
        synchronized (instances) {
            // Looked up by the application context so that a short-lived Activity never becomes a
            // key.
            Context appContext = context.getApplicationContext();
            PolicyParser parser = instances.get(appContext);
            if (parser == null) {
                parser = new PolicyParser(appContext);
                instances.put(appContext, parser);
            }
            return parser;
        }
    }

    /** Overlays the downloaded policy file, when there is one, on the current values. */
    public synchronized void loadPolicys() {
        File file = new File(context.getFilesDir(), POLICY_FILE);
        // Without a downloaded file, the shipped defaults or the values of an earlier load stay in
        // place.
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // Depth 2 means children of the root element. The root's own name is not checked,
                // and deeper elements are never matched.
                if (type == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    // nextText reads the element's text and moves to its end tag; the text is
                    // trimmed so whitespace around a number does not break the parse.
                    String name = parser.getName();
                    set(name, parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            // A parse error, a NumberFormatException or an I/O error all end the loop here;
            // elements applied earlier stay, and later ones are lost.
            InternalLog.logError(context, LOGTAG, "Cannot load policy file " + file, e);
        }
    }

    private void set(String name, String value) throws IllegalAccessException {
        Field field;
        try {
            // getField finds only public fields, static ones included, so private fields such as
            // context can't be set from the file.
            field = PolicyParser.class.getField(name);
        } catch (NoSuchFieldException e) {
            InternalLog.logDebug(context, LOGTAG, "Unknown policy item: " + name);
            return;
        }
        Class<?> type = field.getType();
        if (type == boolean.class) {
            // parseBoolean gives false for anything but "true" in any letter case, so a misspelled
            // value turns a flag off instead of failing.
            field.setBoolean(this, Boolean.parseBoolean(value));
        } else if (type == int.class) {
            field.setInt(this, Integer.parseInt(value));
        } else if (type == long.class) {
            field.setLong(this, Long.parseLong(value));
        } else if (type == double.class) {
            field.setDouble(this, Double.parseDouble(value));
        } else {
            // The remaining public fields are Strings, so the text is stored as it is.
            field.set(this, value);
        }
    }

    public void broadcastCustomedIntents() {
        // Split on commas and trimmed; empty pieces, as from "" or ",,", are skipped, so the
        // default sends nothing.
        for (String action : customedIntents.split(",")) {
            if (!TextUtils.isEmpty(action.trim())) {
                // setPackage limits each broadcast to this app's own receivers.
                context.sendBroadcast(new Intent(action.trim()).setPackage(context.getPackageName()));
            }
        }
    }
}
