/*
 * Creates one implementation of this ad-wall manager from the class name in clazz and configures
 * it with the caller's context right after creation. The result is cached through a soft
 * reference. Once the instance exists, jumpToAdWall can be called with an activity. A null result
 * means the class could not be created.
 */
package api.calculators;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class DuAdManagerApi_cal {

    private static SoftReference<DuAdManagerApi_cal> cachedInstance;
    public static String clazz = "api.calculators.DuAdManager_cal";
    /**
     * Records whether ConfigDuadNetWork reported success for this instance. The only write to it
     * is in getInstance.
     */
    private boolean configured = false;

    public static synchronized DuAdManagerApi_cal getInstance(Context context) {
        Object obj = null;

        if (cachedInstance == null || cachedInstance.get() == null) {

            try {
                obj = Class.forName(clazz).newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            if (obj != null) {
                DuAdManagerApi_cal instance = (DuAdManagerApi_cal) obj;
                // A fresh instance always has configured false, so configuration runs once per
                // created object. The context is used only here; calls that hit the cache ignore
                // their context argument.
                if (!instance.configured) {
                    instance.configured = instance.ConfigDuadNetWork(context);
                }

                cachedInstance = new SoftReference<DuAdManagerApi_cal>(instance);

                return instance;
            }
        }

        DuAdManagerApi_cal o = null;
        if (cachedInstance == null) {
            o = null;
        } else {
            o = cachedInstance.get();
        }

        return o;
    }

    public abstract boolean ConfigDuadNetWork(Context context);

    public abstract void jumpToAdWall(Activity activity);
}
