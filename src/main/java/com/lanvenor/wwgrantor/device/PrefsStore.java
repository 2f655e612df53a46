/*
 * Wraps one SharedPreferences file whose name gets a fixed package-style prefix, offering a
 * synchronous string write and a string read. Instances are built only through open.
 */
package com.lanvenor.wwgrantor.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one preferences file named with the "com.lanvenor.wwgrantor." prefix, e.g. "kvp_cache" opens
 * "com.lanvenor.wwgrantor.kvp_cache".
 */
public class PrefsStore {
	private android.content.SharedPreferences preferences;

	private PrefsStore(Context context, String name, int mode) {
		preferences = context.getSharedPreferences("com.lanvenor.wwgrantor." + name, mode);
	}

	public static PrefsStore open(Context context, String name, int mode) {
		return new PrefsStore(context, name, mode);
	}

	public boolean putAndCommit(String key, String value) {
		android.content.SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit blocks until the write finishes and returns false if it could not be written, and
		// that result is passed back unchanged.
		return editor.commit();
	}

	public String getString(String key, String defValue) {
		// defValue comes back when the key is absent.
		return preferences.getString(key, defValue);
	}
}
