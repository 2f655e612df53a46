/*
 * Reports whether this app holds a permission. From API 23 it calls Context.checkSelfPermission
 * through reflection; below that it asks PackageManager about this package.
 */
package com.lanvenor.wwgrantor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public class PermissionUtils {
	public static boolean hasPermission(Context context, String permission) {
		boolean granted = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// checkSelfPermission is looked up reflectively so older SDKs still build
			try {
				Class<?> contextCompat = Class
						.forName("android.content.Context");
				Method checkSelfPermissionMethod = contextCompat.getMethod(
						"checkSelfPermission", java.lang.String.class);
				// The reflective call returns a boxed Integer, which is unboxed for the
				// comparison.
				int result = (Integer) checkSelfPermissionMethod.invoke(
						context, permission);
				// Any reflection failure leaves granted false.
				if (result == PackageManager.PERMISSION_GRANTED) {
					granted = true;
				}
			} catch (Exception exception) {
			}
		} else if (context.getPackageManager().checkPermission(permission,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			granted = true;
		}
		return granted;
	}
}
