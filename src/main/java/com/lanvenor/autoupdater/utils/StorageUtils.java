/*
 * Returns the download subfolder of the app's cache directory.
 */
package com.lanvenor.autoupdater.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils
{
	/** The directory the APKs are downloaded to, created when missing. */
	public static File getDownloadCacheDirectory(Context context)
	{
		File dir = new File(context.getCacheDir(), "download");
		// A folder that already exists is left as it is.
		dir.mkdirs();
		return dir;
	}
}
