/*
 * Static helpers used across the app. They build a device identifier from telephony, build,
 * settings and network values, convert between dp and pixels, throttle repeated clicks, and read
 * or change screen brightness at both system and window level. They also read the install channel,
 * the version name and the status bar height. Most methods reach resources and settings through
 * App.getAppContext(). The only mutable state is the static last-click timestamp, while
 * first-start detection keeps its flag in PreferenceUtil. Most lookups that can fail return a
 * fixed default such as 0, "0", "" or null instead of throwing.
 */
package com.ralrotro.bookstore.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.ralrotro.bookstore.R;
import com.ralrotro.bookstore.app.App;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

/**
 * Every member except the logger is static, so the helpers are called without creating an
 * instance.
 */
public class Util {
    private final Logger logger = Logger.withTag(getClass().getSimpleName());
    /**
     * Epoch milliseconds of the last click that isFastDoubleClick let through. It is static, so
     * every caller in the app shares one throttling window.
     */
    private static long lastClickTime;

    public static long getAppKey() {
        // The app_key string resource is parsed as an int and widened to long. It must hold a
        // decimal number in the int range, or parsing throws NumberFormatException.
        return Integer.valueOf(App.getAppContext().getResources().getString(R.string.app_key));
    }

    public static String getUUID() {
        TelephonyManager tm = (TelephonyManager) App.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Five sources are joined as text. A part that comes back null is appended as the word
        // null rather than skipped, so the digest is still computed when a source is unavailable.
        String deviceId = tm.getDeviceId() + Util.getPseudoUniqueID() + Settings.Secure.getString(App.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID) + Util.getMacAddress() + Settings.Secure.getString(App.getAppContext().getContentResolver(), "bluetooth_address");
        // Hashing the joined text gives an id of fixed length, whatever the lengths of the parts.
        return EncryptUtils.encryptMD5ToString(deviceId);
    }

    public static String getPseudoUniqueID() {
        // Builds a digit string from "35" plus one digit per Build field, taken as the last digit
        // of that field's length. For example, a BOARD of length 12 adds 2 and a BRAND of length 7
        // adds 7. Each % binds to its length before the string concatenation, so every term adds
        // exactly one digit.
        String dev_id = "35" + Build.BOARD.length() % 10
                + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10
                + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10;
        String serial = null;
        try {
            // SERIAL is read through reflection. Any exception, including a missing field, sends
            // control to the catch block.
            serial = Build.class.getField("SERIAL").get(null)
                    .toString();
            // The two 32-bit hash codes are sign-extended into the high and low 64-bit halves of
            // the UUID. Equal build data and serial therefore always give the same string.
            return new UUID(dev_id.hashCode(), serial.hashCode())
                    .toString();
        } catch (Exception e) {
            // On failure the literal "serial" takes the serial's place, so devices with the same
            // build data get the same id.
            serial = "serial";
        }
        return new UUID(dev_id.hashCode(), serial.hashCode()).toString();
    }

