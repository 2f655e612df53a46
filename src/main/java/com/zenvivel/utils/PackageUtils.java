/*
 * Package manager lookups for this app and for others: the app's own version code and manifest
 * channel, another package's icon as a bitmap, and presence checks for a package or one of its
 * activities. Failed lookups return a neutral value of 0, null or false rather than throwing, and
 * the presence checks treat the manager's not-found exception as the negative answer.
 */
package com.zenvivel.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class PackageUtils {

	public static int getVersionCode(Context context) {
		try {
			// Any failure gives 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The UMENG_CHANNEL meta-data of the manifest, or null.
	 */
	public static String getUmengChannel(Context context) {
		try {
			// Without a meta-data block metaData is null, and the resulting NullPointerException
			// is caught like a missing package, giving null.
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The package's launcher icon as a bitmap, or null when the package is not installed.
	 */
	public static Bitmap getAppIcon(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			Drawable icon = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
			if (icon instanceof BitmapDrawable) {
				return ((BitmapDrawable) icon).getBitmap();
			}
			// Drawables that are not bitmaps, such as vector or adaptive icons, are drawn onto a
			// new ARGB canvas at their intrinsic size; Math.max keeps each side at least 1 because
			// a colour drawable reports -1 and createBitmap rejects sizes of 0 or less.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
					Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			icon.draw(canvas);
			return bitmap;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isPkgInstalled(Context context, String packageName) {
		try {
			// Any failure, not only not-found, reads as not installed; on newer Android versions a
			// package hidden by the visibility rules also reads as not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isActivityInstalled(Context context, String activityName, String packageName) {
		try {
			// activityName must be the full class name; a missing package and a missing activity
			// both give false.
			context.getPackageManager().getActivityInfo(new ComponentName(packageName, activityName), 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
