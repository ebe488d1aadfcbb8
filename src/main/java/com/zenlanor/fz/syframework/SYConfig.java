/*
 * Static settings that SYFramework and DbFactory read; they take effect only if assigned before
 * the framework opens its databases.
 */
package com.zenlanor.fz.syframework;

/**
 * Settings of the framework. The application's framework assigns them in its initFramework(); the
 * framework reads them right after that.
 */
public class SYConfig {

	/**
	 * When true, SYFramework logs the what of every message it delivers.
	 */
	public static boolean IS_DEBUG = false;

	/** Fully qualified name of the DbSchema subclass (public no-arg constructor) that builds the tables. */
	public static String SCHEMA_CLASS;

	/** Database in the app's private storage. */
	public static String INNER_DATABASE_NAME;
	/**
	 * Raising a version makes SQLiteOpenHelper call the schema's update method for that database
	 * on the next open.
	 */
	public static int INNER_DATABASE_VERSION = 1;

	/** Database on external storage, in TMPDIRNAME. */
	public static String SD_DATABASE_NAME;
	public static int SD_DATABASE_VERSION = 1;

	/** Folder of the framework's files, relative to external storage. */
	public static String TMPDIRNAME;

	/** Folder that downloads go to, relative to external storage. */
	public static String DOWNLOAD_PATH;
}
