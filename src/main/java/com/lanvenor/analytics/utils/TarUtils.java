/*
 * Packs a list of files into one tar with Apache Commons Compress, naming each entry by its file
 * name or its full path, and deletes the inputs only once the whole archive has been written.
 */
package com.lanvenor.analytics.utils;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public class TarUtils {
    /**
     * Packs the files into a tar, each under its name (or its full path with keepPath), and
     * deletes the packed files when asked. False when the tar could not be written.
     */
    public static boolean archive(List<File> files, File tar, boolean keepPath, boolean deleteSource) {
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(new FileOutputStream(tar))) {
            // POSIX mode writes names longer than 100 characters as PAX headers instead of
            // throwing, and the full paths used with keepPath can reach that length.
            out.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
            for (File file : files) {
                out.putArchiveEntry(new TarArchiveEntry(file, keepPath ? file.getPath() : file.getName()));
                Files.copy(file.toPath(), out);
                out.closeArchiveEntry();
            }
        } catch (IOException e) {
            // Any IOException, including one from a missing input file, returns false before the
            // deletion loop, so no source is removed.
            return false;
        }
        if (deleteSource) {
            for (File file : files) {
                file.delete();
            }
        }
        return true;
    }
}
