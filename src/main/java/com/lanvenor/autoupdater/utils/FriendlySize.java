/*
 * Turns a byte count into a short string, dividing by 1024 at each unit step up to GB and keeping
 * at most one decimal, e.g. 1536 gives 1.5KB.
 */
package com.lanvenor.autoupdater.utils;

import java.text.DecimalFormat;

public class FriendlySize
{
	public static String friendlized(long bytes)
	{
		DecimalFormat decimalFormat = new DecimalFormat(".#");
		if (bytes < 1024)
		{
			return "" + bytes + "B";
		} else if (bytes < 1024 * 1024)
		{
			return decimalFormat.format((double) bytes / 1024) + "KB";
		} else if (bytes < 1024 * 1024 * 1024)
		{
			return decimalFormat.format((double) bytes / 1024 / 1024) + "MB";
		} else
		{
			return decimalFormat.format((double) bytes / 1024 / 1024 / 1024) + "GB";
		}
	}
}
