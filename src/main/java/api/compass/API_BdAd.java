/*
 * Splash-ad facade whose implementation is found at runtime. getInstance builds the class named in
 * clazz by reflection, keeps it behind a soft reference and returns it, or returns null when it
 * cannot be created. Callers then invoke SplashAd and learn the outcome through the SplashListener
 * callbacks.
 */
package api.compass;

import android.content.Context;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;

public abstract class API_BdAd {
	private static SoftReference<API_BdAd> instanceRef;

	/**
	 * getInstance reads this class name. A change takes effect only when no live instance is
	 * cached, because a still-held instance is returned without looking at this field.
	 */
	public static String clazz = "api.adAPI.Bd_compass";

	public static synchronized API_BdAd getInstance() {
		API_BdAd result = null;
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
				instanceRef = new SoftReference<API_BdAd>((API_BdAd) obj);
				return (API_BdAd) obj;
			}
		}

		if (instanceRef != null) {
			result = instanceRef.get();
		}
		return result;
	}

	/**
	 * 开屏广告
	 * 
	 * @param context
	 * @param spRoot
	 * @param splashListener
	 * @param splashId
	 * @param isTimeMode
	 */
	public abstract void SplashAd(final Context context, ViewGroup spRoot,
			final SplashListener splashListener, final String splashId,
			final boolean isTimeMode);

	public interface SplashListener {
		/**
		 * 展示广告
		 */
		void onAdPresent();

		/**
		 * 广告被点击
		 */
		void onAdClick();

		/**
		 * 广告被关闭
		 */
		void onAdDismissed();

		/**
		 * 广告获取失败
		 * 
		 * @param message
		 */
		void onAdFailed(String message);
	}
}
