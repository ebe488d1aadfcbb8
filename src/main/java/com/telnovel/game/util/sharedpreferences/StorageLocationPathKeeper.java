/*
 * Reads and writes one chosen download folder path in a named preference file, and describes the
 * removable card storage through a single enum constant.
 */
package com.telnovel.game.util.sharedpreferences;

import android.content.Context;
import android.text.TextUtils;

import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;

/**
 * Keeps the folder chosen for the app's downloads.
 */
public class StorageLocationPathKeeper {

	private static final String SP_NAME = "sp_name_storage_location";
	private static final String KEY_PATH = "storage_location_path";

	/** The storages a download folder can be on. */
	public enum StorageLocation {
		/** A removable card, the storage the system names in SECONDARY_STORAGE. */
		EXTERNAL_STORAGE(firstPath(System.getenv("SECONDARY_STORAGE")));

		public final String locationPath;
		public final boolean isAvailable;

		StorageLocation(String locationPath) {
			this.locationPath = locationPath;
			// Both fields are computed once, when the enum is first used, so a card inserted or
			// removed later does not change isAvailable.
			this.isAvailable = PhoneUtils.isStorageLocationAvailable(locationPath);
		}

		private static String firstPath(String paths) {
			// Only the first entry of a colon-separated list is kept: "/a:/b" gives "/a". An unset
			// or empty variable gives null.
			return TextUtils.isEmpty(paths) ? null : paths.split(":")[0];
		}
	}

	/** The kept folder, "" when none is kept. */
	public static String getStorageLocationPath(Context context) {
		return SharedPreferenceManager.read(context, SP_NAME, KEY_PATH, "");
	}

	public static void saveStorageLocationPath(Context context, String path) {
		SharedPreferenceManager.write(context, SP_NAME, KEY_PATH, path);
	}
}
