/*
 * Native-ad facade. Its implementation is loaded by reflection from the class named in clazz,
 * cached in a soft reference, and null is returned when it cannot be created. Each load method
 * takes a context, a requested ad count and a LoadAdCallBack that reports success, a failure code
 * or the loaded list. The two getters return lists of ad beans.
 */
package api.flashlight;

import android.content.Context;

import api.bean.API_GDT_NativeADBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class API_Gdt {
	private static SoftReference<API_Gdt> instanceRef;
	public static boolean sFlagOn = true;
	public static String clazz = "api.flashlight.Gdt_flashlight";

	/**
	 * Every package declares its own API_Gdt with its own static cache, so this lookup resolves
	 * and caches independently of the same-named classes elsewhere.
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
	
	public abstract  ArrayList<API_GDT_NativeADBean> getnativeCleanRefapplyList();
	
	//闪光灯加载开屏广告
	public abstract  void loadExitSplashAD(Context context , int size, LoadAdCallBack callback);
	//闪光灯礼物弹窗
	public abstract  void loadGiftApplyAD(Context context , int size, LoadAdCallBack callback);
	//加载清理页面广告
	public abstract  void loadCleanApply(Context context , int size, LoadAdCallBack callback);

	
	/**
	 * onADLoadedList takes a raw List, so callers must cast its elements themselves.
	 */
	public interface LoadAdCallBack{
		public void onADLoadSuccessed();
		public void onADLoadFailed(int failCode);
		public void onADLoadedList(List adDataList);
	}
	
	public abstract interface NativeADCallBack {
		abstract void onADLoaded(List adDataList);
		abstract void onADError(Object adData,int errorCode);
		abstract void onADStatusChanged(Object adData);
		abstract void onNoAD(int errorCode);
	 }
	
}
