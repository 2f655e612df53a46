/*
 * Computes SHA-1 digests and renders them as hex. getFileSha1 reads a path through a 10 MB buffer
 * and returns uppercase hex, throwing on I/O errors. The getSHA1 pair works on a File or a stream
 * through DigestInputStream, returns lowercase hex and gives null on any failure. close quietly
 * closes any Closeable.
 */
package com.zenvivel.utils;

import android.text.TextUtils;

import com.zenvivel.debug.LOG;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/********** 计算文件sha1的工具 ************/
public class FileSha1Utils {
	/**
	 * Builds uppercase hex two characters per byte by string concatenation.
	 */
	private static String bytesToHex(byte[] bb) {
		String result = "";
		for (int i = 0; i < bb.length; i++) {
			result += byteToHex(bb[i]);
		}
		return result;
	}

	private static String byteToHex(byte b) {
		char hexDigit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		// The masks undo sign extension: byte 0xA7 is -89, yet (b >>> 4) & 0x0f gives 0xA and b &
		// 0x0f gives 7, so the result is "A7".
		char[] array = { hexDigit[(b >>> 4) & 0x0f], hexDigit[b & 0x0f] };
		return new String(array);
	}

	/**
	 * Throws FileNotFoundException or IOException from opening or reading; returns null only when
	 * SHA-1 is unavailable. An OutOfMemoryError from the 10 MB buffer is logged and rethrown, and
	 * the stream is closed in every case.
	 */
	public static String getFileSha1(String filename) throws IOException {
		File f = new File(filename);
		FileInputStream ism = new FileInputStream(f);
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("SHA-1");
			byte[] buffer = new byte[10485760];
			int len = 0;
			// Stops on end of stream (-1) or on a read of 0 bytes.
			while ((len = ism.read(buffer)) > 0) {
				messagedigest.update(buffer, 0, len);
			}
			String sha1 = bytesToHex(messagedigest.digest());
			return sha1;
		} catch (NoSuchAlgorithmException ex) {
			LOG.logE("getFileSha1->NoSuchAlgorithmException###", ex);
			ex.printStackTrace();
		} catch (java.lang.OutOfMemoryError e) {
			LOG.logE("getFileSha1->OutOfMemoryError###", e);
			e.printStackTrace();
			throw e;
		} finally {
			ism.close();
		}

		return null;

	}

	/**
	 * Returns null when the file is null, missing, cannot be opened or hashing fails.
	 */
	public static String getSHA1(File updateFile) {
		String str = null;
		if (updateFile != null && updateFile.exists()) {
			FileInputStream inputStream;
			try {
				inputStream = new FileInputStream(updateFile);
				if (inputStream != null) {
					str = FileSha1Utils.getSHA1(inputStream);
					if (!TextUtils.isEmpty(str)) {
						return str;
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Reading through DigestInputStream feeds every byte to the digest, so the loop only has to
	 * drain the stream. The passed stream is always closed here, and any exception yields null.
	 */
	public static String getSHA1(InputStream inputStream) {
		String str = null;
		DigestInputStream digestInputStream = null;
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("SHA1");
			digestInputStream = new DigestInputStream(inputStream, messagedigest);
			byte[] bs = new byte[256 * 1024];
			int num;
			do {
				num = digestInputStream.read(bs);
			} while (num > 0);
			messagedigest = digestInputStream.getMessageDigest();
			byte[] resultByteArray = messagedigest.digest();
			str = byteArrayToHex(resultByteArray);
		} catch (Exception ignored) {

		} finally {
			try {
				close(digestInputStream);
				close(inputStream);
			} catch (Exception ignored) {

			}
		}
		return str;
	}

	public static String byteArrayToHex(byte[] ba) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		char[] buf = new char[ba.length * 2];
		int index = 0;
		for (byte b : ba) {
			buf[index++] = hexDigits[(b >>> 4) & 0xF];
			buf[index++] = hexDigits[b & 0xF];
		}
		// Same digit table as byteToHex, but lowercased, so the two entry points give hex strings
		// that differ in case.
		return new String(buf).toLowerCase();
	}

	/**
	 * Does nothing for null and swallows IOException from close.
	 */
	public static void close(Closeable obj) {
		if (obj != null) {
			try {
				obj.close();
			} catch (IOException e) {
			}
		}
	}

}
