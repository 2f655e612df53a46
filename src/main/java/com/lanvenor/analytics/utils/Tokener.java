/*
 * Gives the fixed separator strings for event log lines through static methods, plus NULL, which
 * returns the four-letter text and not a null reference.
 */
package com.lanvenor.analytics.utils;

/**
 * The separators of an event log line.
 */
public class Tokener {
    public static String CORNOR() {
        return "^";
    }

    public static String SPACE() {
        return " ";
    }

    public static String MINUS() {
        return "-";
    }

    public static String TAB() {
        return "\t";
    }

    public static String NULL() {
        return "NULL";
    }

    public static String LF() {
        return "\n";
    }
}
