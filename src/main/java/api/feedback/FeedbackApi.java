/*
 * Feedback-module facade. getInstance loads the class named in clazz by reflection and caches it
 * in a soft reference, returning null if it cannot be created. The implementation takes an
 * Application plus an app key for setup through initFeedBackAnnoy, and a Context to open the
 * feedback screen.
 */
package api.feedback;

import android.app.Application;
import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class FeedbackApi {
	
	public static final String APPKEY_FLASH_LIGHT = "YOUR_APPKEY_FLASH_LIGHT";
	public static final String APPKEY_WEATHER = "YOUR_APPKEY_WEATHER";
	public static final String APPKEY_SOFTKEY = "YOUR_APPKEY_SOFTKEY";
	public static final String APPKEY_COMPASS = "YOUR_APPKEY_COMPASS";
	public static final String APPKEY_CALCULATORS = "YOUR_APPKEY_CALCULATORS";
	public static final String APPKEY_CLOCK = "YOUR_APPKEY_CLOCK";
	public static final String APPKEY_NOTE = "YOUR_APPKEY_NOTE";
	
	
	public abstract void initFeedBackAnnoy(Application app, String appKey);
	
	public abstract void openFeedBackActivity(Context context);
	
	private static SoftReference<FeedbackApi> instanceRef;

	public static String clazz = "api.feedback.FeedBack_API";

	/**
	 * The Context argument is not read. Lookup and caching behave exactly as in the other facades'
	 * no-argument getInstance, including the null result when the class is absent.
	 */
	public static synchronized FeedbackApi getInstance(Context app) {
		FeedbackApi result = null;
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
				instanceRef = new SoftReference<FeedbackApi>(
						(FeedbackApi) obj);
				return (FeedbackApi) obj;
			}
		}

		if (instanceRef != null) {
			result = instanceRef.get();
		}
		return result;
	}
	
}
