/*
 * Static text helpers: an emptiness test, HTML-to-plain-text conversion, white-space removal and
 * formatting of epoch milliseconds; the cleaners turn null into an empty string instead of
 * failing.
 */
package com.ralrotro.bookstore.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Turns HTML text into plain text: line and paragraph ends become line breaks, other tags are
     * dropped and the common entities are decoded.
     */
    public static String removeHtmlTag(String html) {
        if (html == null) {
            return "";
        }
        // Order matters: tags are dropped before entities are decoded, so "&lt;b&gt;" survives as
        // the visible text "<b>", and "&amp;" is decoded last, so "&amp;lt;" becomes "&lt;" rather
        // than "<".
        return html.replaceAll("(?i)<br\\s*/?>|</p>", "\n")
                .replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&amp;", "&");
    }

    /**
     * Drops all white space, the full-width space included.
     */
    public static String removeSpace(String s) {
        if (s == null) {
            return "";
        }
        return s.replaceAll("[\\s\\u3000]+", "");
    }

    /**
     * Epoch milliseconds as text to "yyyy-MM-dd HH:mm"; text that is no number gives "".
     */
    public static String getTime(String millis) {
        try {
            // A fresh formatter per call keeps concurrent callers from sharing one; the default
            // locale and time zone apply. A null text also throws NumberFormatException and so
            // gives "".
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
