/*
 * Reflective facade for a separate implementation named in clazz, which getInstance creates and
 * caches in a soft reference, or returns null. This variant exposes one ad-bean list getter and
 * two load methods that take a requested count and report through LoadAdCallBack.
 */
package api.flashlight_unicom;

import android.content.Context;

import api.bean.API_GDT_NativeADBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class API_Gdt {
	private static SoftReference<API_Gdt> instanceRef;
	public static boolean sFlagOn = true;
	public static String clazz = "api.flashlight_unicom.Gdt_flashlight";

	/**
	 * Only the four listed exceptions are caught. If the named class exists but is not an API_Gdt
	 * subclass, the cast below throws ClassCastException instead of returning null.
	 */
	public static synchronized API_Gdt getInstance() {
		API_Gdt result = null;
		Object obj = null;
		if (instanceRef == null || instanceRef.get() == null) {
			try {
				Class<?> cls = Class.forName(clazz);
				obj = cls.newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			if (obj == null) {
				// 不存在
				return result;
			} else {
				instanceRef = new SoftReference<API_Gdt>(
						(API_Gdt) obj);
				return (API_Gdt) obj;
			}
		}

		if (instanceRef != null) {
			result = instanceRef.get();
		}
		return result;
	}
	

	public abstract  ArrayList<API_GDT_NativeADBean> getnativeADDataRefapplyList();
	
	
	//闪光灯加载开屏广告
	public abstract  void loadExitSplashAD(Context context , int size, LoadAdCallBack callback);
	//闪光灯礼物弹窗
	public abstract  void loadGiftApplyAD(Context context , int size, LoadAdCallBack callback);


	
	public interface LoadAdCallBack{
		public void onADLoadSuccessed();
		public void onADLoadFailed(int failCode);
		public void onADLoadedList(List adDataList);
	}
	
	/**
	 * Alternate callback that carries the loaded list, per-ad error and status events, and an
	 * error code when no ad is available.
	 */
	public abstract interface NativeADCallBack {
		abstract void onADLoaded(List adDataList);
		abstract void onADError(Object adData,int errorCode);
		abstract void onADStatusChanged(Object adData);
		abstract void onNoAD(int errorCode);
	 }
	
}