    public static String getMacAddress() {
        String macSerial = null;
        String str = "";
        LineNumberReader input = null;
        try {
            // Reads the wlan0 hardware address from sysfs through a shell process. Only the first
            // line of its output is used.
            Process ps = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address");

            InputStreamReader is = new InputStreamReader(ps.getInputStream());

            input = new LineNumberReader(is);
            // The loop ends at the first non-null line. If the process prints nothing, readLine
            // returns null at once and macSerial stays null.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    // Colons are stripped, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
                    macSerial = str.replace(":", "");
                    break;
                }
            }
        } catch (NullPointerException e) {
            // Returns an empty string at once; the finally block still closes the reader.
            return "";
        } catch (IOException e) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // IO errors and empty output both end as an empty string, never null.
        return macSerial == null ? "" : macSerial;
    }

    public static float dip2px(Context context, float dipValue) {
        // Multiplies by the display density without rounding, so 10 dp at density 2.75 gives 27.5
        // px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return dipValue * scale;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up for positive values: 45 px at density 2.0
        // gives 22.5 + 0.5 = 23 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Only a positive gap under 300 ms counts as a double click. A zero or negative gap, such
        // as after a clock change, is treated as a normal click.
        if (0 < timeD && timeD < 300) {
            return true;
        }
        // The timestamp moves only on accepted clicks, so the window is measured from the last
        // accepted click. If a click is accepted at 1000, a click at 1200 is rejected and one at
        // 1350 is accepted and becomes the new start.
        lastClickTime = time;
        return false;
    }


    /**
     * 设置屏幕亮度
     */
    public static void setBrightness(int brightness) {
        // Writes the system-wide brightness, which affects every app. The app must be allowed to
        // modify system settings for this write to succeed.
        Settings.System.putInt(App.getAppContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    /**
     * 开启或关闭自动亮度调节
     */
    public static void setAutoBrightness(Activity activity, boolean enable) {
        // The brightness mode is changed system-wide, while refreshBrightness below changes only
        // this activity's window.
        if (enable) {
            Settings.System.putInt(App.getAppContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else {
            Settings.System.putInt(App.getAppContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
        if (enable) {
            // -1 makes refreshBrightness clear the window override, so this window follows the
            // automatic level.
            refreshBrightness(activity, -1);
        } else {
            // Turning auto off pins the window to the current system level scaled to 0–1. For
            // example, a level of 128 gives 128 / 255 ≈ 0.50, and a missing setting gives 0.
            refreshBrightness(activity, Util.getBrightnessLevel() / 255f);
        }
    }

    /**
     * Changes only the given activity's window brightness and leaves the system setting untouched.
     */
    public static void refreshBrightness(Activity mActivity, float screenBrightness) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Any negative value means no override; values from 0 to 1 become the window's own
        // brightness.
        if (screenBrightness < 0) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            lp.screenBrightness = screenBrightness;
        }
        // Setting the attributes back on the window applies the change; editing lp alone has no
        // visible effect.
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 获取屏幕亮度等级
     */
    public static int getBrightnessLevel() {
        // Stays 0 when the brightness setting cannot be found.
        int level = 0;
        try {
            level = Settings.System.getInt(App.getAppContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {

        }
        return level;
    }

    public static String getCurrentTime() {
        // Formats 24-hour hours and minutes in the default time zone, e.g. 21:05. Each call builds
        // its own formatter, so no SimpleDateFormat instance is shared between threads.
        final SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(Calendar.getInstance().getTime());
    }

    public static boolean isFirstTimeStart() {
        // The isFirst flag defaults to true when it was never stored and is cleared on the first
        // call. Only the first call after install returns true, so callers that need the answer
        // more than once must keep it.
        boolean isFirstStart = PreferenceUtil.getBoolean("isFirst", true);
        if (isFirstStart) {
            PreferenceUtil.set("isFirst", false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 读取Manifest里面的UMENG_CHANNEL数据
     *
     * @return 渠道号
     */
    public static String getAppChannel() {
        String channel = null;
        try {
            PackageManager pm = App.getAppContext().getPackageManager();
            if (pm != null) {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(App.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Reads the channel entry from the application's manifest meta-data.
                        channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
                        if (StringUtils.isEmpty(channel)) {
                            // A purely numeric meta-data value is stored as an integer, so
                            // getString yields null and getInt supplies the value. When the entry
                            // is absent altogether, getInt gives 0 and the result is "0".
                            channel = String.valueOf(applicationInfo.metaData.getInt("UMENG_CHANNEL"));
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null only when the package info or its meta-data is unavailable.
        return channel;
    }

    /**
     * Maps the channel name from getAppChannel to its code string through a fixed table.
     */
    public static String getChannelCode() {
        String code = null;
        // String.valueOf turns a null channel into "null", which matches no case. The switch
        // therefore never throws on null, and missing or unknown channels return null.
        switch (String.valueOf(getAppChannel())) {
            case "qq":
                code = "5001";
                break;
            case "youpin":
                code = "5002";
                break;
            case "huawei":
                code = "5003";
                break;
            case "oppo":
                code = "5004";
                break;
            case "uc":
                code = "5005";
                break;
            case "bubugao":
                code = "5006";
                break;
            case "xiaomi":
                code = "5007";
                break;
            case "anzhi":
                code = "5008";
                break;
            case "360":
                code = "5009";
                break;
            case "taobao":
                code = "5010";
                break;
            case "meizu":
                code = "5011";
                break;
            case "sogou":
                code = "5012";
                break;
            case "lenovo":
                code = "5013";
                break;
            case "wandou":
                code = "5014";
                break;
            case "update":
                code = "5015";
                break;
            case "gjx":
                code = "5016";
                break;
            case "smartisan":
                code = "5017";
                break;
            case "appchina":
                code = "5018";
                break;
            case "hiapk":
                code = "5019";
                break;
            case "91":
                code = "5020";
                break;
            case "tzl":
                code = "5021";
                break;
            case "leshi":
                code = "5022";
                break;
            case "anquanweishi":
                code = "5023";
                break;
            case "eoem":
                code = "5024";
                break;
            case "gfan":
                code = "5025";
                break;
            case "sihua":
                code = "5026";
                break;
            case "111":
                code = "5027";
                break;
            case "google":
                code = "5028";
                break;
            case "sp":
                code = "5029";
                break;
            case "3gcn":
                code = "5030";
                break;
            case "kitty":
                code = "5031";
                break;
            case "ido01":
                code = "5032";
                break;
            case "ido02":
                code = "5033";
                break;
            case "ido03":
                code = "5034";
                break;
            case "ido04":
                code = "5035";
                break;
            case "ido05":
                code = "5036";
                break;
            case "ido06":
                code = "5037";
                break;
            case "ido07":
                code = "5038";
                break;
            case "ido08":
                code = "5039";
                break;
            case "ido09":
                code = "5040";
                break;
            case "ido10":
                code = "5041";
                break;
            case "ido11":
                code = "5042";
                break;
            case "ido12":
                code = "5043";
                break;
            case "ido13":
                code = "5044";
                break;
            case "ido14":
                code = "5045";
                break;
            case "ido15":
                code = "5046";
                break;
            case "ido16":
                code = "5047";
                break;
            case "ido17":
                code = "5048";
                break;
            case "ido18":
                code = "5049";
                break;
            case "ido19":
                code = "5050";
                break;
            case "ido20":
                code = "5051";
                break;
        }
        return code;
    }

    /**
     * 获取通知栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Looks up the framework's status bar height resource id by reflection on the internal
            // dimen class, then resolves it to pixels for this context's display. Any failure
            // along the way leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getVersionName() {
        // "0" is returned if the package cannot be found.
        String versionName = "0";
        try {
            versionName = App.getAppContext().getPackageManager().getPackageInfo(App.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }
}
