/*
 * Lazily builds one implementation of this toolbox API from the class name in clazz and keeps it
 * behind a soft reference. Callers are expected to run init with a context and can then open the
 * screen through showActivity. If creation fails, null is returned and the next call retries.
 */
package api.calculators;

import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class BeautyApi_toolbox {
    private static SoftReference<BeautyApi_toolbox> cachedInstance;
    public static String clazz = "api.calculators.BeautyCenter_calculators";


    public static synchronized BeautyApi_toolbox getInstance() {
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

            // Only a created object is cached. Otherwise the read below yields null, since the
            // cache was empty or cleared.
            if (obj != null) {
                cachedInstance = new SoftReference<BeautyApi_toolbox>((BeautyApi_toolbox) obj);
                return (BeautyApi_toolbox) obj;
            }
        }
        BeautyApi_toolbox o = null;
        if (cachedInstance != null) {
            o = cachedInstance.get();
        }
        return o;
    }

    public abstract void init(Context context);

    public abstract void showActivity(Context context);
}
