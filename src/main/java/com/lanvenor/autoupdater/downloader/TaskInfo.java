/*
 * Holds a point-in-time copy of one download task's name, ID, byte counts and running state,
 * filled by DownloadManagerService, and derives a percentage and a file extension from them.
 */
package com.lanvenor.autoupdater.downloader;

public class TaskInfo {
	private String fileName, taskID;
	private long fileSize = 0,
			downFileSize = 0;
	private boolean onDownloading;
	/**
	 * 
	 * @return true if the file is being downloaded, false otherwise.
	 */
	public boolean isOnDownloading() {
		return onDownloading;
	}
	public void setOnDownloading(boolean onDownloading) {
		this.onDownloading = onDownloading;
	}
	/**
	 * Reads the current download's progress and calculates it as a percentage.
	 * @return the current download's progress
	 */
	public int getProgress(){
		// Stays 0 when fileSize is 0, avoiding division by zero; otherwise long arithmetic, e.g.
		// 300 of 1200 bytes gives 30000 / 1200 = 25.
		int progress = 0;
		if (fileSize!=0) {
			progress = (int)(100*downFileSize/fileSize);
		}
		return progress;
	}
	/**
	 * The identifier of the task
	 * @return taskID
	 */
	public String getTaskID() {
		return taskID;
	}
	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}
	/**
	 * The name of the file we download
	 * @return fileName
	 */
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * The method returns the extension of the file we download
	 * @return the extension of the file
	 */
	public String getType(){
		// Returns the lower-cased text from the last dot on, dot included, e.g. Setup.APK gives
		// .apk; a name without a dot, or a null name, gives null.
		String type = null;
		if (fileName!=null) {
			String lcName = fileName.toLowerCase();
			if (lcName.contains(".")) {
				type = lcName.substring(lcName.lastIndexOf("."), lcName.length());
			}
		}
		return type;
	}
	/**
	 * Get the size of the file
	 * @return fileSize
	 */
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public long getDownFileSize() {
		return downFileSize;
	}
	public void setDownFileSize(long downFileSize) {
		this.downFileSize = downFileSize;
	}
	
}
