/*
 * Stands in for com.mozillaonline.providers.DownloadManager, the download-provider library the app module
 * downloads games with, which no registry serves. A small working replacement: each download really runs
 * over HTTP on a thread of its own into the file its Request names, and the table the queries answer from
 * is kept in memory for the process. Only the members the app calls.
 */
package com.mozillaonline.providers;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {

	public static final String COLUMN_STATUS = "status";

	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_SUCCESSFUL = 8;
	public static final int STATUS_FAILED = 16;

	/** reason of a download paused by pauseDownload */
	private static final int PAUSED_BY_APP = 5;
	/** reason of a download whose connection broke; an HTTP error gives its status code instead */
	private static final int ERROR_HTTP_DATA_ERROR = 1004;

	/**
	 * Only these seven columns are kept. The library's cursors also carry others, such as the
	 * title, description, uri and media type.
	 */
	private static final String[] COLUMNS = { "_id", COLUMN_STATUS, "total_size", "bytes_so_far",
			"last_modified_timestamp", "reason", "local_uri" };

	private static final int TIMEOUT_MILLIS = 15000;

	private static final Map<Long, Download> DOWNLOADS = new LinkedHashMap<Long, Download>();

	private static long sNextId = 1;

	/**
	 * Both arguments are ignored and every instance shares the one static table. The library's
	 * manager instead reaches its download provider through the resolver.
	 */
	public DownloadManager(ContentResolver resolver, String packageName) {
	}

	public static class Request {
		private final Uri mUri;
		private Uri mDestinationUri;

		public Request(Uri uri) {
			String scheme = uri.getScheme();
			if (!"http".equals(scheme) && !"https".equals(scheme)) {
				throw new IllegalArgumentException("Can only download HTTP URIs: " + uri);
			}
			mUri = uri;
		}

		/** The file:// uri the download is written to. */
		public Request setDestinationUri(Uri uri) {
			mDestinationUri = uri;
			return this;
		}
	}

	public static class Query {
		private long[] mIds;

		public Query setFilterById(long... ids) {
			mIds = ids;
			return this;
		}
	}

	/** Starts the download; its id. */
	public long enqueue(Request request) {
		// A request with no destination is refused here, while the library downloads it to its own
		// cache.
		if (request.mDestinationUri == null) {
			throw new IllegalArgumentException("no destination");
		}
		Download download;
		synchronized (DOWNLOADS) {
			download = new Download(sNextId++, request.mUri.toString(), new File(request.mDestinationUri.getPath()));
			DOWNLOADS.put(download.id, download);
		}
		download.start();
		return download.id;
	}

	/** Stops running or pending downloads where they are (status paused). */
	public void pauseDownload(long... ids) {
		// A download that is not running or pending is skipped silently here, while the library
		// throws IllegalArgumentException.
		for (Download download : find(ids)) {
			download.pause();
		}
	}

	/** Goes on with paused downloads from where they stopped. */
	public void resumeDownload(long... ids) {
		// A download that is not paused is skipped silently here, while the library throws
		// IllegalArgumentException.
		for (Download download : find(ids)) {
			download.resume();
		}
	}

	/** Downloads finished or failed downloads again from the start. */
	public void restartDownload(long... ids) {
		// A download that has neither finished nor failed is skipped silently here, while the
		// library throws IllegalArgumentException.
		for (Download download : find(ids)) {
			download.restart();
		}
	}

	/** Stops the downloads and deletes their files; how many there were. */
	public int remove(long... ids) {
		List<Download> found = find(ids);
		synchronized (DOWNLOADS) {
			for (Download download : found) {
				DOWNLOADS.remove(download.id);
			}
		}
		for (Download download : found) {
			download.remove();
		}
		return found.size();
	}

	/** One row per download the query names (all without a filter), in COLUMNS. */
	public Cursor query(Query query) {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		List<Download> found;
		if (query.mIds == null) {
			synchronized (DOWNLOADS) {
				found = new ArrayList<Download>(DOWNLOADS.values());
			}
		} else {
			found = find(query.mIds);
		}
		for (Download download : found) {
			cursor.addRow(download.row());
		}
		return cursor;
	}

	private static List<Download> find(long... ids) {
		List<Download> found = new ArrayList<Download>();
		synchronized (DOWNLOADS) {
			for (long id : ids) {
				Download download = DOWNLOADS.get(id);
				if (download != null) {
					found.add(download);
				}
			}
		}
		return found;
	}

	/**
	 * One download. Its state changes under its lock; the thread that runs it is the one in
	 * mThread, and a thread that finds itself replaced (pause, restart, remove) stops.
	 */
	private static final class Download implements Runnable {
		final long id;
		final String url;
		final File file;
		private int mStatus = STATUS_PENDING;
		private int mReason;
		private long mTotal = -1;
		private long mSoFar;
		private long mLastModified;
		private Thread mThread;

		Download(long id, String url, File file) {
			this.id = id;
			this.url = url;
			this.file = file;
		}

		synchronized void start() {
			mStatus = STATUS_PENDING;
			mReason = 0;
			mLastModified = System.currentTimeMillis();
			mThread = new Thread(this, "download-" + id);
			mThread.start();
		}

		synchronized void pause() {
			if (mStatus == STATUS_PENDING || mStatus == STATUS_RUNNING) {
				mThread = null;
				mStatus = STATUS_PAUSED;
				mReason = PAUSED_BY_APP;
				mLastModified = System.currentTimeMillis();
			}
		}

		synchronized void resume() {
			if (mStatus == STATUS_PAUSED) {
				start();
			}
		}

		synchronized void restart() {
			if (mStatus == STATUS_SUCCESSFUL || mStatus == STATUS_FAILED) {
				file.delete();
				mSoFar = 0;
				mTotal = -1;
				start();
			}
		}

		synchronized void remove() {
			mThread = null;
			file.delete();
		}

		synchronized Object[] row() {
			return new Object[] { id, mStatus, mTotal, mSoFar, mLastModified, mReason, Uri.fromFile(file).toString() };
		}

		@Override
		public void run() {
			Thread me = Thread.currentThread();
			HttpURLConnection conn = null;
			OutputStream out = null;
			try {
				long from;
				synchronized (this) {
					if (mThread != me) {
						return;
					}
					mStatus = STATUS_RUNNING;
					from = mSoFar;
				}
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(TIMEOUT_MILLIS);
				conn.setReadTimeout(TIMEOUT_MILLIS);
				if (from > 0) {
					conn.setRequestProperty("Range", "bytes=" + from + "-");
				}
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					end(me, STATUS_FAILED, code);
					return;
				}
				// A server that ignores the range sends the whole file again.
				boolean append = from > 0 && code == HttpURLConnection.HTTP_PARTIAL;
				long length = conn.getContentLength();
				synchronized (this) {
					if (mThread != me) {
						return;
					}
					if (!append) {
						mSoFar = 0;
					}
					mTotal = length < 0 ? -1 : mSoFar + length;
				}
				File dir = file.getParentFile();
				if (dir != null) {
					dir.mkdirs();
				}
				out = new FileOutputStream(file, append);
				InputStream in = conn.getInputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					synchronized (this) {
						if (mThread != me) {
							return;
						}
						out.write(buf, 0, n);
						mSoFar += n;
						mLastModified = System.currentTimeMillis();
					}
				}
				in.close();
				synchronized (this) {
					mTotal = mSoFar;
				}
				end(me, STATUS_SUCCESSFUL, 0);
			} catch (IOException e) {
				end(me, STATUS_FAILED, ERROR_HTTP_DATA_ERROR);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						// the data is written or the download already failed
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private synchronized void end(Thread me, int status, int reason) {
			if (mThread == me) {
				mThread = null;
				mStatus = status;
				mReason = reason;
				mLastModified = System.currentTimeMillis();
			}
		}
	}
}
