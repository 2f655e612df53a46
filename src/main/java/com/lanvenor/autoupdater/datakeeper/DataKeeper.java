/*
 * Persists download tasks in one SQLite table keyed by (userID, taskID): saving inserts or fully
 * replaces a row, deleting removes one, and the two queries list either all tasks or one user's.
 * Every call takes the static lock, opens the database through the helper and closes it before
 * releasing the lock, so no connection outlives a call.
 */
package com.lanvenor.autoupdater.datakeeper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvenor.autoupdater.datakeeper.bean.SQLDownLoadInfo;

import java.util.ArrayList;

/**
 * SQLite store of the unfinished download tasks, so they resume after the service restarts. Each
 * call opens the database and closes it again.
 */
public class DataKeeper {
	private static final String TABLE = "downloadinfo";
	/**
	 * Static, so separate DataKeeper instances, such as the one each DownLoader builds, serialize
	 * on the same database file.
	 */
	private static final Object LOCK = new Object();
	private final SQLiteOpenHelper helper;

	public DataKeeper(Context context) {
		// The application context keeps the helper from holding on to an activity.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "autoupdater_download.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (userID TEXT, taskID TEXT, url TEXT, filePath TEXT,"
						+ " fileName TEXT, fileSize INTEGER, downloadSize INTEGER, PRIMARY KEY (userID, taskID))");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Inserts the task or updates its sizes. */
	public void saveDownLoadInfo(SQLDownLoadInfo info) {
		ContentValues values = new ContentValues();
		values.put("userID", info.getUserID());
		values.put("taskID", info.getTaskID());
		values.put("url", info.getUrl());
		values.put("filePath", info.getFilePath());
		values.put("fileName", info.getFileName());
		values.put("fileSize", info.getFileSize());
		values.put("downloadSize", info.getDownloadSize());
		synchronized (LOCK) {
			// REPLACE deletes the conflicting row and inserts the new one, so every column, not
			// only the sizes, takes the values from info.
			helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			helper.close();
		}
	}

	public void deleteDownLoadInfo(String userID, String taskID) {
		synchronized (LOCK) {
			helper.getWritableDatabase().delete(TABLE, "userID = ? AND taskID = ?", new String[]{userID, taskID});
			helper.close();
		}
	}

	public ArrayList<SQLDownLoadInfo> getAllDownLoadInfo() {
		// A null selection and null arguments match every row of every user.
		return query(null, null);
	}

	public ArrayList<SQLDownLoadInfo> getUserDownLoadInfo(String userID) {
		return query("userID = ?", new String[]{userID});
	}

	private ArrayList<SQLDownLoadInfo> query(String selection, String[] args) {
		ArrayList<SQLDownLoadInfo> infos = new ArrayList<SQLDownLoadInfo>();
		synchronized (LOCK) {
			Cursor cursor = helper.getReadableDatabase().query(TABLE, null, selection, args, null, null, null);
			while (cursor.moveToNext()) {
				SQLDownLoadInfo info = new SQLDownLoadInfo();
				// Columns are found by name, so their order in the table doesn't matter.
				info.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
				info.setTaskID(cursor.getString(cursor.getColumnIndex("taskID")));
				info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
				info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
				info.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
				info.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
				infos.add(info);
			}
			cursor.close();
			// The cursor and the helper are both closed before the lock is released, so the next
			// caller opens a fresh connection.
			helper.close();
		}
		return infos;
	}
}
