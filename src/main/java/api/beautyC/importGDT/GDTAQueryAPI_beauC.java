/*
 * Resolves one implementation of this abstract view helper from the class name in clazz and caches
 * it behind a soft reference. Callers receive the same object until memory pressure clears it, and
 * then a new one is built. The methods must be called on the returned instance, which is null when
 * lookup is turned off or the class cannot be created.
 */
package api.beautyC.importGDT;

import android.content.Context;
import android.view.View;

import java.lang.ref.SoftReference;

public abstract class GDTAQueryAPI_beauC {

    private static SoftReference<GDTAQueryAPI_beauC> cachedInstance;
    public static String clazz = "api.beautyC.importGDT.GDTAquery_beauC";

    public static synchronized GDTAQueryAPI_beauC getInstance() {

        Object objs = null;

        // Setting clazz to null turns lookup off, and every call then returns null.
        if (clazz != null) {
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

                // Only a created object is cached. On failure this falls through to the read
                // below, which yields null because the reference was absent or already cleared.
                if (objs != null) {
                    cachedInstance = new SoftReference<GDTAQueryAPI_beauC>((GDTAQueryAPI_beauC) objs);
                    return (GDTAQueryAPI_beauC) objs;
                }
            }

            GDTAQueryAPI_beauC obj = null;
            if (cachedInstance != null) {
                obj = cachedInstance.get();
            }
            return obj;
        }
        return null;
    }

    public abstract void init(Context context);

    public abstract void clicked(View view, View.OnClickListener listener);

    public abstract void loadImage(View view, String imgUrl, boolean animation, boolean isRadius);

    public abstract void clearAQuery();

}
