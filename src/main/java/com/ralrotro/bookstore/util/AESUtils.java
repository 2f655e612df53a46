/*
 * Decrypt undoes the server's encoding in three steps: Base64 to bytes, AES decryption with the
 * fixed key, then bytes to UTF-8 text. A new Cipher is made on every call, so no cipher state is
 * shared between calls; bad Base64, bad padding or a key mismatch makes it throw.
 */
package com.ralrotro.bookstore.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the bodies the server sends encrypted (chapter lists and chapter content): Base64 text of
 * AES/ECB/PKCS5Padding cipher bytes, UTF-8 plain text.
 */
public class AESUtils {

    /**
     * The key shared with the server: 16, 24 or 32 ASCII characters.
     */
    public static final String AES_KEY = "c55136982b017871";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String Decrypt(String sSrc) throws Exception {
        Charset utf8 = Charset.forName("UTF-8");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(utf8), "AES"));
        return new String(cipher.doFinal(Base64Utils.decode(sSrc)), utf8);
    }
}
