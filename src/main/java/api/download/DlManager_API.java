/*
 * Starts a plain HTTP GET for each save path on a new thread, streams the body into the file, and
 * reports the outcome through a main-thread Handler. A static set of paths in flight does two
 * jobs: it blocks a second start for the same path, and it gives the count of unfinished
 * downloads. The eight-argument addNewDownload only forwards with DL_TYPE.OTHER, so both entry
 * points share the same guard and thread.
 */
package api.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The API_DownloadMgr implementation (its clazz). Callers pass the title second and the save path
 * third (the splash: name, savePath); each file downloads on its own thread, from the start, and
 * the callback hears the result on the main thread.
 */
public class DlManager_API extends API_DownloadMgr {
	/**
	 * Shared by every instance, so the guard holds across callers. It is synchronized because
	 * worker threads remove entries while callers add them. It is keyed by the path string as
	 * given.
	 */
	private static final Set<String> running = Collections.synchronizedSet(new HashSet<String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void addNewDownload(String url, String title, String savePath, String pkgName, String iconUrl,
			boolean autoResume, RequestCallBack<File> callback, Context context) {
		addNewDownload(url, title, savePath, pkgName, iconUrl, autoResume, callback, DL_TYPE.OTHER, context);
	}

	/**
	 * A path that is already downloading is not started twice.
	 */
	@Override
	public void addNewDownload(final String url, String title, String savePath, String pkgName,
			String iconUrl, boolean autoResume, final RequestCallBack<File> callback,
			DL_TYPE dlType, Context context) {
		final File file = new File(savePath);
		// add returns false when the path is already present, so a duplicate request returns
		// silently and its callback is never called.
		if (!running.add(file.getPath())) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Exception error = null;
				try {
					download(url, file);
				} catch (Exception e) {
					error = e;
					// A failed download deletes the partial file rather than leaving a truncated
					// one at savePath.
					file.delete();
				} finally {
					// Removed in finally, before the callback is posted, so the callback already
					// sees the path as free and may start it again.
					running.remove(file.getPath());
				}
				final Exception result = error;
				if (callback != null) {
					// Callbacks run on the main looper. When callback is null nothing is posted,
					// but the download still happens.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (result == null) {
								callback.onSuccess(file);
							} else {
								callback.onFailure(result, result.getMessage());
							}
						}
					});
				}
			}
		}).start();
	}

	private static void download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		// Any status other than 200 fails with the status in the message, before the file or its
		// folders are created.
		if (conn.getResponseCode() != 200) {
			throw new Exception("http status " + conn.getResponseCode());
		}
		// Creates the missing folders above the file before FileOutputStream opens it.
		file.getParentFile().mkdirs();
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
	}

	@Override
	public void startDLActivity(Context context) {
		context.startActivity(getDlIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public int getDownloadNoFinishCount(Context context) {
		// Counts only downloads of this process that are still running, across all instances;
		// finished and failed ones are already gone from the set.
		return running.size();
	}

	/**
	 * The system's downloads screen.
	 */
	@Override
	public Intent getDlIntent(Context ctx) {
		return new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
	}
}
