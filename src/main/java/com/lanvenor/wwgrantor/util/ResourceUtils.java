/*
 * Looks up layout and view ids by resource name at run time within the app's own package.
 * getIdentifier returns 0 when no resource of that name and type exists, and callers must check
 * for that.
 */
package com.lanvenor.wwgrantor.util;

import android.content.Context;

public class ResourceUtils {
	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout",
				context.getPackageName());
	}

	public static int getViewId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id",
				context.getPackageName());
	}
}
