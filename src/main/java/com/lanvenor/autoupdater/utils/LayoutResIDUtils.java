/*
 * Maps resource names to ids in this app's package, with one method per resource type.
 */
package com.lanvenor.autoupdater.utils;

import android.content.Context;

/** Looks up the application's resources by name; 0 when there is none. */
public class LayoutResIDUtils
{
	public static int getLayoutResIDByName(Context context, String name)
	{
		return getResIDByName(context, name, "layout");
	}

	public static int getIdResIDByName(Context context, String name)
	{
		return getResIDByName(context, name, "id");
	}

	public static int getStringResIDByName(Context context, String name)
	{
		return getResIDByName(context, name, "string");
	}

	public static String getStringByStringResIDByName(Context context, String name)
	{
		// An unknown name gives id 0, for which getString throws Resources.NotFoundException.
		return context.getString(getStringResIDByName(context, name));
	}

	private static int getResIDByName(Context context, String name, String type)
	{
		// Looks only in the package named by context.getPackageName().
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
