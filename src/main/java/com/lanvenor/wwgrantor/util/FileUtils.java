/*
 * Finds files by matching a regex against whole path strings. findFiles compiles the pattern once,
 * and collect walks the tree depth-first, adding matches to one shared list.
 */
package com.lanvenor.wwgrantor.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils {
	/**
	 * The files and directories under root (root included) whose whole path matches regex. Only
	 * directories whose path the regex could still extend are entered, so a pattern such as
	 * "/sys/class/mmc_host(/mmc[0-9])?" does not walk the whole tree.
	 */
	public static List<File> findFiles(String root, String regex) {
		List<File> result = new ArrayList<File>();
		collect(new File(root), Pattern.compile(regex), result);
		return result;
	}

	private static void collect(File file, Pattern pattern, List<File> result) {
		Matcher matcher = pattern.matcher(file.getPath());
		boolean matches = matcher.matches();
		if (matches) {
			result.add(file);
		}
		File[] children = file.listFiles();
		// With "/sys/class/mmc_host(/mmc[0-9])?", "/sys" fails but hitEnd is true, so it is
		// entered, while "/proc" fails before the end and is skipped. listFiles gives null for
		// plain files.
		if (children != null && (matches || matcher.hitEnd())) {
			for (File child : children) {
				collect(child, pattern, result);
			}
		}
	}
}
