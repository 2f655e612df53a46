/*
 * Callbacks for one download task, each given the shared SQLDownLoadInfo, whose sizes are read
 * when the callback runs on the main thread and not when it was queued.
 */
package com.lanvenor.autoupdater.downloader;

import android.content.Context;

import com.lanvenor.autoupdater.datakeeper.bean.SQLDownLoadInfo;

/** Events of one download task; DownLoader calls them on the main thread. */
public interface DownLoadListener {
	void onStart(Context context, SQLDownLoadInfo sqlDownLoadInfo);

	/** ready: the file size is known. */
	void onProgress(Context context, SQLDownLoadInfo sqlDownLoadInfo, boolean ready);

	void onStop(Context context, SQLDownLoadInfo sqlDownLoadInfo, boolean ready);

	/** breakpointSupport: a retry may resume from the bytes already saved. */
	void onError(Context context, SQLDownLoadInfo sqlDownLoadInfo, boolean breakpointSupport);

	/**
	 * Comes after the temporary file has been renamed to filePath.
	 */
	void onSuccess(Context context, SQLDownLoadInfo sqlDownLoadInfo);
}
