/*
 * Decodes a raw resource stream into a Bitmap and always closes the stream.
 */
package com.lanvenor.autoupdater.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil
{
	/** Decodes a bitmap resource, such as the application icon. */
	public static Bitmap readBitMap(Context context, int resId)
	{
		InputStream in = context.getResources().openRawResource(resId);
		try
		{
			// Returns null when the resource can't be decoded as an image.
			return BitmapFactory.decodeStream(in);
		} finally
		{
			try
			{
				in.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
