/*
 * Reads Android system properties by running the getprop shell command and taking the first line
 * of its output, through a lazily created single instance.
 */
package com.lanvenor.wwgrantor.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SystemProperties {
	private static SystemProperties instance = null;

	private SystemProperties() {
	}

	public static SystemProperties getInstance() {
		// Creation here is not synchronized. The class holds no state, so any instance gives the
		// same results.
		if (instance == null) {
			instance = new SystemProperties();
		}
		return instance;
	}

	public String getProp(String property, String defaultValue) {
		try {
			Process process = Runtime.getRuntime().exec("getprop " + property);
			InputStream inputStream = process.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = reader.readLine();
			reader.close();
			process.destroy();
			// A missing output line is mapped to "", and getprop prints an empty line for an unset
			// property. So defaultValue comes back only when exec throws an IOException.
			if (line == null) {
				line = "";
			}
			// Logs every lookup with its result under the "Properties" tag.
			Log.i("Properties", "getprop " + property + ": " + line);
			return line;
		} catch (IOException ex) {
			System.err.println("WARNING: Could not exec: " + ex);
			return defaultValue;
		}
	}
}
