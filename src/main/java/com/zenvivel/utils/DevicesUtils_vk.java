/*
 * Tells whether the device uses on-screen navigation keys and reports the status bar height on
 * such devices. Both answers are cached in static fields after the first call, so later calls
 * return the stored value even if the window changes.
 */
package com.zenvivel.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 对于具有虚拟按键手机的一些工具类
 * 
 * 
 */
public class DevicesUtils_vk {

	private static Boolean vkCache = null;

	/**
	 * 缓存的状态栏高度
	 */
	private static Integer statusHeightCache = null;

	/**
	 * 当前设备是否有虚拟按键
	 * 
	 * @Title: hasVertualKey
	 * @return
	 * @return boolean
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static boolean hasVertualKey() {

		if (vkCache == null) {
			ViewConfiguration vc = ViewConfiguration.get(Utilities.getApplicationContext());
			// A device without a permanent menu key is taken to have on-screen keys.
			vkCache = !vc.hasPermanentMenuKey();

		}

		return vkCache;

	}

	/**
	 * 获取状态栏高度，仅在有虚拟按键的设备上计算，否则返回0
	 * 
	 * @return
	 */
	public static int getStatusHeight(Activity act) {

		// Computed only once and only on devices with on-screen keys; other devices always get 0.
		if (statusHeightCache == null && hasVertualKey()) {
			View decorView = act.getWindow().getDecorView();
			Rect visibleRect = new Rect();
			// 窗口可见区域的top即状态栏高度
			decorView.getWindowVisibleDisplayFrame(visibleRect);
			statusHeightCache = visibleRect.top;

			// A top of 0 means the visible frame gave no height, so the internal dimension is read
			// through reflection instead.
			if (statusHeightCache == 0) {

				// 获得状态栏高度
				try {
					@SuppressWarnings("rawtypes")
					Class dimenClass = Class.forName("com.android.internal.R$dimen");
					// Reads the status_bar_height resource id from the internal R.dimen class and
					// turns it into pixels; on any failure the trace is printed and the cached 0
					// is kept, so later calls also return 0.
					Object dimenInstance = dimenClass.newInstance();
					// status_bar_height
					int i = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());

					statusHeightCache = act.getResources().getDimensionPixelSize(i);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}

		}

		return statusHeightCache == null ? 0 : statusHeightCache;
	}

}
