/*
 * Maps a level number to its badge drawable. Both tables are indexed directly by level, and clamp
 * keeps every int inside the table, so any server value, even a negative or huge one, yields a
 * badge and never throws.
 */
package com.zenlanor.mobileshow.chat;

import com.zenlanor.mobileshow.R;

/**
 * The level badges of the show module: fan (user) levels and anchor (master) levels 0 to 30;
 * a level out of that range takes the nearest badge.
 */
public class NativeSourceUtils {

	/**
	 * The index equals the level: 31 entries for levels 0 to 30, in order. A new level is appended
	 * here, and clamp picks up the new length through FAN_LEVELS.length.
	 */
	private static final int[] FAN_LEVELS = { R.drawable.room_user_level_0, R.drawable.room_user_level_1,
			R.drawable.room_user_level_2, R.drawable.room_user_level_3, R.drawable.room_user_level_4,
			R.drawable.room_user_level_5, R.drawable.room_user_level_6, R.drawable.room_user_level_7,
			R.drawable.room_user_level_8, R.drawable.room_user_level_9, R.drawable.room_user_level_10,
			R.drawable.room_user_level_11, R.drawable.room_user_level_12, R.drawable.room_user_level_13,
			R.drawable.room_user_level_14, R.drawable.room_user_level_15, R.drawable.room_user_level_16,
			R.drawable.room_user_level_17, R.drawable.room_user_level_18, R.drawable.room_user_level_19,
			R.drawable.room_user_level_20, R.drawable.room_user_level_21, R.drawable.room_user_level_22,
			R.drawable.room_user_level_23, R.drawable.room_user_level_24, R.drawable.room_user_level_25,
			R.drawable.room_user_level_26, R.drawable.room_user_level_27, R.drawable.room_user_level_28,
			R.drawable.room_user_level_29, R.drawable.room_user_level_30 };

	/**
	 * Same layout as FAN_LEVELS; the two tables need not stay the same length, since each lookup
	 * passes its own length.
	 */
	private static final int[] MASTER_LEVELS = { R.drawable.room_masterlevel_0, R.drawable.room_masterlevel_1,
			R.drawable.room_masterlevel_2, R.drawable.room_masterlevel_3, R.drawable.room_masterlevel_4,
			R.drawable.room_masterlevel_5, R.drawable.room_masterlevel_6, R.drawable.room_masterlevel_7,
			R.drawable.room_masterlevel_8, R.drawable.room_masterlevel_9, R.drawable.room_masterlevel_10,
			R.drawable.room_masterlevel_11, R.drawable.room_masterlevel_12, R.drawable.room_masterlevel_13,
			R.drawable.room_masterlevel_14, R.drawable.room_masterlevel_15, R.drawable.room_masterlevel_16,
			R.drawable.room_masterlevel_17, R.drawable.room_masterlevel_18, R.drawable.room_masterlevel_19,
			R.drawable.room_masterlevel_20, R.drawable.room_masterlevel_21, R.drawable.room_masterlevel_22,
			R.drawable.room_masterlevel_23, R.drawable.room_masterlevel_24, R.drawable.room_masterlevel_25,
			R.drawable.room_masterlevel_26, R.drawable.room_masterlevel_27, R.drawable.room_masterlevel_28,
			R.drawable.room_masterlevel_29, R.drawable.room_masterlevel_30 };

	public static int getResByFanlevel(int level) {
		return FAN_LEVELS[clamp(level, FAN_LEVELS.length)];
	}

	public static int getResByMasterlevel(int level) {
		return MASTER_LEVELS[clamp(level, MASTER_LEVELS.length)];
	}

	/**
	 * Caps at count - 1, then floors at 0. With 31 badges, level 35 gives min(35, 30) = 30 and
	 * level -4 gives max(0, -4) = 0; count must be at least 1.
	 */
	private static int clamp(int level, int count) {
		return Math.max(0, Math.min(level, count - 1));
	}
}
