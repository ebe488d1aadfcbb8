/*
 * The rows are built from two providers: each download row gives sizes and a video id, and
 * videoTitle() looks up that video's title with a separate query. onResume() builds a fresh
 * adapter each time, so progress that changed while the screen was away shows on return. With no
 * downloads the list shows the empty view's noRecord text.
 */
package com.telnovel.game;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.cucc.R;
import com.telnovel.game.db.DownloadProvider;
import com.telnovel.game.db.VideoProvider;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线下载管理: the video downloads (DownloadProvider), each with its video's title and how much of
 * it is downloaded; re-read on each resume.
 */
public class OfflineManagementActivity extends Activity {

	private ListView mListView;
	private NormalEmptyView mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_management_layout);
		((GlobalTitleView) findViewById(R.id.global_title_view)).setTitle(R.string.offlineManagement);
		mListView = (ListView) findViewById(R.id.lvOfflineDownloads);
		mEmptyView = (NormalEmptyView) findViewById(R.id.nevOfflineDownloads);
		mEmptyView.setEmptyRes(R.string.noRecord);
		mEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
		// With no rows the list falls back to this view, which was set to TYPE_EMPTY above.
		mListView.setEmptyView(mEmptyView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, so sizes that changed elsewhere are shown again.
		final List<String[]> rows = queryDownloads();
		mListView.setAdapter(new ArrayAdapter<String[]>(this, android.R.layout.simple_list_item_2, rows) {
			// Overridden because the default ArrayAdapter binding expects a layout that is a
			// single TextView, while simple_list_item_2 holds two; each row fills text1 with the
			// title and text2 with the progress.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
				}
				((TextView) convertView.findViewById(android.R.id.text1)).setText(rows.get(position)[0]);
				((TextView) convertView.findViewById(android.R.id.text2)).setText(rows.get(position)[1]);
				return convertView;
			}
		});
	}

	/** Title and progress ("已完成" or "downloaded/total") of each download, oldest first. */
	private List<String[]> queryDownloads() {
		List<String[]> rows = new ArrayList<String[]>();
		Cursor c = getContentResolver().query(DownloadProvider.CONTENT_URI, null, null, null,
				DownloadProvider.Columns._ID + " asc");
		// A null cursor gives an empty list, which shows the empty view.
		if (c == null) {
			return rows;
		}
		try {
			while (c.moveToNext()) {
				long videoId = c.getLong(c.getColumnIndex(DownloadProvider.Columns.video_id));
				long total = c.getLong(c.getColumnIndex(DownloadProvider.Columns.totalSize));
				long done = c.getLong(c.getColumnIndex(DownloadProvider.Columns.downloadedSize));
				// Finished only when total is known and reached: total 500, done 500 gives "已完成";
				// total 0 and done 0 never counts as finished and shows both converted sizes
				// instead.
				String progress = total > 0 && done >= total ? "已完成"
						: PhoneUtils.convertFileSize(done) + "/" + PhoneUtils.convertFileSize(total);
				rows.add(new String[] { videoTitle(videoId), progress });
			}
		} finally {
			// Closed in finally so the cursor is released even if a row read throws.
			c.close();
		}
		return rows;
	}

	/**
	 * One query per download, matching the video's vid to the download's video_id; a missing
	 * provider result or no matching video gives an empty title.
	 */
	private String videoTitle(long videoId) {
		Cursor c = getContentResolver().query(VideoProvider.CONTENT_URI,
				new String[] { VideoProvider.Columns.title }, VideoProvider.Columns.vid + "=?",
				new String[] { String.valueOf(videoId) }, null);
		if (c == null) {
			return "";
		}
		try {
			return c.moveToFirst() ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}
}
