/*
 * Looks up resources by name in the package named by Utilities.packageName through the application
 * context's Resources. The id getters give -1 when a name is not found; the string and drawable
 * getters build on them and return null when the lookup fails or loading throws.
 */
package com.zenvivel.utils;

import android.graphics.drawable.Drawable;

/**
 * 扩展资源类
 * 
 *
 */
public class RUtils {

	/**
	 * 返回图片resId
	 * 
	 * @Title: getDrawableIdentifier
	 * @param variableName
	 *            图片变量的名字
	 * @return
	 * @return int
	 */
	public static int getDrawableIdentifier(String variableName) {

		int identifier = Utilities.getApplicationContext().getResources().getIdentifier(variableName, "drawable",
				Utilities.packageName);
		// getIdentifier returns 0 for an unknown name, which is mapped to -1 so callers test for a
		// positive id.
		return identifier <= 0 ? -1 : identifier;

	}

	/**
	 * 获取string res ID
	 * 
	 * @Title: getStringIdentifier
	 * @param variableName
	 * @return int
	 */
	public static int getStringIdentifier(String variableName) {

		int stringId = Utilities.getApplicationContext().getResources().getIdentifier(variableName,
				"string", Utilities.packageName);

		return stringId <= 0 ? -1 : stringId;

	}

	/**
	 * 获取layout res id
	 * 
	 * @Title: getLayoutIdentifier
	 * @param variableName
	 * @return int
	 */
	public static int getLayoutIdentifier(String variableName) {

		int layoutId = Utilities.getApplicationContext().getResources().getIdentifier(variableName,
				"layout", Utilities.packageName);

		return layoutId <= 0 ? -1 : layoutId;

	}

	/**
	 * 获取string字符串
	 * 
	 * @Title: getStringByIdentifier
	 * @param variableName
	 * @return String
	 */
	public static String getStringByIdentifier(String variableName) {

		int stringIdentifier = getStringIdentifier(variableName);
		String string = null;
		// Only a positive id is loaded, so a -1 from a missing name leaves the result null without
		// a lookup.
		if (stringIdentifier > 0) {
			try {
				string = Utilities.getApplicationContext().getString(stringIdentifier);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return string;
	}

	/**
	 * 获取drawable
	 * 
	 * @Title: getDrawableByIdentifier
	 * @param variableName
	 * @return Drawable
	 */
	public static Drawable getDrawableByIdentifier(String variableName) {

		int drawableIdentifier = getDrawableIdentifier(variableName);
		Drawable d = null;
		// A missing name or an exception while loading leaves d null; the exception is printed,
		// not thrown.
		if (drawableIdentifier > 0) {
			try {

				d = Utilities.getApplicationContext().getResources().getDrawable(drawableIdentifier);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return d;
	}

}
