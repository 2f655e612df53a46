/*
 * Produces a device id and stores it under DEVID. buildId joins the MMC card id read from sysfs
 * with the IMEI, or with the serial or android_id when the IMEI is unusable, and uses a hash of
 * that second part as the prefix when no card id is found. Once a value is found under DEVID it is
 * returned without rebuilding. A source that is missing or unreadable ends in the fifteen-zero
 * placeholder, which isValidId treats as no value.
 */
package com.lanvenor.wwgrantor.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanvenor.wwgrantor.util.FileUtils;
import com.lanvenor.wwgrantor.util.PermissionUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Builds a device id from the MMC cid plus the IMEI or serial, and caches it under "DEVID".
 */
public class DeviceId {
	// Returns the "cid" file beside the first "type" file that reports an MMC device.
	private static File findMmcCidFile(List<File> typeFiles) {
		for (File typeFile : typeFiles) {
			try {
				// Room for 32 characters; a longer type file is cut off.
				char[] buffer = new char[32];
				FileReader reader = new FileReader(typeFile);
				int readSize = reader.read(buffer);
				reader.close();
				// Trimming drops the unused buffer tail, and readSize - 1 drops the last character
				// read. For example, "MMC\n" gives readSize 4 and type "MMC".
				String type = String.valueOf(buffer).trim().substring(0, readSize - 1);
				if (type.equalsIgnoreCase("MMC")) {
					// Every "type" in the path is replaced, e.g. ".../mmc0:0001/type" becomes
					// ".../mmc0:0001/cid".
					String path = typeFile.getPath().replace("type", "cid");
					return new File(path);
				}
			} catch (IOException ex) {
				// A path that can't be opened as a file, such as a folder returned by the search,
				// lands here, and the loop tries the next one.
				ex.printStackTrace();
			}
		}
		return null;
	}

	private static String readMmcCid() {
		// The fifteen-zero placeholder means no id was found. isValidId rejects any string that
		// contains it.
		String result = "000000000000000";
		try {
			// The pattern admits the mmc_host folder, its mmcN hosts, their mmcN:N cards and each
			// card's type file, and every path returned is probed as a possible type file.
			List<File> files = FileUtils.findFiles("/sys/class/mmc_host",
					"/sys/class/mmc_host(/mmc[0-9])?(/mmc[0-9]:([0-9])+)?(/type)?");
			File cidFile = findMmcCidFile(files);
			if (cidFile != null) {
				char[] buffer = new char[128];
				FileReader reader = new FileReader(cidFile);
				int readSize = reader.read(buffer);
				reader.close();
				// The same cut as for the type file: trailing blanks are trimmed and the last
				// character read is dropped.
				result = String.valueOf(buffer).trim().substring(0, readSize - 1);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static String getDeviceId(Context context) {
		// loadOrCreateId gives the stored id, or builds and stores one when none is stored yet.
		String defId = loadOrCreateId(context);
		// The stored value is fetched again, with the just-loaded or just-built id as the default.
		return KvpCache.get(context, "DEVID", defId);
	}

	private static String hashToId(String input) {
		// The substrings drop the four hyphens of the name-based UUID, leaving 32 hex digits.
		// getBytes uses the platform default charset.
		String uuid = UUID.nameUUIDFromBytes(input.getBytes()).toString();
		// In the 36-character UUID text the hyphens sit at indices 8, 13, 18 and 23, which these
		// bounds skip.
		return uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring(14, 18)
				+ uuid.substring(19, 23) + uuid.substring(24);
	}

	private static String loadOrCreateId(Context context) {
		String devId = KvpCache.get(context, "DEVID", null);
		if (devId == null) {
			devId = buildId(context);
			// Put under DEVID, so a later non-null get skips buildId.
			KvpCache.put(context, "DEVID", devId);
		}
		return devId;
	}

	private static boolean isValidId(String input) {
		return !input.contains("000000000000000");
	}

	/**
	 * The serial replaces an unusable IMEI. Without a usable cid, a hash of deviceId becomes the
	 * prefix. The result is always prefix + '_' + deviceId.
	 */
	private static String buildId(Context context) {
		String mmcCid = readMmcCid();
		String deviceId = getImei(context);
		if (!isValidId(deviceId)) {
			// The serial is used even if it is the placeholder as well.
			deviceId = getSerial(context);
		}

		if (!isValidId(mmcCid)) {
			// For example, deviceId 12345 with no card id gives 32 hex digits, an underscore, then
			// 12345.
			return hashToId(deviceId) + '_' + deviceId;
		} else {
			return mmcCid + '_' + deviceId;
		}
	}

	private static String getSerial(Context context) {
		String s;
		// When Build.SERIAL is "unknown", android_id is used, and the placeholder is used if that
		// is also empty.
		if (!Build.SERIAL.equalsIgnoreCase("unknown")) {
			s = Build.SERIAL;
		} else {
			s = Settings.Secure.getString(context.getContentResolver(), "android_id");
			if (s == null || s.isEmpty()) {
				s = "000000000000000";
			}
		}
		return s;
	}

	private static String getImei(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService("phone");
		String imei = "000000000000000";
		// Without READ_PHONE_STATE, getDeviceId isn't called and the placeholder stays.
		if (manager != null && PermissionUtils.hasPermission(context,
				"android.permission.READ_PHONE_STATE")) {
			imei = manager.getDeviceId();
		}
		if (imei == null || imei.equals("")) {
			imei = "000000000000000";
		}
		// Keeps only the text after "imei:", e.g. "imei:12345" becomes "12345".
		if (imei.contains("imei:")) {
			int imeiIndex = imei.indexOf("imei:");
			imei = imei.substring(imeiIndex + 5);
		}
		// Trims the blanks that the imei: prefix may leave, so "imei: 123" becomes "123".
		imei = imei.trim();
		return imei;
	}
}
