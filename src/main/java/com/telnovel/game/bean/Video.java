/*
 * Holds one video either read from a table cursor or from a channel's JSON answer, and writes it
 * back as a row of the video table. The play position, the record time and the edit-mode selection
 * live only in memory: toContentValues never writes them, and the factories never read them.
 */
package com.telnovel.game.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.telnovel.game.db.VideoProvider;
import com.telnovel.game.parse.ApiColumns.VideoColumns;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A video as the video table keeps it (id is its vid), with what the play records add: the
 * record's time (totalTime), the position reached (haveTime) and whether it is marked in edit mode.
 */
public class Video implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The video's vid, not a row _ID; toContentValues stores it in the vid column.
	 */
	private long id;
	private String title;
	private String picUrl;
	private String url;
	private long totalTime;
	private long haveTime;
	/**
	 * In-memory flag for edit mode only, so it resets to false for every freshly built Video.
	 */
	private boolean selectedState;

	/**
	 * Reads the video columns of the cursor's current row; columns the cursor lacks stay unset, so
	 * the video table and the views joined on it both serve.
	 */
	public static Video createFromCursor(Cursor cursor) {
		Video video = new Video();
		// getColumnIndex returns -1 for a column the cursor lacks, so id stays 0 when vid is
		// absent rather than throwing.
		int i = cursor.getColumnIndex(VideoProvider.Columns.vid);
		if (i >= 0) {
			video.id = cursor.getLong(i);
		}
		video.title = getString(cursor, VideoProvider.Columns.title);
		video.picUrl = getString(cursor, VideoProvider.Columns.picUrl);
		video.url = getString(cursor, VideoProvider.Columns.url);
		return video;
	}

	/** A video of a channel's video list answer. */
	public static Video createFromJSON(JSONObject json) {
		Video video = new Video();
		video.id = json.optLong(VideoColumns.id);
		video.title = json.optString(VideoColumns.name);
		video.picUrl = json.optString(VideoColumns.img);
		video.url = json.optString(VideoColumns.url);
		return video;
	}

	private static String getString(Cursor cursor, String column) {
		int i = cursor.getColumnIndex(column);
		// A missing column yields null, not the empty string, which sets cursor-built videos apart
		// from JSON-built ones.
		return i < 0 ? null : cursor.getString(i);
	}

	/** The row of the video table for this video. */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		// Only the four table columns are written, so position, record time and selection are not
		// saved by this call.
		values.put(VideoProvider.Columns.vid, id);
		values.put(VideoProvider.Columns.title, title);
		values.put(VideoProvider.Columns.picUrl, picUrl);
		values.put(VideoProvider.Columns.url, url);
		return values;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public long getHaveTime() {
		return haveTime;
	}

	public void setHaveTime(long haveTime) {
		this.haveTime = haveTime;
	}

	public boolean isSelectedState() {
		return selectedState;
	}

	public void setSelectedState(boolean selectedState) {
		this.selectedState = selectedState;
	}
}
