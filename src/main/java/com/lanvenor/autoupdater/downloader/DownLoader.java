/*
 * Runs one download task. start posts START and hands download() to the thread pool. download()
 * resumes from the existing .tmp file when breakpoints are supported, streams the body while
 * saving sizes to DataKeeper, and then either renames the file and removes the task row on
 * success, or saves the row on stop or error. Callers learn the result only through post, which
 * replays each event to a copy of the listener map on the main looper. start returns early while
 * onDownload is set, and download() polls stopRequested between reads.
 */
package com.lanvenor.autoupdater.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.lanvenor.autoupdater.datakeeper.DataKeeper;
import com.lanvenor.autoupdater.datakeeper.bean.SQLDownLoadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Downloads one task's file over HTTP on the thread pool into filePath + ".tmp", renamed to
 * filePath when complete. With breakpoint support a restart asks only for the missing bytes
 * (Range). The task's sizes are kept in DataKeeper until it succeeds; listeners are called on the
 * main thread.
 */
public class DownLoader {
	private static final int TIMEOUT = 30 * 1000;
	/**
	 * Event codes for post; any code other than the first four is treated as SUCCESS.
	 */
	private static final int START = 0, PROGRESS = 1, STOP = 2, ERROR = 3, SUCCESS = 4;

	private final Context context;
	private final SQLDownLoadInfo sqlDownLoadInfo;
	private final ThreadPoolExecutor threadPool;
	private final NotificationCompat.Builder notifyBuilder;
	private final String userID;
	private final DataKeeper dataKeeper;
	private final HashMap<String, DownLoadListener> listeners = new HashMap<String, DownLoadListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean mBreakpointSupport;
	private volatile boolean onDownload = false;
	private volatile boolean stopRequested = false;

	public DownLoader(Context context, SQLDownLoadInfo sqlDownLoadInfo, ThreadPoolExecutor threadPool,
			NotificationCompat.Builder notifyBuilder, String userID, boolean breakpointSupport, boolean isNewTask) {
		this.context = context;
		this.sqlDownLoadInfo = sqlDownLoadInfo;
		this.threadPool = threadPool;
		this.notifyBuilder = notifyBuilder;
		this.userID = userID;
		this.mBreakpointSupport = breakpointSupport;
		dataKeeper = new DataKeeper(context);
		// A resumed task already has its row, so only a new task is inserted here.
		if (isNewTask) {
			dataKeeper.saveDownLoadInfo(sqlDownLoadInfo);
		}
	}

