/*
 * A download entry with its name, file path, bytes downloaded so far and a finished flag. It is a
 * plain serialisable holder.
 */
package com.telnovel.game.bean;

import java.io.Serializable;

/**
 * 视频下载任务: 下载目录中的一个文件
 */
public class DownloadTask implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String filePath;
	/**
	 * Nothing here computes this value; it is only what the caller last set.
	 */
	private long downloadedSize;
	private boolean finished;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
