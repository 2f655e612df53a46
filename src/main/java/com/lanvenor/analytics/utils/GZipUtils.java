/*
 * Gzips a single file into a target file and can remove the source afterwards.
 */
package com.lanvenor.analytics.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

public class GZipUtils {
    /** Writes source gzipped to target, then deletes source when asked. */
    public static void compress(File source, File target, boolean deleteSource) throws IOException {
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(target))) {
            Files.copy(source.toPath(), out);
        }
        // Runs only after try-with-resources has closed the gzip stream and written its trailer;
        // an IOException before then leaves the source in place.
        if (deleteSource) {
            source.delete();
        }
    }
}
