/*
 * Writes to the Android log under one fixed tag; each call writes one entry and returns this
 * instance so calls chain, with log at debug level and e and withCause at error level.
 */
package com.ralrotro.bookstore.util;

import android.util.Log;

/**
 * Tagged logging: Logger.withTag(TAG).log("message").withCause(e).
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger withTag(String tag) {
        return new Logger(tag);
    }

    public Logger log(String message) {
        Log.d(tag, String.valueOf(message));
        return this;
    }

    public Logger e(String message) {
        Log.e(tag, String.valueOf(message));
        return this;
    }

    public Logger withCause(Throwable cause) {
        // The cause's own text is the message and the throwable is passed too, so its stack trace
        // is logged; a null cause logs the text "null".
        Log.e(tag, String.valueOf(cause), cause);
        return this;
    }
}
