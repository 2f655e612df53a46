/*
 * Plain mutable record of one download task; DataKeeper reads and writes it, and DownLoader
 * updates it in place while the file arrives.
 */
package com.lanvenor.autoupdater.datakeeper.bean;

/** One download task as DataKeeper stores it. */
public class SQLDownLoadInfo {
	private String userID;
	private String taskID;
	private String url;
	private String filePath;
	private String fileName;
	/**
	 * Total bytes; 0 while the total is unknown, which DownLoader reports to listeners as not
	 * ready.
	 */
	private long fileSize;
	/**
	 * Bytes already in the temporary file, counting those kept from earlier runs.
	 */
	private long downloadSize;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}
}
