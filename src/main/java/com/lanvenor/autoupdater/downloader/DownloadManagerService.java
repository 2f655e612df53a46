/*
 * Runs APK downloads as an Android service: a start command carrying ACTION_ADD_TASK and a URL
 * derives a task key from the URL's file name and passes it to addTask. addTask then installs a
 * file that is already present, restarts a known DownLoader, or creates and starts a new one. All
 * DownLoaders live in the loaders map, keyed by task ID, and share one single-thread pool, so
 * downloads run one after another. On creation the service restores the saved tasks for its own
 * package from DataKeeper without starting them, and a shared listener turns each loader's start,
 * progress, error and success events into updates of one notification, logs an event, and installs
 * the APK on success.
 */
package com.lanvenor.autoupdater.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.lanvenor.autoupdater.cache.EventsCache;
import com.lanvenor.autoupdater.datakeeper.DataKeeper;
import com.lanvenor.autoupdater.datakeeper.bean.SQLDownLoadInfo;
import com.lanvenor.autoupdater.utils.ImageUtil;
import com.lanvenor.autoupdater.utils.LayoutResIDUtils;
import com.lanvenor.autoupdater.utils.PackageUtils;
import com.lanvenor.autoupdater.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManagerService extends Service{
	/** Indicate if the file has been downloaded*/
	public static final int STATE_DOWNLOADED = 1;
	/** Indicate if the task already exists and is downloading (restarted if it had stopped)*/
	public static final int STATE_DOWNLOADING = 2;
	/** Indicate if new task has been built*/
	public static final int STATE_BEING_DOWNLOAD = 3;
	/**add a new task*/
	public static final String ACTION_ADD_TASK = "ADD_TASK";

	/**
	 * The collection of DownLoaders, keyed by task ID.
	 * It is filled from the database when the service is created.
	 * */
	private HashMap<String, DownLoader> loaders = new HashMap<String, DownLoader>();
	/**NotificationManager*/
	private NotificationManager notificationManager;
	/** The thread pool helps process the data*/
	private ThreadPoolExecutor threadPool;
	/**
	 * Listener given to every loader created here; it starts as the notification-updating listener
	 * built in init and is replaced by setAllTaskListener.
	 */
	private DownLoadListener downLoadListener;
	/**The Directory where APKs are downloaded*/
	private File downloadDir;
	/**
	 * Result addTask returns when checkTaskState finds the file already on disk.
	 */
	private final int defaultState = STATE_DOWNLOADED;
	/**
	 * Resume flag handed to each new DownLoader; every ACTION_ADD_TASK start command overwrites it
	 * from its intent.
	 */
	private boolean breakPointSupport = false;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
    public void onCreate() {
        super.onCreate();
        // init has to run before any start command, because it creates the pool, listener,
        // notification manager and download directory that onStartCommand and addTask use.
        init();
    }
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent!=null) {
			final String action = intent.getAction();
			if (action!=null) {
				if (action.equals(ACTION_ADD_TASK)) {
					boolean breakPointSupport = intent.getBooleanExtra("BreakPointSupport", false);
					String urlString = intent.getStringExtra("DownloadUrl");
					// The file name is the text after the last slash, e.g. a URL ending in
					// /files/app.apk gives app.apk; a URL with no slash yields the whole string.
					int lastIndex = urlString.lastIndexOf("/");
					String fileName = urlString.substring(lastIndex+1);
					// nameUUIDFromBytes gives the same UUID for the same name bytes, so repeating
					// a start command for the same file name maps to the same task; the key is
					// also the file name under downloadDir.
					final String taskKey = UUID.nameUUIDFromBytes(fileName.getBytes()).toString();
					
					// Set before addTask so that a loader created by this call receives the flag.
					setBreakPointSupport(breakPointSupport);
					// STATE_DOWNLOADED here means no loader holds this key and the file already
					// exists, so it is installed at once instead of downloaded again.
					if (addTask(taskKey, urlString, taskKey) == DownloadManagerService.STATE_DOWNLOADED) {
						try {
							// chmod 755 lets users other than this app's read the file; the
							// process is started but not waited for, so it may still be running
							// when installApp is called.
							String[] argvs = {"chmod","755",downloadDir+"/"+taskKey};
							new ProcessBuilder(argvs).start();
						}catch (IOException e) {
							e.printStackTrace();
						}
						PackageUtils.installApp(DownloadManagerService.this, downloadDir+"/"+taskKey);
					}
				}
			}
			
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Loaders are stopped before the pool is shut down; shutdown refuses new jobs but lets
	    // already queued ones run.
	    stopAllTask();
	    threadPool.shutdown();
	}
	private void init(){
		// One core and one maximum thread means at most one download job runs at a time; up to
		// 2000 more wait in the queue, and the default policy rejects a job beyond that with
		// RejectedExecutionException.
		threadPool = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(2000));
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Default file paths below are built as downloadDir + "/" + name.
		downloadDir = StorageUtils.getDownloadCacheDirectory(this);
		downLoadListener = new DownLoadListener() {
			
			@Override
			public void onSuccess(Context context,SQLDownLoadInfo sqlDownLoadInfo) {
				EventsCache.appendEvent(context.getApplicationContext(), "DownloadSuccessful", null);
				// The loader is read from the map here, before it is removed at the end of this
				// method.
				DownLoader downloader = loaders.get(sqlDownLoadInfo.getTaskID());
				NotificationCompat.Builder builder = downloader.getNotifyBuilder();
				
				builder.setContentText(getString(LayoutResIDUtils.getStringResIDByName(context, "download_success")));
				builder.setProgress(0, 0, false).setSmallIcon(android.R.drawable.stat_sys_download_done);
				Intent openApk = new Intent();
				PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0,
						openApk, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(mPendingIntent);	
				// Every task posts under notification id 0, so each update replaces the previous
				// one whichever task sent it.
				notificationManager.notify(0, builder.build());
				// Installing comes before the loader is removed; after removal, a new addTask for
				// the same key finds only the file and returns STATE_DOWNLOADED.
				PackageUtils.installApp(context, sqlDownLoadInfo.getFilePath());
				
				
				loaders.remove(sqlDownLoadInfo.getTaskID());								
				// Removes the id 0 notification that was posted just above.
				notificationManager.cancel(0);
			
			}
			
			@Override
			public void onStop(Context context,SQLDownLoadInfo sqlDownLoadInfo, boolean ready) {
			}
			
			@Override
			public void onStart(Context context,SQLDownLoadInfo sqlDownLoadInfo) {
				EventsCache.appendEvent(context.getApplicationContext(), "DownloadStart", null);
				Intent intent = new Intent();
				PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				DownLoader downloader = loaders.get(sqlDownLoadInfo.getTaskID());
				NotificationCompat.Builder builder = downloader.getNotifyBuilder();
				
				builder.setContentText(getString(LayoutResIDUtils.getStringResIDByName(context, "download_progress")));
				builder.setProgress(100, 0, false).setSmallIcon(android.R.drawable.stat_sys_download);
				builder.setContentIntent(mPendingIntent);
				Notification notify = builder.build();
				// FLAG_NO_CLEAR keeps the in-progress notification from being removed by the
				// user's clear-all action.
				notify.flags = Notification.FLAG_NO_CLEAR;
				notificationManager.notify(0,notify);
				
			
			}
			
			@Override
			public void onProgress(Context context,SQLDownLoadInfo sqlDownLoadInfo, boolean ready) {
				// Multiplying by 100L first keeps the product in long range; e.g. 2,500,000 of
				// 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
				int progress = (int)(100L*sqlDownLoadInfo.getDownloadSize()/sqlDownLoadInfo.getFileSize());
				DownLoader downloader = loaders.get(sqlDownLoadInfo.getTaskID());
				NotificationCompat.Builder builder = downloader.getNotifyBuilder();
				
				// The percentage is passed as a format argument to the download_progress string.
				builder.setContentText(getString(LayoutResIDUtils.getStringResIDByName(context, "download_progress"), progress));
				builder.setProgress(100, progress, false);
				Intent intent = new Intent();
				PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(mPendingIntent);
				notificationManager.notify(0, builder.build());			
			}
			
			@Override
			public void onError(Context context,SQLDownLoadInfo sqlDownLoadInfo, boolean breakpointSupport) {
				EventsCache.appendEvent(context.getApplicationContext(), "DownloadError", null);
				// Tapping the failure notification sends this service a new ACTION_ADD_TASK with
				// the same URL; onStartCommand derives the same key, finds the existing loader and
				// restarts it if it is not downloading.
				Intent intent = new Intent(context,DownloadManagerService.class);
				intent.setAction(ACTION_ADD_TASK);
				intent.putExtra("BreakPointSupport", breakpointSupport);
				intent.putExtra("DownloadUrl", sqlDownLoadInfo.getUrl());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Request code 0 with FLAG_UPDATE_CURRENT means every failure reuses one
				// PendingIntent and overwrites its extras with the latest URL and flag.
				PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				DownLoader downloader = loaders.get(sqlDownLoadInfo.getTaskID());
				NotificationCompat.Builder builder = downloader.getNotifyBuilder();
				
				builder.setContentText(getString(LayoutResIDUtils.getStringResIDByName(context, "download_failed")));
				builder.setProgress(0, 0, false).setSmallIcon(android.R.drawable.stat_sys_download_done);
				builder.setContentIntent(pendingIntent);
				notificationManager.notify(0, builder.build());
			}
		};
		// Only rows saved under this package's name are restored.
		loadTasks(getPackageName());
		
	}
	
	private void loadTasks(String userID){
		// Loaders in the old map are stopped before the map is replaced, so none keep running
		// without a reference.
		stopAllTask();
		loaders = new HashMap<String, DownLoader>();
		DataKeeper dataKeeper = new DataKeeper(this);
		ArrayList<SQLDownLoadInfo> datas;
		// A null userID loads every saved task instead of one user's tasks.
		if (userID==null) {
			datas = dataKeeper.getAllDownLoadInfo();
		}else {
			datas = dataKeeper.getUserDownLoadInfo(userID);
		}
		
		if (datas.size()>0) {
			int size = datas.size();
			for (int i = 0; i < size; i++) {
				SQLDownLoadInfo sqlDownLoadInfo = datas.get(i);
				NotificationCompat.Builder mBuilder = 
				        new NotificationCompat.Builder(this);
				mBuilder.setContentTitle(getString(getApplicationInfo().labelRes))
			    .setLargeIcon(ImageUtil.readBitMap(this, getApplicationInfo().icon))
			    .setSmallIcon(android.R.drawable.stat_sys_download);
				// Restored loaders get the current breakPointSupport value and are registered but
				// not started; startTask, startAllTask or addTask starts them.
				DownLoader downLoader = new DownLoader(this, sqlDownLoadInfo, threadPool, mBuilder, userID, breakPointSupport, false);
				downLoader.setDownLoadListener(sqlDownLoadInfo.getTaskID(), downLoadListener);
				loaders.put(sqlDownLoadInfo.getTaskID(), downLoader);
			}
		}
	}
	/**
	 * When break point support is switched on, it is enabled on all the existing tasks.
	 * @param breakPointSupport whether interrupted downloads may be resumed
	 */
	public void setBreakPointSupport(boolean breakPointSupport){
		// Only a switch from off to on is pushed to existing loaders; switching off changes just
		// the value given to loaders created later.
		if (!this.breakPointSupport && breakPointSupport) {
			for (Iterator<String> iterator = loaders.keySet().iterator(); iterator.hasNext();) {
				String taskID = iterator.next();
				loaders.get(taskID).setmBreakpointSupport(true);
			}
		}
		this.breakPointSupport = breakPointSupport;
	}
	
	/**
	 * 
	 * @param title the identifier of the task; the file name is used when it is null
	 * @return The state of the current task can be one of the following:<br>DownloadManagerService.STATE_DOWNLOADED<br>
	 * DownloadManagerService.STATE_DOWNLOADING<br>
	 * DownloadManagerService.STATE_BEING_DOWNLOAD
	 */
	public int addTask(String title, String urlString,String fileName){
		// A null filePath makes the path default to downloadDir/fileName.
		return addTask(title, urlString, fileName, null);
	}
	
	/**
	 * if filePath is not known, use{@link DownloadManagerService#addTask(String, String, String)}.
	 * @param title the identifier of the task; the file name is used when it is null
	 * @return The state of the current task can be one of the following:<br>DownloadManagerService.STATE_DOWNLOADED<br>
	 * DownloadManagerService.STATE_DOWNLOADING<br>
	 * DownloadManagerService.STATE_BEING_DOWNLOAD
	 */
	public int addTask(String title,String urlString,String fileName,String filePath){
		int state = defaultState;
		// A null title falls back to the file name, which then becomes the task ID and map key.
		if (title==null) {
			title = fileName;
		}
		int checkResult = checkTaskState(title, fileName, filePath);
		if (checkResult!=STATE_DOWNLOADED) {
			// An existing but idle loader is restarted, one already running is left alone, and
			// both cases report STATE_DOWNLOADING.
			if (checkResult==STATE_DOWNLOADING && !(loaders.get(title)).isDownLoading()) {
				(loaders.get(title)).start();
				state = STATE_DOWNLOADING;
			}else if (checkResult==STATE_DOWNLOADING) {
				state = STATE_DOWNLOADING;
			}else {
				// A new record starts with both sizes at 0 and this package's name as its user ID.
				SQLDownLoadInfo sqlDownLoadInfo = new SQLDownLoadInfo();
				sqlDownLoadInfo.setUserID(getPackageName());
				sqlDownLoadInfo.setDownloadSize(0);
				sqlDownLoadInfo.setFileSize(0);
				sqlDownLoadInfo.setTaskID(title);
				sqlDownLoadInfo.setFileName(fileName);
				sqlDownLoadInfo.setUrl(urlString);
				if (filePath==null) {
					filePath = downloadDir+"/"+fileName;
				}
				sqlDownLoadInfo.setFilePath(filePath);
				NotificationCompat.Builder mBuilder = 
				        new NotificationCompat.Builder(this);
				mBuilder.setContentTitle(getString(getApplicationInfo().labelRes))
			    .setLargeIcon(ImageUtil.readBitMap(this, getApplicationInfo().icon))
			    .setSmallIcon(android.R.drawable.stat_sys_download);
				// Example: addTask(null, url, "app.apk") with no loader and no file creates task
				// ID app.apk with path downloadDir/app.apk, starts it and returns
				// STATE_BEING_DOWNLOAD.
				DownLoader downLoader = new DownLoader(this, sqlDownLoadInfo, threadPool, mBuilder, getPackageName(), breakPointSupport, true);
				downLoader.setDownLoadListener(title, downLoadListener);
				downLoader.start();
				loaders.put(title, downLoader);
				state = STATE_BEING_DOWNLOAD;
			}
		}
		return state;
	}
	
	private int checkTaskState(String taskId,String fileName, String filePath){
		// A known task ID wins over the file check, so a task whose file is complete but still in
		// the map reports STATE_DOWNLOADING.
		if (loaders.containsKey(taskId)) {
			return STATE_DOWNLOADING;
		}else {
			// With no explicit path, the file is looked for at downloadDir/fileName, the same
			// default addTask uses.
			if (filePath==null) {
				if (!new File(downloadDir+"/"+fileName).exists()) {
					return STATE_BEING_DOWNLOAD;
				}
			}else if (!new File(filePath).exists()) {
				return STATE_BEING_DOWNLOAD;
			}
			return STATE_DOWNLOADED;
		}
	}
	/**
	 * Deletes a task based on its taskID
	 * @param taskID the identifier of the task
	 */
	public void deleteTask(String taskID){
		if (loaders.containsKey(taskID)) {
			// destroy is called before removal; an unknown ID is ignored.
			loaders.get(taskID).destroy();
			loaders.remove(taskID);
			
		}
	}
	
	/**
	 * The method obtains all the tasks by getting their taskIDs.
	 * @return An ArrayList which stores all of the taskIDs
	 */
	public ArrayList<String> getAllTaskId(){
		// Returns a new list, so callers may change it without touching the map; its order follows
		// HashMap iteration and is not fixed.
		ArrayList<String> informations = new ArrayList<String>();
		for (Iterator<String> iterator = loaders.keySet().iterator();iterator.hasNext();) {
			
			String taskID = iterator.next();
			informations.add(taskID);
		}
		return informations;
	}
	/**
	 * The method reads all the tasks, store them in an ArrayList, then return it
	 * @return The collection of all the existing tasks
	 */
	public ArrayList<TaskInfo> getAllTask(){
		// Each TaskInfo copies the values at this moment; its sizes and downloading flag do not
		// follow later progress.
		ArrayList<TaskInfo> informations = new ArrayList<TaskInfo>();
		for (Iterator<String> iterator = loaders.keySet().iterator();iterator.hasNext();) {
			
			String taskID = iterator.next();
			DownLoader loader = loaders.get(taskID);
			SQLDownLoadInfo sqlDownLoadInfo = loader.getSQLDownLoadInfo();
			TaskInfo info = new TaskInfo();
			info.setFileName(sqlDownLoadInfo.getFileName());
			info.setOnDownloading(loader.isDownLoading());
			info.setTaskID(sqlDownLoadInfo.getTaskID());
			info.setFileSize(sqlDownLoadInfo.getFileSize());
			info.setDownFileSize(sqlDownLoadInfo.getDownloadSize());
			informations.add(info);
		}
		return informations;
	}
	/**
	 * Starts a single task
	 * @param taskID task identifier
	 */
	public void startTask(String taskID){
		// Unknown task IDs are ignored here and in stopTask.
		if (loaders.containsKey(taskID)) {
			loaders.get(taskID).start();
		}
	}
	/**
	 * Stops a single task
	 * @param taskID task identifier
	 */
	public void stopTask(String taskID){
		if (loaders.containsKey(taskID)) {
			loaders.get(taskID).stop();
		}
	}
	/**Start all tasks*/
	public void startAllTask(){
		for (Iterator<String> iterator = loaders.keySet().iterator(); iterator.hasNext();) {
			String taskID = iterator.next();
			loaders.get(taskID).start();
			
		}

	}
	/**Stop all tasks*/
	public void stopAllTask(){
		for (Iterator<String> iterator = loaders.keySet().iterator(); iterator.hasNext();) {
			String taskID = iterator.next();
			(loaders.get(taskID)).stop();
		}

	}
	
	/**
	 * Sets the listener of a single task
	 * @param taskID task identifier
	 * @param downLoadListener the listener of the task
	 */
	public void setSingleTaskListener(String taskID, DownLoadListener downLoadListener){
		if (loaders.containsKey(taskID)) {
			loaders.get(taskID).setDownLoadListener(taskID, downLoadListener);
		}	
	}
	/**
	 * Sets the same listener for every task, including tasks added later
	 * @param downLoadListener the listener of all the tasks
	 */
	public void setAllTaskListener(DownLoadListener downLoadListener){
		// Storing the listener makes loaders created later by addTask use it too; it also replaces
		// the notification-updating listener set up in init.
		this.downLoadListener = downLoadListener;
		
		for (Iterator<String> iterator = loaders.keySet().iterator(); iterator.hasNext();) {
			String taskID = iterator.next();
			loaders.get(taskID).setDownLoadListener(taskID, downLoadListener);
		}
	}
	
	/**
	 * Removes the listener of a single task
	 * @param taskID task identifier
	 */
	public void removeDownLoadListener(String taskID){
		// No effect when taskID is unknown.
		DownLoader downLoader = findLoader(taskID);
		if (downLoader!=null) {
			downLoader.removeDownLoadListener(taskID);
		}
	}
	/**
	 * Removes the listeners of all the tasks
	 */
	public void removeAllDownLoadListener(){
		for (Iterator<String> iterator = loaders.keySet().iterator(); iterator.hasNext();) {
			String taskID = iterator.next();
			loaders.get(taskID).removeDownLoadListener(taskID);
		}
	}
	/**
	 * @param taskID task identifier
	 * @return true if the task exists and is downloading
	 */
	public boolean isTaskdownloading(String taskID){
		DownLoader downLoader = findLoader(taskID);
		// An unknown task reports false.
		return downLoader!=null?downLoader.isDownLoading():false;
	}
	/**
	 * @param taskID task identifier
	 * @return the DownLoader of the task, or null if there is none
	 */
	private DownLoader findLoader(String taskID){
		// null when no loader is registered under taskID.
		return loaders.containsKey(taskID)?loaders.get(taskID):null;
	}
	/**
	 * @param taskID task identifier
	 * @return the information of the task, or null if there is none
	 */
	public TaskInfo getTaskInfo(String taskID){
		// Stays null when there is no loader or the loader has no SQLDownLoadInfo.
		TaskInfo info = null;
		DownLoader loader = findLoader(taskID);
		if (loader!=null) {
			SQLDownLoadInfo sqlDownLoadInfo = loader.getSQLDownLoadInfo();
			if (sqlDownLoadInfo!=null) {
				info = new TaskInfo();
				info.setFileName(sqlDownLoadInfo.getFileName());
				info.setOnDownloading(loader.isDownLoading());
				info.setTaskID(sqlDownLoadInfo.getTaskID());
				info.setDownFileSize(sqlDownLoadInfo.getDownloadSize());
				info.setFileSize(sqlDownLoadInfo.getFileSize());
			}
		}
		return info;
	}
}
