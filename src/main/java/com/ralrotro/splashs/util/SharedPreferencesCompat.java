/*
 * Wraps SharedPreferences calls that may be missing on older platform levels by looking them up
 * through reflection once, when the class loads. apply() uses Editor.apply when it exists.
 * Otherwise, or when the reflective call throws, it falls back to the synchronous commit. The
 * string-set helpers call the native getStringSet/putStringSet only when both were found.
 * Otherwise they store a set as a single string joined with '|' and split it again on read.
 */
package com.ralrotro.splashs.util;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesCompat {
    /**
     * Resolved once at class initialization; null means every apply call goes straight to commit.
     */
    private static final Method applyMethod = findApplyMethod();

    private static Method findApplyMethod() {
        try {
            Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
            //反射查找apply的方法
            return cls.getMethod("apply");
        } catch (NoSuchMethodException e) {
            //apply不存在则直接使用提交
        }
        return null;
    }

    //反射调用apply到对应版本
    public static void apply(SharedPreferences.Editor editor) {
        if (applyMethod != null) {
            try {
                // Only a successful invoke returns early; a reflective failure drops through to
                // commit, so the edit is still written.
                applyMethod.invoke(editor);
                return;
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
        }
        editor.commit();
    }

    private static Method getStringSetMethod;
    private static Method putStringSetMethod;

    static {
        try {
            //反射获取getStringSet和putStringSet的原生方法，任一不存在则都不使用
            getStringSetMethod = SharedPreferences.class.getMethod("getStringSet", String.class, Set.class);
            putStringSetMethod = SharedPreferences.Editor.class.getMethod("putStringSet", String.class, Set.class);
        } catch (NoSuchMethodException ignored) {
            // Clearing both when either is missing keeps reads and writes on the same storage
            // format, native set or joined string.
            getStringSetMethod = null;
            putStringSetMethod = null;
        }
    }

    private static Set<String> getStringSetFromString(SharedPreferences prefs, String key, Set<String> defaultRet) {
        String str = prefs.getString(key, null);
        // A missing or empty stored string yields the caller's default rather than an empty set.
        if ((str == null) || (str.equals(""))) {
            return defaultRet;
        }
        // split takes a regular expression, so the bar is escaped; a stored "a|b" becomes {"a",
        // "b"}.
        String[] cookies = str.split("\\|");
        return new HashSet<>(Arrays.asList(cookies));
    }

    public static Set<String> getStringSet(SharedPreferences prefs, String key, Set<String> defaultRet) {
        if (getStringSetMethod != null) {
            try {
                Object ret = getStringSetMethod.invoke(prefs, key, defaultRet);
                // A null result from the native getter is mapped to the caller's default.
                return ret == null ? defaultRet : (Set<String>) ret;
            } catch (IllegalAccessException | InvocationTargetException e) {
            }
        }

        return getStringSetFromString(prefs, key, defaultRet);
    }

    private static void putStringSetAsString(SharedPreferences.Editor editor, String key, Set<String> strings) {
        // A null set removes the key instead of storing an empty string.
        if (strings == null) {
            editor.remove(key);
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The flag puts the separator only between elements, e.g. {"a", "b"} joins to "a|b", in
        // the set's iteration order.
        boolean first = true;
        for (String str : strings) {
            if (!first) {
                sb.append("|");
            } else {
                first = false;
            }
            sb.append(str);
        }
        editor.putString(key, sb.toString());
    }


    public static void putStringSet(SharedPreferences.Editor editor, String key, Set<String> strings) {
        if (putStringSetMethod != null) {
            try {
                putStringSetMethod.invoke(editor, key, strings);
                return;
            } catch (IllegalAccessException | InvocationTargetException e) {
            }
        }

        putStringSetAsString(editor, key, strings);
    }
}
