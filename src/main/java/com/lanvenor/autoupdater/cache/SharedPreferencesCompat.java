/*
 * Wraps SharedPreferences calls that may be missing on the running platform. A static initializer
 * looks up Editor.apply, SharedPreferences.getStringSet and Editor.putStringSet once by
 * reflection. Each public method invokes the found method and falls back when the method is absent
 * or its invocation throws. The fallbacks are commit for apply and a single '|'-joined string for
 * string sets, so a set must be read through the same path it was written through.
 */
package com.lanvenor.autoupdater.cache;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesCompat {
    /**
     * Null when lookup failed. Each field decides which path its public method takes for the rest
     * of the process.
     */
    private static Method applyMethod;
    private static Method getStringSetMethod;
    private static Method putStringSetMethod;

    static {
        try {
            Class editClass = SharedPreferences.Editor.class;
            applyMethod = editClass.getMethod("apply");
        } catch (NoSuchMethodException unused) {
            // method not available on this platform
            applyMethod = null;
        }

        try {
            Class sharedPreferencesClass = SharedPreferences.class;
            getStringSetMethod = sharedPreferencesClass.getMethod("getStringSet", new Class[] {String.class, Set.class});

            Class editClass = SharedPreferences.Editor.class;
            putStringSetMethod = editClass.getMethod("putStringSet", new Class[] {String.class, Set.class});
        } catch (NoSuchMethodException unused) {
            // methods not available on this platform
            getStringSetMethod = null;
            // Both are cleared together, so string sets use either both system methods or neither.
            putStringSetMethod = null;
        }
    }

    public static void apply(SharedPreferences.Editor editor) {
        // use apply() if available, otherwise fall back to commit()
        if (applyMethod != null) {
            try {
                applyMethod.invoke(editor);
                return;
            } catch (InvocationTargetException unused) {
                // ignore
            } catch (IllegalAccessException unused) {
                // ignore
            }
        }

        // Reached when apply is missing or its invocation threw; commit writes synchronously
        // instead.
        editor.commit();
    }

    private static Set<String> loadStringSetFromPrefs(SharedPreferences preferences, String key, Set<String> valueDefault) {
        String value = preferences.getString(key, null);

        // An empty string is treated like a missing key, so an empty set saved by the fallback
        // reads back as valueDefault. Example: "a|b|a" yields {a, b}.
        if (value != null && !value.equals("")) {
            String[] splitted = value.split("\\|");
            return new HashSet<String>(Arrays.asList(splitted));
        }

        return valueDefault;
    }

    @SuppressWarnings("unchecked")
    public static Set<String> getStringSet(SharedPreferences preferences, String key, Set<String> valueDefault) {
        // delegate to the system method if available, otherwise read a '|'-joined string
        if (getStringSetMethod != null) {
            try {
                Object result = getStringSetMethod.invoke(preferences, key, valueDefault);
                // A null from the system method is replaced with valueDefault.
                if(result == null) return valueDefault;
                return (Set<String>) result;
            } catch (InvocationTargetException unused) {
                // ignore
            } catch (IllegalAccessException unused) {
                // ignore
            }
        }

        return loadStringSetFromPrefs(preferences, key, valueDefault);
    }

    private static void saveStringSetToPrefs(SharedPreferences.Editor editor, String key, Set<String> values) {
        // Null removes the key instead of storing anything.
        if (values == null) {
            editor.remove(key);
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        // The flag skips the separator before the first value, so {x, y} becomes "x|y" in the
        // set's iteration order. A value that itself contains '|' is read back as separate
        // elements.
        boolean flag = true;

        for (String val : values) {
            if (!flag) {
                stringBuilder.append("|");
            } else {
                flag = false;
            }
            stringBuilder.append(val);
        }

        editor.putString(key, stringBuilder.toString());
    }

    public static void putStringSet(SharedPreferences.Editor editor, String key, Set<String> values) {
        // delegate to the system method if available, otherwise store a '|'-joined string
        if (putStringSetMethod != null) {
            try {
                putStringSetMethod.invoke(editor, key, values);
                return;
            } catch (InvocationTargetException unused) {
                // ignore
            } catch (IllegalAccessException unused) {
                // ignore
            }
        }

        saveStringSetToPrefs(editor, key, values);
    }
}
