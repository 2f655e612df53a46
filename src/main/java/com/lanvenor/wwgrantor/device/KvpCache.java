/*
 * Stores and reads string values in one preferences file through PrefsStore, which prefixes the
 * name "kvp_cache". Each call reopens the file with a mode picked by SDK level, and each put
 * writes synchronously.
 */
package com.lanvenor.wwgrantor.device;

import android.content.Context;
import android.os.Build;

public class KvpCache {
	/**
	 * MODE_MULTI_PROCESS exists from SDK 11 on. Older versions get MODE_PRIVATE.
	 */
	private static int getStoreMode() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return Context.MODE_PRIVATE;
		} else {
			return Context.MODE_MULTI_PROCESS;
		}
	}

	public static void put(Context context, String key, String value) {
		PrefsStore prefsStore = PrefsStore.open(context, "kvp_cache", getStoreMode());
		prefsStore.putAndCommit(key, value);
	}

	/**
	 * Returns defaultValue when the key has never been put.
	 */
	public static String get(Context context, String key, String defaultValue) {
		PrefsStore prefsStore = PrefsStore.open(context, "kvp_cache", getStoreMode());
		return prefsStore.getString(key, defaultValue);
	}
}
