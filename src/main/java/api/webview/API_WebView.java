/*
 * Creates the web-view implementation named by clazz by reflection and caches it under a soft
 * reference. getInstance returns the cached object, rebuilds it once the garbage collector clears
 * it, and returns null when the class cannot be loaded or instantiated. Through the three abstract
 * start methods, callers open a page by URL, optionally with a title.
 */
package api.webview;

import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class API_WebView {
    private static SoftReference<API_WebView> instanceRef;
    /**
     * Public and mutable: it must be set before the first getInstance call to take effect, because
     * later calls reuse the cached object.
     */
    public static String clazz =    "api.global.WebViewAPI";

    private static API_WebView createApi() {
        Object instance = null;
        try {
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
            instanceRef = new SoftReference<API_WebView>(
                    (API_WebView) instance);
            return (API_WebView) instance;
        }

        return null;
    }

    /**
     * Synchronized so that concurrent first calls do not each run createApi and overwrite
     * instanceRef.
     */
    public static synchronized API_WebView getInstance() {
        if (instanceRef == null || instanceRef.get() == null) {
            return createApi();
        }

        return (instanceRef == null) ? null : instanceRef.get();
    }

    public abstract void startWebViewActivity(Context context, String url);
    public abstract void startWebViewActivityTwo(Context context, String url);
    public abstract void startWebViewActivity(Context context, String url, String title);

}
