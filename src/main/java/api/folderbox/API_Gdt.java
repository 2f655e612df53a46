/*
 * Ad facade whose implementation class, named in clazz, is created by reflection and cached in a
 * soft reference; getInstance returns null when creation fails. Splash and gift loads report
 * through LoadAdCallBack, while loadTuijianAD uses NativeADCallBack, which also carries per-ad
 * errors, status changes and a no-ad code.
 */
package api.folderbox;

import android.content.Context;

import api.bean.API_GDT_NativeADBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class API_Gdt {
	private static SoftReference<API_Gdt> instanceRef;

	public static String clazz = "api.folderbox.Gdt_folderbox";

	/**
	 * Synchronized on the class, so concurrent first calls share one reflective creation instead
	 * of each building its own instance.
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
	
	
	
	//加载开屏广告
	public abstract  void loadExitSplashAD(Context context , int size, LoadAdCallBack callback);
	//礼物弹窗
	public abstract  void loadGiftApplyAD(Context context , int size, LoadAdCallBack callback);
	//加载推荐广告
	public abstract void loadTuijianAD(Context context , int size, NativeADCallBack callback);
	
	public interface LoadAdCallBack{
		public void onADLoadSuccessed();
		public void onADLoadFailed(int failCode);
		public void onADLoadedList(List adDataList);
	}
	
	/**
	 * onADLoaded delivers a raw List of ads, and onADError and onADStatusChanged identify the ad
	 * only as a plain Object.
	 */
	public abstract interface NativeADCallBack {
		abstract void onADLoaded(List adDataList);
		abstract void onADError(Object adData,int errorCode);
		abstract void onADStatusChanged(Object adData);
		abstract void onNoAD(int errorCode);
	 }
}
