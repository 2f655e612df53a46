/*
 * Lists only the regular files of one directory, sorted, as a new mutable list.
 */
package com.lanvenor.analytics.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {
    /** The files in a folder, by name; empty when the folder is missing. */
    public static List<File> getFiles(String dir) {
        File[] files = new File(dir).listFiles(File::isFile);
        // listFiles returns null when the path is missing or is not a directory, and that case
        // becomes an empty list.
        if (files == null) {
            return new ArrayList<>();
        }
        Arrays.sort(files);
        return new ArrayList<>(Arrays.asList(files));
    }
}
