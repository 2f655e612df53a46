/*
 * Creates, by reflection, the class named in clazz as the single shared API_Gdt, held through a
 * soft reference and rebuilt by getInstance after it is cleared. Callers ask the object to load
 * native ads with loadWordAD, passing a count and a LoadAdCallBack, and read results back through
 * getnativeADDataRefapplyList. NativeADCallBack declares the list, status, error and no-ad events.
 * A failed reflective load makes getInstance return null.
 */
package api.weather;

import android.content.Context;

import api.bean.API_GDT_NativeADBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class API_Gdt {
    private static SoftReference<API_Gdt> instanceRef;
    public static String clazz =    "api.weather.Gdt_weather";

    private static API_Gdt createApi() {
        Object instance = null;
        try {
            // Only the four caught exception types are absorbed; a ClassCastException from the
            // casts below would reach the caller.
            instance = Class.forName(clazz).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }


        if (instance != null) {
            instanceRef = new SoftReference<API_Gdt>(
                    (API_Gdt) instance);
            return (API_Gdt) instance;
        }

        return null;
    }

    public static synchronized API_Gdt getInstance() {
        if (instanceRef == null || instanceRef.get() == null) {
            return createApi();
        }

        // Reached only while the soft reference still holds an object, so this returns that cached
        // instance.
        return (instanceRef == null) ? null : instanceRef.get();
    }

    public  interface LoadAdCallBack {
        void onADLoadSuccessed();

        /**
         * The failure code is an int supplied by the implementation; this type gives it no fixed
         * set of values.
         */
        void onADLoadFailed(int failCode);

        void onADLoadedList(List list);
    }

    public  interface NativeADCallBack {
        void onADLoaded(List list);

        void onADStatusChanged(Object ad);

        void onADError(Object ad, int errorCode);

        void onNoAD(int errorCode);
    }

    public abstract ArrayList<API_GDT_NativeADBean> getnativeADDataRefapplyList();

    /**
     * size is the number of ads requested; the outcome is reported through loadAdCallBack, not
     * through a return value.
     */
    public abstract void loadWordAD(Context context, int size, LoadAdCallBack loadAdCallBack);

}
