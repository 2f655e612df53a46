/*
 * Loads one implementation of this abstract ad-item API by class name at run time and shares it
 * through a soft reference, so the collector may reclaim it and the next call then builds a fresh
 * one.
 */
package api.beautyC.importDU;

import api.beautyC.importDU.bean.SDKBeanAPI_DWUNative;

import java.lang.ref.SoftReference;

public abstract class DWUAPI_app {

    private static SoftReference<DWUAPI_app> cachedInstance;
    public static String clazz = "api.beautyC.importDU.DU_appAd";


    public static synchronized DWUAPI_app getInstance() {

        Object obj = null;

        if (cachedInstance == null || cachedInstance.get() == null) {
            try {
                obj = Class.forName(clazz).newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When loading fails, obj is null, so this stores an empty reference and returns null;
            // get() then yields null and the next call tries again.
            cachedInstance = new SoftReference<DWUAPI_app>((DWUAPI_app)obj);
            return (DWUAPI_app) obj;
        }

        DWUAPI_app o = null;
        if (cachedInstance != null) {
            o = cachedInstance.get();
        }

        return o;
    }

    public abstract void init();

    public abstract SDKBeanAPI_DWUNative loadAdItem(SDKBeanAPI_DWUNative.DWUListenerAPI listener);
}
