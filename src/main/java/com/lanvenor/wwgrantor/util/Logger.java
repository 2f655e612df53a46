/*
 * Wraps android.util.Log. Every level first checks the shared static enabled flag, then builds its
 * text with formatMessage from the static prefix and the caller's module name, and logs under one
 * fixed tag. The WithCause variants append " Exception: " and the stack trace to the message text
 * instead of passing the throwable to Log.
 */
package com.lanvenor.wwgrantor.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * All output uses the "WWGrantor" tag in the format "[prefix/module] msg", e.g. "[/HttpService]
 * Get url ..." while prefix is empty. Setting enabled to false silences every level.
 */
public class Logger {
	/**
	 * Shared by every caller; setPrefix and direct assignment have the same effect.
	 */
	public static String prefix = "";
	public static boolean enabled = true;

	/**
	 * Used by the WithCause variants, which append the full stack trace to the message.
	 */
	private static String stackTraceToString(Throwable throwable) {
		// 1024 is only the initial buffer capacity; the writer grows as needed.
		StringWriter stringWriter = new StringWriter(1024);
		PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		printWriter.close();
		return stringWriter.toString();
	}

	public static void setPrefix(String name) {
		prefix = name;
	}

	private static String formatMessage(String module, String msg) {
		return "[" + prefix + "/" + module + "] " + msg;
	}

	public static void debug(String module, String msg) {
		if (enabled) {
			Log.d("WWGrantor", formatMessage(module, msg));
		}
	}

	public static void info(String module, String msg) {
		if (enabled) {
			Log.i("WWGrantor", formatMessage(module, msg));
		}
	}

	public static void warn(String module, String msg) {
		if (enabled) {
			Log.w("WWGrantor", formatMessage(module, msg));
		}
	}

	public static void warnWithCause(String module, String msg, Throwable ex) {
		if (enabled) {
			Log.w("WWGrantor", formatMessage(module, msg + " Exception: "
					+ stackTraceToString(ex)));
		}
	}

	public static void error(String module, String msg) {
		if (enabled) {
			Log.e("WWGrantor", formatMessage(module, msg));
		}
	}

	public static void errorWithCause(String module, String msg, Throwable ex) {
		if (enabled) {
			Log.e("WWGrantor", formatMessage(module, msg + " Exception: "
					+ stackTraceToString(ex)));
		}
	}
}
