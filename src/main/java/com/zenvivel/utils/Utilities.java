/*
 * Finds the running Application through the framework's hidden currentApplication call by
 * reflection, and as a side effect records its package name in a static field for other code to
 * read.
 */
package com.zenvivel.utils;

import android.content.Context;

/**
 * The running application, found through the framework's ActivityThread, for helpers that get
 * no context.
 */
public class Utilities {

	/**
	 * The application's package; set by getApplicationContext.
	 */
	public static String packageName;

	public static Context getApplicationContext() {
		try {
			Context app = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			// packageName stays null until a call succeeds, and a failed call leaves any earlier
			// value in place.
			packageName = app.getPackageName();
			return app;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
