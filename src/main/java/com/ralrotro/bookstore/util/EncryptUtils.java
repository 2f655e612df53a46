/*
 * Computes an MD5 digest of a string and renders it as hex text, two characters per digest byte.
 */
package com.ralrotro.bookstore.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * MD5 of the UTF-8 bytes as upper-case hex.
     */
    public static String encryptMD5ToString(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(Charset.forName("UTF-8")));
            char[] hex = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // High nibble first; the 0x0f mask drops the sign bits that >>> moves in from a
                // negative byte, so byte 0xAB gives "A" then "B".
                hex[i * 2] = HEX_DIGITS[(digest[i] >>> 4) & 0x0f];
                hex[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            // Gives "" when the platform has no MD5 provider.
            return "";
        }
    }
}
