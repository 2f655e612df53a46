/*
 * One instance, built by WvGrantorMgr from the application context, serves every request.
 * createIcon does all its work on a fresh background thread: it downloads the image, builds an
 * intent that opens the url in WWLauncher, pins it through ShortcutManager on Android 8 and later
 * or broadcasts the legacy install action before that, and then optionally records it. recordIcon
 * rewrites the whole stored JSON list under the instance lock, so concurrent icon threads do not
 * lose each other's entries.
 */
package ralrotro.webviewsdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.lanvenor.wwgrantor.storage.IconStore;
import com.lanvenor.wwgrantor.util.ImageUtils;
import com.lanvenor.wwgrantor.util.Logger;
import com.lanvenor.wwgrantor.ww.WWLauncher;
import com.zenvivel.utils.PackageUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Makes home-screen icons for web pages: an icon's intent opens WWLauncher at its page.
 */
public class WebviewGrantor {
    /**
     * Always the application context, since only initGrantor builds an instance, so keeping it in
     * the static field does not hold on to an activity.
     */
    private final Context context;

    private WebviewGrantor(Context context) {
        this.context = context;
    }

    /**
     * Fetches the icon image off the main thread, then asks the launcher for the icon (falling
     * back to the app's own icon when the image can't be had). With record set, the icon is added
     * to IconStore's profile list, replacing an entry of the same id.
     */
    public void createIcon(final String id, final String type, final String spot, final String title,
                           final String iconUrl, final String naviUrl, final boolean record) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network fetch runs on this background thread; a null result falls back to
                // the app's own launcher icon.
                Bitmap bitmap = ImageUtils.downloadBitmap(iconUrl);
                if (bitmap == null) {
                    bitmap = PackageUtils.getAppIcon(context, context.getPackageName());
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(naviUrl));
                // setClass makes the intent explicit while keeping the url as its data, so the
                // icon opens inside WWLauncher rather than a browser.
                intent.setClass(context, WWLauncher.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // id becomes the shortcut id; the launcher asks the user to confirm the pin,
                    // and the null callback means no notice of the outcome comes back.
                    ShortcutInfo info = new ShortcutInfo.Builder(context, id).setShortLabel(title)
                            .setIcon(Icon.createWithBitmap(bitmap)).setIntent(intent).build();
                    context.getSystemService(ShortcutManager.class).requestPinShortcut(info, null);
                } else {
                    // Before Android 8 the home screen receives this broadcast, with the target
                    // intent, name and bitmap carried as extras.
                    Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                    install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                    install.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                    install.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                    context.sendBroadcast(install);
                }
                // Recording follows the request whatever the user decides, since the pin outcome
                // is never awaited.
                if (record) {
                    recordIcon(id, type, spot, title, iconUrl, naviUrl);
                }
            }
        }).start();
    }

    /**
     * Synchronized on the instance because each createIcon thread reads, filters and rewrites the
     * stored list; without the lock two threads could read the same list and the later write would
     * drop the other's entry.
     */
    private synchronized void recordIcon(String id, String type, String spot, String title,
                                         String iconUrl, String naviUrl) {
        try {
            String stored = IconStore.getProfileList(context);
            // A missing list starts empty; stored text that is not a JSON array throws, is logged,
            // and leaves the store untouched.
            JSONArray old = stored == null ? new JSONArray() : new JSONArray(stored);
            JSONArray list = new JSONArray();
            // Copies every entry except those with this id, so recording an id again keeps one
            // entry moved to the end: with [A, B] stored, recording A gives [B, A].
            for (int i = 0; i < old.length(); i++) {
                if (!id.equals(old.getJSONObject(i).optString("ID"))) {
                    list.put(old.getJSONObject(i));
                }
            }
            list.put(new JSONObject().put("ID", id).put("TYPE", type).put("SPOT", spot)
                    .put("TITLE", title).put("ICON_URL", iconUrl).put("NAVI_URL", naviUrl));
            IconStore.setProfileList(context, list.toString());
        } catch (Exception e) {
            Logger.errorWithCause("WebviewGrantor", "Record icon error: ", e);
        }
    }

    public static class WvGrantorMgr {
        /**
         * Public and mutable; stays null until initGrantor runs, so callers must initialize first.
         */
        public static WebviewGrantor sGrantor;

        public static synchronized void initGrantor(Context context) {
            // The null check under the class lock lets only the first call build the instance;
            // contexts passed later are ignored.
            if (sGrantor == null) {
                sGrantor = new WebviewGrantor(context.getApplicationContext());
            }
        }
    }
}
