/*
 * Fills a video's picture and title, and colours the title by whether the video has been played.
 * The played ids are one comma-joined string in preferences. readIds splits that string into a
 * set, and each change is joined back by writeIds. Every call reads preferences again, so there is
 * no cache to keep in step.
 */
package com.telnovel.game.adapt.viewbinder;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.telnovel.game.bean.Video;
import com.telnovel.game.cucc.R;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.view.ImageLoadView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Binds a video to a list item's picture and title, the title in the played colour once the video
 * has been played. The played videos' ids are kept in the preferences.
 */
public class VideoBinder {

	private static final String SP_NAME = "sp_name_played_video";
	private static final String KEY_IDS = "played_ids";

	/**
	 * Reads the played ids once per call, so binding a whole list reads preferences once per item.
	 */
	public static void bind(Context context, Video video, ImageLoadView picture, TextView title) {
		picture.loadImage(video.getPicUrl());
		title.setText(video.getTitle());
		title.setTextColor(context.getResources().getColor(isPlayed(context, video.getId())
				? R.color.video_title_have_read : R.color.video_title_not_read));
	}

	public static boolean isPlayed(Context context, long id) {
		return readIds(context).contains(String.valueOf(id));
	}

	public static void addPlayedId(Context context, long id) {
		Set<String> ids = readIds(context);
		// Writes only when the id was not already there. For example, with "12,7" saved, adding 7
		// writes nothing.
		if (ids.add(String.valueOf(id))) {
			writeIds(context, ids);
		}
	}

	public static void rmPlayedId(Context context, long id) {
		Set<String> ids = readIds(context);
		// Writes only when the id was present, so removing an unknown id leaves preferences
		// unchanged.
		if (ids.remove(String.valueOf(id))) {
			writeIds(context, ids);
		}
	}

	public static void clearPlayedId(Context context) {
		SharedPreferenceManager.clear(context, SP_NAME, KEY_IDS);
	}

	private static Set<String> readIds(Context context) {
		// The LinkedHashSet drops duplicates and keeps the saved order. For example, "12,7,12"
		// gives {12, 7}, and it is written back as "12,7".
		Set<String> ids = new LinkedHashSet<String>();
		String saved = SharedPreferenceManager.read(context, SP_NAME, KEY_IDS, "");
		for (String id : TextUtils.split(saved, ",")) {
			// Skips empty pieces, so an empty saved string or a stray comma adds no "" id.
			if (id.length() > 0) {
				ids.add(id);
			}
		}
		return ids;
	}

	private static void writeIds(Context context, Set<String> ids) {
		SharedPreferenceManager.write(context, SP_NAME, KEY_IDS, TextUtils.join(",", ids));
	}
}
