/*
 * Wraps the app's default SharedPreferences in static typed getters and setters, so callers can
 * read or write a value by key without holding a Context. The preferences and a single editor are
 * both created once, when the class is first loaded, from App.getAppContext(), so that context
 * must exist before first use. Getters without a default return false, an empty string or zero for
 * an absent key, and every setter writes through the shared editor and calls apply, which persists
 * asynchronously.
 */
package com.ralrotro.bookstore.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralrotro.bookstore.app.App;

public class PreferenceUtil {

	static SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());

	/**
	 * All setters share this one editor, so each apply also commits anything else pending on it,
	 * not only the value just put.
	 */
	static SharedPreferences.Editor editor = preferences.edit();

	public static boolean getBoolean(final String key) {
		return preferences.getBoolean(key, false);
	}

	public static boolean getBoolean(final String key, final boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public static String getString(final String key) {
		return preferences.getString(key, "");
	}

	public static String getString(final String key, final String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public static int getInt(final String key) {
		return preferences.getInt(key, 0);
	}

	public static int getInt(final String key, final int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public static float getFloat(final String key) {
		return preferences.getFloat(key, 0.0f);
	}

	public static float getFloat(final String key, final float defaultValue) {
		return preferences.getFloat(key, defaultValue);
	}

	public static long getLong(final String key) {
		return preferences.getLong(key, 0);
	}

	public static long getLong(final String key, final long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	/**
	 * The write shows up in the in-memory preferences at once, so a following getBoolean sees it
	 * even before it reaches disk.
	 */
	public static void set(final String key, final boolean value) {
		editor.putBoolean(key, value).apply();
	}

	public static void set(final String key, final String value) {
		editor.putString(key, value).apply();
	}

	public static void set(final String key, final int value) {
		editor.putInt(key, value).apply();
	}

	public static void set(final String key, final float value) {
		editor.putFloat(key, value).apply();
	}

	public static void set(final String key, final long value) {
		editor.putLong(key, value).apply();
	}
}
