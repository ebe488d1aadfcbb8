/*
 * Keeps the two databases in static fields, so every DbFactory instance hands out the same
 * objects. Each getter builds its database lazily under the class lock. It loads a fresh schema by
 * reflection and rebuilds the database when asked with a different application context.
 */
package com.zenlanor.fz.syframework.db;

import android.content.Context;
import android.os.Environment;

import com.zenlanor.fz.syframework.SYConfig;
import com.zenlanor.fz.syframework.utils.Logger;
import com.zenlanor.fz.syframework.utils.ToolUtil;

import java.io.File;

/**
 * Hands out the databases that SYConfig names, one of each per application, with the tables of
 * the schema SYConfig.SCHEMA_CLASS.
 */
public class DbFactory {

	private static final String TAG = "DbFactory";

	private static Database sInnerDatabase;

	private static Database sCardDatabase;

	/**
	 * The database in the app's private storage; null while SYConfig names none or its schema
	 * cannot be loaded.
	 */
	public Database getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		synchronized (DbFactory.class) {
			// Clearing first means a failed rebuild returns null rather than the database of the
			// old context.
			if (sInnerDatabase == null || sInnerDatabase.getContext() != appContext) {
				sInnerDatabase = null;
				DbSchema schema = loadSchema();
				if (schema != null && !ToolUtil.isEmptyString(SYConfig.INNER_DATABASE_NAME)) {
					sInnerDatabase = new Database(appContext, SYConfig.INNER_DATABASE_NAME,
							SYConfig.INNER_DATABASE_VERSION, schema, false);
				}
			}
			return sInnerDatabase;
		}
	}

	/**
	 * The database in SYConfig.TMPDIRNAME on external storage; null while that storage is not
	 * mounted, SYConfig names none or its schema cannot be loaded.
	 */
	public Database getCardInstance(Context context) {
		Context appContext = context.getApplicationContext();
		synchronized (DbFactory.class) {
			// Checked on every call, so even an already built database is withheld while storage
			// is unmounted.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				return null;
			}
			if (sCardDatabase == null || sCardDatabase.getContext() != appContext) {
				sCardDatabase = null;
				DbSchema schema = loadSchema();
				if (schema != null && !ToolUtil.isEmptyString(SYConfig.SD_DATABASE_NAME)) {
					File dir = new File(Environment.getExternalStorageDirectory(),
							SYConfig.TMPDIRNAME == null ? "" : SYConfig.TMPDIRNAME);
					// If the folder can neither be found nor made, no database is built and the
					// call returns null.
					if (dir.isDirectory() || dir.mkdirs()) {
						sCardDatabase = new Database(appContext,
								new File(dir, SYConfig.SD_DATABASE_NAME).getAbsolutePath(),
								SYConfig.SD_DATABASE_VERSION, schema, true);
					}
				}
			}
			return sCardDatabase;
		}
	}

	private static DbSchema loadSchema() {
		if (ToolUtil.isEmptyString(SYConfig.SCHEMA_CLASS)) {
			return null;
		}
		try {
			// The cast is inside the try, so a class that is not a DbSchema is logged and yields
			// null like a missing one.
			return (DbSchema) Class.forName(SYConfig.SCHEMA_CLASS).newInstance();
		} catch (Exception e) {
			Logger.e(TAG, e);
			return null;
		}
	}
}
