/*
 * Loads one implementation of this update checker from the class name in clazz and keeps it behind
 * a soft reference. It is recreated after the collector clears it or after a failed attempt.
 * Callers invoke update with a context, and a null result means the class was absent or could not
 * be instantiated.
 */
package api.commonAPI;

import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class BaiduUpdateAPI {

    private static SoftReference<BaiduUpdateAPI> cachedInstance;
    public static String clazz = "api.commonAPI.BaiduUpdate";


    public static synchronized BaiduUpdateAPI getInstance() {
        Object obj=null;

        if(cachedInstance == null||cachedInstance.get() == null) {

            try {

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


            // Only a successfully created object is cached, so a failure leaves the cache as it
            // was and returns null through the read below.
            if(obj != null) {

                cachedInstance = new SoftReference<BaiduUpdateAPI>((BaiduUpdateAPI) obj);
                return (BaiduUpdateAPI) obj;
            }
        }
        BaiduUpdateAPI o = null;
        if(cachedInstance != null) {
            o = cachedInstance.get();
        }
        return o;
    }


    public abstract void update(Context mActivity);
}
