/*
 * Wraps an app-private SharedPreferences file, named by the caller, with one-value reads and
 * writes. The overload is chosen by the type of the value or default. Reading a key with a
 * different type than it was written with fails inside SharedPreferences.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in a named preferences file of the app.
 */
public class SharedPreferenceManager {

	public static SharedPreferences getSharedPreferences(Context context, String name) {
		// MODE_PRIVATE keeps the file readable only by this app. The same name always gives the
		// same file.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static int read(Context context, String name, String key, int defValue) {
		// The default is returned only when the key is absent.
		return getSharedPreferences(context, name).getInt(key, defValue);
	}

	public static boolean read(Context context, String name, String key, boolean defValue) {
		return getSharedPreferences(context, name).getBoolean(key, defValue);
	}

	public static long read(Context context, String name, String key, long defValue) {
		return getSharedPreferences(context, name).getLong(key, defValue);
	}

	public static String read(Context context, String name, String key, String defValue) {
		return getSharedPreferences(context, name).getString(key, defValue);
	}

	public static void write(Context context, String name, String key, int value) {
		// commit writes synchronously before returning. Its success result is dropped, so callers
		// cannot tell if the write failed.
		getSharedPreferences(context, name).edit().putInt(key, value).commit();
	}

	public static void write(Context context, String name, String key, boolean value) {
		getSharedPreferences(context, name).edit().putBoolean(key, value).commit();
	}

	public static void write(Context context, String name, String key, long value) {
		getSharedPreferences(context, name).edit().putLong(key, value).commit();
	}

	public static void write(Context context, String name, String key, String value) {
		getSharedPreferences(context, name).edit().putString(key, value).commit();
	}

	/** Removes every value of the file. */
	public static void clear(Context context, String name) {
		// Empties the whole file; other files are untouched.
		getSharedPreferences(context, name).edit().clear().commit();
	}

	/** Removes one value of the file. */
	public static void clear(Context context, String name, String key) {
		getSharedPreferences(context, name).edit().remove(key).commit();
	}
}
