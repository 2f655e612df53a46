/*
 * Shares one implementation of this exit-splash ad loader, created from the Class object in clazz
 * and kept in a soft reference. clazz must be assigned before the first call. The loaded instance
 * takes loadAD with a callback, and its results come back from getADDataRefAPIList.
 */
package api.calculators;

import android.content.Context;

import api.bean.API_GDT_NativeADBean;
import api.bean.GlitterBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class GDTExitSplashAPI_toolbox {

    private static SoftReference<GDTExitSplashAPI_toolbox> cachedInstance;
    /**
     * Holds a Class object, not a name, so no class lookup happens and no ClassNotFoundException
     * can arise.
     */
    public static Class clazz;

    public static synchronized GDTExitSplashAPI_toolbox getInstance() {

        Object objs=null;

        if(cachedInstance == null||cachedInstance.get() == null) {
            try {
                // If clazz is still null, this throws NullPointerException, which none of the
                // handlers below catch.
                objs= clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            // A failed creation is not cached. The read below then returns null because the
            // reference is absent or cleared.
            if(objs != null) {
                cachedInstance = new SoftReference<GDTExitSplashAPI_toolbox>((GDTExitSplashAPI_toolbox)objs);

                return (GDTExitSplashAPI_toolbox)objs;
            }
        }

        GDTExitSplashAPI_toolbox obj = null;
        if(cachedInstance == null) {
            obj = null;
        } else {
            obj = cachedInstance.get();
        }

        return obj;
    }

    /**
     * The callback contract for loadAD, using raw List and Object types whose concrete types are
     * chosen by the implementation.
     */
    public interface NativeADCallBack{
        void onADLoaded(List list);
        void onNoAD(int errorCode);
        void onADStatusChanged(Object ad);
        void onADError(Object ad, int status);
    }

    public abstract void loadAD(Context context, String appId, String posId, int placeHolder, int loadAdType, GlitterBean glitterBean, NativeADCallBack adCallBack);

    public abstract ArrayList<API_GDT_NativeADBean> getADDataRefAPIList();

}
