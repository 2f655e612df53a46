/*
 * Builds the implementation whose class name is held in clazz by reflection, and keeps it behind a
 * soft reference so that getInstance creates it again once the garbage collector has cleared it.
 * Callers use init and showActivity on the returned object. getInstance returns null when the
 * class cannot be loaded or instantiated.
 */
package api.note;

import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class BeautyApi_toolbox {

    private static SoftReference<BeautyApi_toolbox> instanceRef;

    /**
     * The field is public and not final, so assigning it before getInstance creates an object
     * changes which class gets built.
     */
    public static String clazz =   "api.flashlight.BeautyCenter_flashlight";

    private static BeautyApi_toolbox createApi() {
        Object instance = null;
        try {
            // newInstance needs an accessible no-argument constructor; a loaded class that does
            // not extend this type gets past this point and then fails with an uncaught
            // ClassCastException at the cast below.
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
            instanceRef = new SoftReference<BeautyApi_toolbox>(
                    (BeautyApi_toolbox) instance);
            return (BeautyApi_toolbox) instance;
        }

        return null;
    }

    /**
     * Synchronized so that two threads finding the reference empty cannot both build and store
     * separate objects.
     */
    public static synchronized BeautyApi_toolbox getInstance() {
        if (instanceRef == null || instanceRef.get() == null) {
            return createApi();
        }

        return (instanceRef == null) ? null : instanceRef.get();
    }
    public abstract void init(Context context);
    public abstract void showActivity(Context context);


}
