/*
 * Wraps android.util.Base64 with fixed flags so the app always encodes and decodes Base64 the same
 * way.
 */
package com.ralrotro.bookstore.util;

import android.util.Base64;

public class Base64Utils {

    /**
     * One line, no breaks.
     */
    public static String encode(byte[] data) {
        // NO_WRAP leaves out the line breaks that DEFAULT would insert every 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Line breaks and other white space in the text are skipped, so PEM-style keys decode.
     */
    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
