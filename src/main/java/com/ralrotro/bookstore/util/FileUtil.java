/*
 * Saves and reads whole text files by name in the app's private files directory, UTF-8 both ways.
 * Errors are logged rather than thrown: a failed save gives the caller no signal, and a failed
 * read returns null, the same as a missing file, so callers must treat null as no cache.
 */
package com.ralrotro.bookstore.util;

import com.ralrotro.bookstore.app.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * JSON caches kept as files under the app's files dir, one file per name.
 */
public class FileUtil {

    private static final Logger logger = Logger.withTag(FileUtil.class.getSimpleName());
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void saveJsonFile(String name, String json) {
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the old content is replaced, not
            // appended to.
            out = new FileOutputStream(new File(App.getAppContext().getFilesDir(), name));
            out.write(json.getBytes(UTF_8));
        } catch (IOException e) {
            logger.log(e.getMessage());
        } finally {
            close(out);
        }
    }

    /**
     * The saved text, or null when there is no such file.
     */
    public static String getJsonStringfromFile(String name) {
        File file = new File(App.getAppContext().getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so it loops until the buffer is full or the
            // stream ends; on an early end only the bytes read are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, UTF_8);
        } catch (IOException e) {
            logger.log(e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Takes a full path, unlike the other methods, which resolve a name inside the files dir.
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Closes c when it was opened; an exception from close is dropped.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
