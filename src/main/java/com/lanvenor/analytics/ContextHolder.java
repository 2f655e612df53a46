/*
 * Until setApplicationContext runs, getApplicationContext returns null. Each call resets logback's
 * global context, so earlier configuration and appenders are dropped. It then stores the two
 * properties and reads the XML from the classpath.
 */
package com.lanvenor.analytics;

import android.content.Context;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

import org.slf4j.LoggerFactory;

/**
 * Holds the application context for the code that logback creates (TBRPPolicy). Setting it
 * points the event logs (logback configuration analytics-logback.xml) at this application's
 * files/analytics-logs, through the DATA_DIR and PACKAGE_NAME properties.
 */
public class ContextHolder {
    private static final ContextHolder instance = new ContextHolder();
    private Context applicationContext;

    public static ContextHolder getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public synchronized void setApplicationContext(Context context) {
        // Stores the application context rather than the one passed in, so an Activity handed in
        // is not kept alive here.
        applicationContext = context.getApplicationContext();
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Reset comes first so nothing from an earlier configuration survives. The properties are
        // put after the reset so the XML configuration can read them.
        loggerContext.reset();
        loggerContext.putProperty("DATA_DIR", applicationContext.getFilesDir().getAbsolutePath());
        loggerContext.putProperty("PACKAGE_NAME", applicationContext.getPackageName());
        JoranConfigurator configurator = new JoranConfigurator();
        configurator.setContext(loggerContext);
        try {
            configurator.doConfigure(ContextHolder.class.getResource("/analytics-logback.xml"));
        } catch (JoranException e) {
            // A configuration error is only logged to logcat; the application context stays
            // stored.
            InternalLog.logError(applicationContext, "DotAnalytics.Context", "Cannot configure the event logs", e);
        }
    }
}