	public void start() {
		if (onDownload) {
			return;
		}
		// Set before the pool runs download, so a second start during this run returns early.
		onDownload = true;
		// Cleared here, so a stop called before this start doesn't cancel the new run.
		stopRequested = false;
		post(START);
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				download();
			}
		});
	}

	public void stop() {
		// Takes effect only at the next check in download's read loop; that run then saves its
		// sizes and posts STOP.
		stopRequested = true;
	}

	/** Stops the task and forgets it, with the bytes already saved. */
	public void destroy() {
		stop();
		dataKeeper.deleteDownLoadInfo(userID, sqlDownLoadInfo.getTaskID());
		new File(sqlDownLoadInfo.getFilePath() + ".tmp").delete();
	}

	public boolean isDownLoading() {
		return onDownload;
	}

	public void setmBreakpointSupport(boolean breakpointSupport) {
		mBreakpointSupport = breakpointSupport;
	}

	public SQLDownLoadInfo getSQLDownLoadInfo() {
		return sqlDownLoadInfo;
	}

	public NotificationCompat.Builder getNotifyBuilder() {
		return notifyBuilder;
	}

	public void setDownLoadListener(String key, DownLoadListener listener) {
		listeners.put(key, listener);
	}

	public void removeDownLoadListener(String key) {
		listeners.remove(key);
	}

	private void download() {
		File tempFile = new File(sqlDownLoadInfo.getFilePath() + ".tmp");
		if (!mBreakpointSupport) {
			tempFile.delete();
		}
		// Bytes already on disk, or 0 when the delete above ran or no file exists; for example, a
		// 1000-byte .tmp file sends Range bytes=1000-.
		long start = tempFile.length();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(sqlDownLoadInfo.getUrl()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int status = conn.getResponseCode();
			if (status == 200) {
				// A 200 means the server sent the whole file, so start goes to 0 and the stream
				// below truncates the file instead of appending to it.
				start = 0;
			} else if (status != 206) {
				throw new IOException("HTTP status " + status);
			}
			long length = conn.getContentLengthLong();
			sqlDownLoadInfo.setDownloadSize(start);
			// For example, start 1000 and a Content-Length of 4000 give fileSize 5000; a missing
			// length gives 0, which marks the size as unknown.
			sqlDownLoadInfo.setFileSize(length < 0 ? 0 : start + length);
			dataKeeper.saveDownLoadInfo(sqlDownLoadInfo);

			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(tempFile, start > 0);
			try {
				byte[] buffer = new byte[8192];
				int n;
				long progress = -1;
				// The stop flag is checked before each read, so a stop takes effect once the
				// current read has finished.
				while (!stopRequested && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					sqlDownLoadInfo.setDownloadSize(sqlDownLoadInfo.getDownloadSize() + n);
					// Posts only when the whole percentage changes (2500 of 5000 gives 50), so
					// listeners get at most about 101 PROGRESS events.
					if (sqlDownLoadInfo.getFileSize() > 0
							&& progress != 100 * sqlDownLoadInfo.getDownloadSize() / sqlDownLoadInfo.getFileSize()) {
						progress = 100 * sqlDownLoadInfo.getDownloadSize() / sqlDownLoadInfo.getFileSize();
						post(PROGRESS);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (stopRequested) {
				dataKeeper.saveDownLoadInfo(sqlDownLoadInfo);
				onDownload = false;
				post(STOP);
				return;
			}
			// When the size is known, a stream that ends early counts as an error, so the .tmp
			// file and its saved size stay for a later resume.
			if (sqlDownLoadInfo.getFileSize() > 0 && sqlDownLoadInfo.getDownloadSize() != sqlDownLoadInfo.getFileSize()) {
				throw new IOException("Connection closed after " + sqlDownLoadInfo.getDownloadSize() + " bytes");
			}
			File file = new File(sqlDownLoadInfo.getFilePath());
			// Removes any older file at filePath first, since renameTo can fail when the target
			// exists.
			file.delete();
			if (!tempFile.renameTo(file)) {
				throw new IOException("Cannot move the download to " + file);
			}
			dataKeeper.deleteDownLoadInfo(userID, sqlDownLoadInfo.getTaskID());
			onDownload = false;
			post(SUCCESS);
		} catch (IOException e) {
			e.printStackTrace();
			// Saves the bytes counted so far, so a retry with breakpoint support resumes from
			// there.
			dataKeeper.saveDownLoadInfo(sqlDownLoadInfo);
			onDownload = false;
			post(ERROR);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void post(final int event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				boolean ready = sqlDownLoadInfo.getFileSize() > 0;
				// Iterates over a copy, so a listener can add or remove listeners from inside its
				// callback.
				for (DownLoadListener listener : new ArrayList<DownLoadListener>(listeners.values())) {
					switch (event) {
						case START:
							listener.onStart(context, sqlDownLoadInfo);
							break;
						case PROGRESS:
							listener.onProgress(context, sqlDownLoadInfo, ready);
							break;
						case STOP:
							listener.onStop(context, sqlDownLoadInfo, ready);
							break;
						case ERROR:
							listener.onError(context, sqlDownLoadInfo, mBreakpointSupport);
							break;
						default:
							listener.onSuccess(context, sqlDownLoadInfo);
							break;
					}
				}
			}
		});
	}
}
