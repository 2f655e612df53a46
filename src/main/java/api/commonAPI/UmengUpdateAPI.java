/*
 * Loads one implementation of this update API by class name at run time and caches it behind a
 * soft reference, rebuilding it when the reference is empty or cleared. A failed load prints the
 * error and returns null, so callers must check the result before calling versionUpdate or update
 * with an activity.
 */
package api.commonAPI;

import android.app.Activity;

import java.lang.ref.SoftReference;

public abstract class UmengUpdateAPI{


    private static SoftReference<UmengUpdateAPI> cachedInstance;
    public static String clazz = "api.commonAPI.UmengUpdate";


    public static synchronized UmengUpdateAPI getInstance() {

        Object obj=null;

        if(cachedInstance == null || cachedInstance.get() == null) {

            try {

                // The named class needs an accessible no-argument constructor. Errors thrown by
                // its static initializer are not among the caught exceptions.
                obj= Class.forName(clazz).newInstance();

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            // Only a created object is cached, so a failed attempt is retried on the next call.
            if(obj != null) {

                cachedInstance = new SoftReference<UmengUpdateAPI>((UmengUpdateAPI) obj);
                return (UmengUpdateAPI) obj;
            }
        }

        UmengUpdateAPI o = null;
        if(cachedInstance != null) {
            o = cachedInstance.get();
        }
       return o;
    }


    public abstract void versionUpdate(Activity activity);

    public abstract void update(final Activity mActivity);


}
