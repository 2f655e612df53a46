/*
 * Abstract entry point whose concrete class is found by name at run time. getInstance loads the
 * class named in clazz by reflection, builds it with its no-argument constructor and caches it
 * behind a soft reference. Callers get null when the class is missing or cannot be created.
 */
package api.lockscreen;

import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class BeautyCenterApi_locks {
	/**
	 * Public and non-final, so another class name can be set before the first getInstance call.
	 */
	public static String clazz = "api.lockscreen.importBeauC.BeautyCenter_locks";
	
	
	private static SoftReference<BeautyCenterApi_locks> instanceRef;

	/**
	 * Synchronized so concurrent callers share one creation. A new object is built whenever the
	 * soft reference has been cleared, so the old object's state is lost. A loaded class that is
	 * not a subclass makes the cast throw ClassCastException, which is not caught here.
	 */
	public static synchronized BeautyCenterApi_locks getInstance() {
		if (instanceRef == null || instanceRef.get() == null) {
			Object newInstance = null;
			try {
				newInstance = Class.forName(clazz).newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			if (newInstance != null) {
				instanceRef = new SoftReference<BeautyCenterApi_locks>(
						(BeautyCenterApi_locks) newInstance);
				return  (BeautyCenterApi_locks) newInstance;
			}
		}
		if (instanceRef == null) {
			return null;
		}
		return instanceRef.get();
	}

	
	public abstract void init(boolean isOnline, boolean isDebug);

	public abstract void showActivity(Context context, String where);

}
