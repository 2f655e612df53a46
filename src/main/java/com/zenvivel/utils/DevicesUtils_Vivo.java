/*
 * Detects vivo phones by brand and opens or checks for the vivo security app. The brand check is
 * cached in a static field after its first call, and the other two methods use the application
 * context from Utilities.
 */
package com.zenvivel.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

/**
 * viv设备相关的工具类
 * 
 *
 */
public class DevicesUtils_Vivo {

	/**
	 * vivo安全中心包名
	 * 
	 * @Field: VALUE_VIVO_SECURITY_PKG
	 */
	public static final String VALUE_VIVO_SECURITY_PKG = "com.iqoo.secure";

	/**
	 * Null until the first isVivoDevice call, then holds the result for the life of the process.
	 */
	private static Boolean vivoCache = null;

	/***
	 * 判断一台手机是否是vivo手机
	 * 
	 * @Title: isVivoDevice
	 * @return
	 * @return boolean
	 */
	public static Boolean isVivoDevice() {

		if (vivoCache == null) {

			// Exact, case-sensitive match on the brand string.
			vivoCache = android.os.Build.BRAND.equals("vivo");

		}

		return vivoCache;
	}

	/**
	 * 进入vivo安全软件的智能权限盘查的白名单界面
	 * 
	 * @Title: toWhiteListPage
	 * @return void
	 */
	public static void toWhiteListPage() {

		Intent i = new Intent();
		i.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
		// NEW_TASK is required because the activity is started from the application context; the
		// call throws ActivityNotFoundException when the security app or its screen is absent, and
		// isSecurityInstall can be checked first.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Utilities.getApplicationContext().startActivity(i);

	}

	/**
	 * 判断vivo安全卫士是否安装
	 * 
	 * @Title: isSecurityInstall
	 * @return
	 * @return boolean
	 */
	public static boolean isSecurityInstall() {
		return PackageUtils.isPkgInstalled(Utilities.getApplicationContext(), DevicesUtils_Vivo.VALUE_VIVO_SECURITY_PKG);
	}

}
