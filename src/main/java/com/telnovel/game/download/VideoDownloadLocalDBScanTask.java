/*
 * Keeps the shared downloading list in step with the files on disk. It runs as its own thread and
 * lists the plain files directly under the video directory of the chosen storage root. Each file
 * becomes a DownloadTask, named without the unfinished suffix. The finished list is then posted to
 * the main looper, where sync changes MainApplication.downloadingList. That list is only ever
 * changed there, never on this thread.
 */
package com.telnovel.game.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telnovel.game.MainApplication;
import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.util.L;
import com.telnovel.game.util.sharedpreferences.StorageLocationPathKeeper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 扫描视频下载目录(存储位置下的17173/video), 同步下载列表: 未下完的文件(.tmp)补进
 * MainApplication.downloadingList, 文件已不在的任务移出. 扫描在后台线程, 改列表回到主线程.
 */
public class VideoDownloadLocalDBScanTask extends Thread {

	public static final String VIDEO_DIR = "17173/video";
	public static final String UNFINISHED_SUFFIX = ".tmp";

	private final Context mContext;

	public VideoDownloadLocalDBScanTask(Context context) {
		super("VideoDownloadLocalDBScanTask");
		// Keeps the application context when there is one, so the running thread holds no
		// shorter-lived context such as an activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	@Override
	public void run() {
		String root = StorageLocationPathKeeper.getStorageLocationPath(mContext);
		// With no storage location chosen, nothing is scanned and the downloading list is left
		// untouched.
		if (TextUtils.isEmpty(root)) {
			return;
		}
		// The whole scan finishes here, off the main thread; only the finished list is handed to
		// the main looper.
		final List<DownloadTask> found = scan(new File(root, VIDEO_DIR));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				sync(MainApplication.downloadingList, found);
			}
		});
	}

	static List<DownloadTask> scan(File dir) {
		List<DownloadTask> tasks = new ArrayList<DownloadTask>();
		File[] files = dir.listFiles();
		// listFiles gives null when the directory does not exist or cannot be read, so a missing
		// directory yields an empty list.
		if (files == null) {
			return tasks;
		}
		for (File f : files) {
			if (!f.isFile()) {
				continue;
			}
			String name = f.getName();
			boolean finished = !name.endsWith(UNFINISHED_SUFFIX);
			DownloadTask task = new DownloadTask();
			// Drops the suffix from unfinished files, so "a.mp4.tmp" is named "a.mp4", while
			// "a.mp4" keeps its name.
			task.setName(finished ? name : name.substring(0, name.length() - UNFINISHED_SUFFIX.length()));
			task.setFilePath(f.getAbsolutePath());
			// The downloaded size is the file's length on disk at scan time.
			task.setDownloadedSize(f.length());
			task.setFinished(finished);
			tasks.add(task);
		}
		return tasks;
	}

	static void sync(List<DownloadTask> list, List<DownloadTask> found) {
		if (list == null) {
			return;
		}
		for (Iterator<DownloadTask> it = list.iterator(); it.hasNext();) {
			DownloadTask t = it.next();
			// Drops tasks whose file has gone; a task with no file path is always kept.
			if (t.getFilePath() != null && !new File(t.getFilePath()).exists()) {
				it.remove();
			}
		}
		for (DownloadTask t : found) {
			// Only unfinished files are added, and only when no listed task already has the same
			// path, so a repeated scan adds no duplicates.
			if (!t.isFinished() && indexOf(list, t.getFilePath()) < 0) {
				list.add(t);
			}
		}
		L.d("VideoDownloadLocalDBScanTask", "downloading: " + list.size());
	}

	private static int indexOf(List<DownloadTask> list, String path) {
		for (int i = 0; i < list.size(); i++) {
			// TextUtils.equals treats two null paths as equal.
			if (TextUtils.equals(list.get(i).getFilePath(), path)) {
				return i;
			}
		}
		return -1;
	}
}
