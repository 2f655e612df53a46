/*
 * Resolves, once at class load, SharedPreferences methods that some platform levels lack, and
 * calls them reflectively. An editor's changes are applied asynchronously where apply exists and
 * committed synchronously otherwise.
 */
package com.lanvenor.wwgrantor.storage;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public class EditorCompat {
	private static Method applyMethod = null;
	private static Method getStringSetMethod = null;
	private static Method putStringSetMethod = null;

	static {
		// A method that cannot be found leaves its field null, which marks it as unavailable.
		try {
			applyMethod = Editor.class.getMethod("apply", new Class[0]);
		} catch (NoSuchMethodException e) {
			applyMethod = null;
		}
		try {
			getStringSetMethod = SharedPreferences.class.getMethod("getStringSet", String.class, Set.class);
			// Both set methods are looked up in one try, so if either is missing, both fields end
			// up null.
			putStringSetMethod = Editor.class.getMethod("putStringSet", String.class, Set.class);
		} catch (NoSuchMethodException e) {
			getStringSetMethod = null;
			putStringSetMethod = null;
		}
	}

	// Uses apply() when it is available and succeeds, otherwise falls back to commit().
	public static void commitEditor(Editor editor) {
		if (applyMethod != null) {
			try {
				// apply returns nothing and writes to disk in the background, so there is no
				// success value to check.
				applyMethod.invoke(editor, new Object[0]);
				return;
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
		editor.commit();
	}
}
