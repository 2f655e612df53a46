/*
 * Reflectively loaded, softly cached singleton for an ad manager whose implementation class is
 * named in clazz. Each newly created instance is configured through ConfigDuadNetWork with the
 * context passed to getInstance, and the result is stored in configured before the instance is
 * cached and returned.
 */
package api.lockscreen;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class DuAdManagerApi_locks {
	public static String clazz = "api.lockscreen.DuAdManager_locks";
	
	/**
	 * Always false on a fresh object, so every new instance runs configuration. A false result is
	 * stored, but the instance is still cached and returned.
	 */
	private boolean configured = false;
	private static SoftReference<DuAdManagerApi_locks> instanceRef;
	
	
	/**
	 * The context is used only when a new instance is created; while the cached object survives,
	 * later calls ignore it.
	 */
	public static synchronized DuAdManagerApi_locks getInstance(Context context) {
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
				DuAdManagerApi_locks ccManager = (DuAdManagerApi_locks) newInstance;
				if (!ccManager.configured) {
					ccManager.configured = ccManager.ConfigDuadNetWork(context);
				}
				instanceRef = new SoftReference<DuAdManagerApi_locks>(ccManager);
				return ccManager;
			}
		}
		if (instanceRef == null) {
			return null;
		}
		return instanceRef.get();
	}
	
	
	/**
	 * config du network<br>
	 */
	public abstract boolean ConfigDuadNetWork(final Context context);

	/**
	 * jump to ad wall activity<br>
	 */
	public abstract void jumpToAdWall(Activity act);
}
