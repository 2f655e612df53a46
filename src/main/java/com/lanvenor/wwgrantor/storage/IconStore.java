/*
 * Persists three single-string records (an icon mark, a profile list and build events), each in
 * its own preferences file, plus any number of caller-keyed values in a fourth file. Every setter
 * and clear goes through EditorCompat.commitEditor, so a write may reach disk asynchronously
 * through apply. The keys for the mark and profile groups come from fields on MarkManager and
 * ProfileManager.
 */
package com.lanvenor.wwgrantor.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvenor.wwgrantor.grantor.MarkManager;
import com.lanvenor.wwgrantor.grantor.ProfileManager;

/**
 * Each group lives in its own preferences file under a single key, and MODE_PRIVATE keeps the file
 * private to this app. The getters return null when nothing has been stored.
 */
public class IconStore {
	/**
	 * Replaces any earlier mark. With apply, getIconMark in the same process sees the new value at
	 * once, because apply updates the in-memory copy before the disk write ends.
	 */
	public static void setIconMark(Context context, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("icon_mark_info", Context.MODE_PRIVATE).edit();
		editor.putString(MarkManager.markKey, value);
		EditorCompat.commitEditor(editor);
	}

	public static String getIconMark(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("icon_mark_info", Context.MODE_PRIVATE);
		return preferences.getString(MarkManager.markKey, null);
	}

	/**
	 * Removes only this key, so getIconMark returns null again afterwards.
	 */
	public static void clearIconMark(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("icon_mark_info", Context.MODE_PRIVATE).edit();
		editor.remove(MarkManager.markKey);
		EditorCompat.commitEditor(editor);
	}

	/**
	 * Like setIconMark, but uses its own file, so clearing one group never touches the other.
	 */
	public static void setProfileList(Context context, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("icon_profile_list", Context.MODE_PRIVATE).edit();
		editor.putString(ProfileManager.iconIdKey, value);
		EditorCompat.commitEditor(editor);
	}

	public static String getProfileList(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("icon_profile_list", Context.MODE_PRIVATE);
		return preferences.getString(ProfileManager.iconIdKey, null);
	}

	/**
	 * After this call, getProfileList returns null until setProfileList runs again.
	 */
	public static void clearProfileList(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("icon_profile_list", Context.MODE_PRIVATE).edit();
		editor.remove(ProfileManager.iconIdKey);
		EditorCompat.commitEditor(editor);
	}

	/**
	 * The key here is the literal "ICON_EVENTS_KEY", and clearBuildEvents must use the same
	 * string.
	 */
	public static void setBuildEvents(Context context, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("icon_build_events", Context.MODE_PRIVATE).edit();
		editor.putString("ICON_EVENTS_KEY", value);
		EditorCompat.commitEditor(editor);
	}

	public static String getBuildEvents(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("icon_build_events", Context.MODE_PRIVATE);
		return preferences.getString("ICON_EVENTS_KEY", null);
	}

	public static void clearBuildEvents(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("icon_build_events", Context.MODE_PRIVATE).edit();
		editor.remove("ICON_EVENTS_KEY");
		EditorCompat.commitEditor(editor);
	}

	/**
	 * The caller chooses the key, so one file holds many entries. Putting an existing key
	 * overwrites its value.
	 */
	public static void putCompatValue(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences("version_compat", Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		EditorCompat.commitEditor(editor);
	}

	/**
	 * Returns null for a key that was never put.
	 */
	public static String getCompatValue(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences("version_compat", Context.MODE_PRIVATE);
		return preferences.getString(key, null);
	}
}
