/*
 * Provides a shared implementation of this native-ad loader, found by the class name in clazz
 * while sFlagOn is true and held in a soft reference. A caller gets the instance, starts loading
 * with loadApplyAD and a NativeADCallBack, and can read the loaded items from
 * getnativeADDataRefapplyList. Any failure to create the class is printed and yields null.
 */
package api.beautyC.importGDT;

import android.content.Context;

import api.beautyC.importGDT.bean.SDKBeanAPI_NativeADData;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class GDTapplyAPI_beauC {

    private static SoftReference<GDTapplyAPI_beauC> cachedInstance;
    public static String clazz = "api.beautyC.importGDT.GDTapply_beauC";
    /**
     * A runtime switch: while it is false, getInstance returns null without touching the cache.
     */
    public static boolean sFlagOn = true;

    public static synchronized GDTapplyAPI_beauC getInstance() {

        Object objs = null;
        if (sFlagOn) {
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

                // A failed creation is not cached, so each later call retries the reflective load.
                if (objs != null) {
                    cachedInstance = new SoftReference<GDTapplyAPI_beauC>((GDTapplyAPI_beauC) objs);
                    return (GDTapplyAPI_beauC) objs;
                }
            }

            GDTapplyAPI_beauC obj = null;
            if (cachedInstance != null) {
                obj = cachedInstance.get();
            }
            return obj;
        }
        return null;
    }

    /**
     * The callback contract handed to loadApplyAD. It uses a raw List and a plain Object, so the
     * concrete ad types are left to the implementation.
     */
    public interface NativeADCallBack{
        void onADLoaded(List list);
        void onNoAD(int errorCode);
        void onADStatusChanged(Object ad);
        void onADError(Object ad, int status);
    }

    /**
     * The placeHolder value is passed straight through to the implementation, which gives it its
     * meaning.
     */
    public abstract void loadApplyAD(Context context, String appId, String posId, int placeHolder, GDTapplyAPI_beauC.NativeADCallBack adCallBack );

    public abstract ArrayList<SDKBeanAPI_NativeADData> getnativeADDataRefapplyList();

}
