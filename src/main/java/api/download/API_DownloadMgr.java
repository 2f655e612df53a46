/*
 * Download-manager facade. Its implementation is created by reflection from the class named in
 * clazz and cached in a soft reference, and null is returned when that class cannot be created.
 * The implementation queues downloads, reports them through an xUtils RequestCallBack<File>, and
 * exposes the download screen, its Intent and a count of unfinished tasks. DL_TYPE tags each
 * download with its source as an int code, and logicDlTYPE derives that tag from the caller's
 * flags.
 */
package api.download;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.SoftReference;

public abstract class API_DownloadMgr {
	private static SoftReference<API_DownloadMgr> instanceRef;

	public static String clazz = "api.download.DlManager_API";

	/**
	 * Returns the cached instance while the soft reference still holds it. Once the garbage
	 * collector clears it, reflection runs again, so a new object replaces the old one and any
	 * state it held is gone.
	 */
	public static synchronized API_DownloadMgr getInstance() {
		API_DownloadMgr result = null;
		Object obj = null;
		if (instanceRef == null || instanceRef.get() == null) {
			try {
				Class<?> cls = Class.forName(clazz);
				obj = cls.newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			if (obj == null) {
				// 不存在
				return result;
			} else {
				instanceRef = new SoftReference<API_DownloadMgr>(
						(API_DownloadMgr) obj);
				return (API_DownloadMgr) obj;
			}
		}

		if (instanceRef != null) {
			result = instanceRef.get();
		}
		return result;
	}

	public abstract void addNewDownload(String url, String title,
			String savePath, String pkgName, String iconUrl,
			boolean autoResume, final RequestCallBack<File> callback,
			Context context);

	abstract public void startDLActivity(Context context);

	abstract public int getDownloadNoFinishCount(Context context);

	abstract public Intent getDlIntent(Context ctx);

	/**
	 * Overload that also records where the download came from as a DL_TYPE.
	 */
	abstract public void addNewDownload(String url, String title,
			String savePath, String pkgName, String iconUrl,
			boolean autoResume, final RequestCallBack<File> callback,
			API_DownloadMgr.DL_TYPE dlType, Context context);

	/**
	 * APP下载来源
	 * 
	 */
	public enum DL_TYPE {
		/**
		 * 悬浮球窗口
		 */
		FRAME(0),
		/**
		 * 通知栏->通知tab1
		 */
		NOTI_TAB1(1),
		/**
		 * 通知栏->通知tab2
		 */
		NOTI_TAB2(2),
		/**
		 * 通知栏->应用tab1
		 */
		APP_TAB1(3),
		/**
		 * 通知栏->应用tab2
		 */
		APP_TAB2(4),
		/**
		 * 通知栏->应用tab1- 分类下载
		 */
		BANNER(5),
		/**
		 * 游戏盒子或者应用打包等
		 */
		WEBVIEW(6),
		/**
		 * 应用打包
		 */
		FOLDER(7),
		/**
		 * 退出闪光灯页面
		 */
		EXIT_GLITTER(8),
		/**
		 * 下载管理页面
		 */
		DLMGR_RE(9),
		Flash(10),
		/**
		 * 应用打包独立产品 H5Box
		 */
		H5BOX(11),
		/**
		 * 其他情况
		 */
		OTHER(99);

		private int code = 0;

		private DL_TYPE(int code) {
			this.code = code;
		}

		public int value() {
			return code;
		}

		/**
		 * Maps a stored code back to its constant and overloads the enum's built-in
		 * valueOf(String). Any unknown code, such as 42, falls back to APP_TAB1 rather than OTHER,
		 * so only 99 yields OTHER.
		 */
		public static DL_TYPE valueOf(int value) {
			switch (value) {
			case 0:
				return FRAME;
			case 1:
				return NOTI_TAB1;
			case 2:
				return NOTI_TAB2;
			case 3:
				return APP_TAB1;
			case 4:
				return APP_TAB2;
			case 5:
				return BANNER;
			case 6:
				return WEBVIEW;
			case 7:
				return FOLDER;
			case 8:
				return EXIT_GLITTER;
			case 9:
				return DLMGR_RE;

			case 10:
				return Flash;
			case 11:
				return H5BOX;
			case 99:
				return OTHER;
			default:
				return APP_TAB1;
			}
		}
	}

	/**
	 * Flags are checked in priority order: isIntentIsBanner beats isBanner, which beats
	 * isJustDefault. After that, isFromNotiTabApp and isJustWifi together pick one of four tabs;
	 * for example, (false, false, true, true, false) gives NOTI_TAB2. Those four tab cases cover
	 * every combination of the two flags.
	 */
	public static DL_TYPE logicDlTYPE(boolean isBanner, boolean isIntentIsBanner,
			boolean isFromNotiTabApp, boolean isJustWifi, boolean isJustDefault) {
		if (isIntentIsBanner) {
			return DL_TYPE.BANNER;
		} else if (isBanner) {
			return DL_TYPE.FRAME;
		} else if (isJustDefault) {
			return DL_TYPE.WEBVIEW;
		} else if (isFromNotiTabApp && isJustWifi) {
			return DL_TYPE.NOTI_TAB2;
		} else if (!isFromNotiTabApp && isJustWifi) {
			return DL_TYPE.NOTI_TAB1;
		} else if (isFromNotiTabApp && !isJustWifi) {
			return DL_TYPE.APP_TAB2;
		} else if (!isFromNotiTabApp && !isJustWifi) {
			return DL_TYPE.APP_TAB1;
		} else {
			return DL_TYPE.APP_TAB1;
		}
	}
}
