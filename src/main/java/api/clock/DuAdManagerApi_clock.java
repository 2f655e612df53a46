/*
 * Builds one implementation of the clock app's ad-wall manager from the class name in clazz. It
 * configures the new object once with the first caller's context and then caches it softly. Later
 * calls return the cached object until memory pressure clears it, and a new instance is then
 * configured again.
 */
package api.clock;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class DuAdManagerApi_clock {

    private static SoftReference<DuAdManagerApi_clock> cachedInstance;
    public static String clazz = "api.clock.DuAdManager_clock";
    /**
     * Set only by getInstance, from the boolean returned by ConfigDuadNetWork.
     */
    private boolean configured = false;

    public static synchronized DuAdManagerApi_clock getInstance(Context context) {
        Object objs = null;

        if (cachedInstance == null || cachedInstance.get() == null) {
            try {
                objs = Class.forName(clazz).newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            // Configuration runs before caching, so any instance returned from the cache has
            // already had ConfigDuadNetWork called on it, whether or not that call reported
            // success.
            if (objs != null) {
                DuAdManagerApi_clock instance = (DuAdManagerApi_clock) objs;
                if (!instance.configured) {
                    instance.configured = instance.ConfigDuadNetWork(context);
                }

                cachedInstance = new SoftReference<DuAdManagerApi_clock>(instance);

                return instance;
            }
        }

        DuAdManagerApi_clock obj = null;
        if (cachedInstance == null) {
            obj = null;
        } else {
            obj = cachedInstance.get();
        }

        return obj;
    }

    public abstract boolean ConfigDuadNetWork(Context context);

    public abstract void jumpToAdWall(Activity activity);
}
