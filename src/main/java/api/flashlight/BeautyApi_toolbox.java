/*
 * Facade whose implementation, named in clazz, is created by reflection and cached in a soft
 * reference. getInstance returns null if the class cannot be created, and callers drive the result
 * through init and showActivity with a Context.
 */
package api.flashlight;

import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class BeautyApi_toolbox {
	
	
	public abstract void showActivity(Context context);
	public abstract void init(Context context);
	private static SoftReference<BeautyApi_toolbox> instanceRef;

	public static String clazz = "api.flashlight.BeautyCenter_flashlight";

	public static synchronized BeautyApi_toolbox getInstance() {
		BeautyApi_toolbox result = null;
		Object obj = null;
		// Reflection runs again whenever the soft reference has been cleared. The fresh instance
		// does not carry over anything an earlier init call set up on the old one.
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
				instanceRef = new SoftReference<BeautyApi_toolbox>(
						(BeautyApi_toolbox) obj);
				return (BeautyApi_toolbox) obj;
			}
		}

		if (instanceRef != null) {
			result = instanceRef.get();
		}
		return result;
	}
}
