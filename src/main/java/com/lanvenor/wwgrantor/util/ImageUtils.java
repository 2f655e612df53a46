/*
 * Fetches images over HTTP, decodes them to Bitmaps and caches them as files named after the last
 * path segment of their URL. downloadBitmap chains openUrlStream, readAllBytes and decodeBitmap.
 * saveBitmap and decodeCachedBitmap derive the file name the same way, so one reads what the other
 * wrote. The Bitmap-returning methods give null on failure rather than throwing.
 */
package com.lanvenor.wwgrantor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {
	public static Bitmap decodeCachedBitmap(String remoteImageUrl, String cacheDir) {
		// A blank URL or a null cacheDir returns null without touching the disk.
		if (remoteImageUrl == null || remoteImageUrl.trim().length() <= 0
				|| cacheDir == null) {
			return null;
		}

		File cacheDirFile = new File(cacheDir);
		if (cacheDirFile.exists() && cacheDirFile.isDirectory()) {
			// A URL ending in "/img/a.png" gives "a.png". One ending in "/" gives an empty name,
			// and the method then returns null.
			String localFileName = remoteImageUrl.substring(remoteImageUrl
					.lastIndexOf("/") + 1, remoteImageUrl.length());
			if (localFileName != null && localFileName.length() > 0) {
				String localFilePath = cacheDir + File.separator
						+ localFileName;
				// decodeFile returns null if the file is missing or cannot be decoded.
				Bitmap bitmap = BitmapFactory.decodeFile(localFilePath);
				return bitmap;
			}
		} else {
			// An absent directory is created and null is returned, since no cached file can exist
			// in it yet.
			cacheDirFile.mkdirs();
		}
		return null;
	}

	public static Bitmap decodeBitmap(byte[] imageData) {
		try {
			// Empty data gives null. A null array throws NullPointerException, which the catch
			// also turns into null.
			if (imageData.length != 0) {
				return BitmapFactory.decodeByteArray(imageData, 0,
						imageData.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static InputStream openUrlStream(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		// 5 * 1000 ms gives a five-second connect timeout; no read timeout is set here.
		conn.setConnectTimeout(5 * 1000);
		// Any status other than 200, such as 204 or 404, yields a null stream instead of an
		// exception.
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}

	public static byte[] toPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public static byte[] readAllBytes(InputStream inputStream) throws IOException {
		byte[] buffer = new byte[1024 * 4];
		int n = 0;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Copies in 4096-byte chunks until read returns -1. Both streams are then closed, so the
		// caller cannot reuse inputStream.
		while ((n = inputStream.read(buffer)) != -1) {
			output.write(buffer, 0, n);
		}

		output.close();
		inputStream.close();
		return output.toByteArray();
	}

	/**
	 * Needs a non-null bitmap and a URL whose last segment is non-empty. The file is
	 * cacheDir/that segment, where decodeCachedBitmap reads it; it is deleted before
	 * writing. The PNG encoder ignores the quality value 75.
	 */
	public static void saveBitmap(Bitmap bitmap, String remoteImageUrl, String cacheDir) {
		if (bitmap != null && remoteImageUrl != null
				&& remoteImageUrl.trim().length() > 0) {
			String localFileName = remoteImageUrl.substring(remoteImageUrl
					.lastIndexOf("/") + 1, remoteImageUrl.length());
			if (localFileName == null || localFileName.length() <= 0) {
				return;
			}

			File localFile = new File(cacheDir, localFileName);
			localFile.delete();

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(localFile);
				// The boolean result of compress is ignored; only a failure to open the file is
				// caught and printed.
				bitmap.compress(Bitmap.CompressFormat.PNG, 75, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException ioe) {
				}
			}
		}
	}

	public static byte[] downloadBytes(String urlString) throws IOException {
		return readAllBytes(openUrlStream(urlString));
	}

	public static Bitmap downloadBitmap(String url) {
		try {
			// Any failure along the chain (network error, non-200 status or undecodable bytes)
			// ends in the catch or in decodeBitmap, and the method returns null.
			byte[] imageRawData = downloadBytes(url);
			return decodeBitmap(imageRawData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
