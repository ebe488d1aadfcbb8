package com.zenlanor.fz.syframework.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Builds the tables of the framework's databases. The subclass is named by SYConfig.SCHEMA_CLASS
 * and needs a public no-arg constructor.
 */
public abstract class DbSchema {

	/** The inner database is created. */
	public abstract void onInnerDbCreate(SQLiteDatabase db);

	/** The inner database's version rose. */
	public abstract void onInnerDbUpdate(SQLiteDatabase db);

	/** The database on external storage is created. */
	public abstract void onCardDbCreate(SQLiteDatabase db);

	/** The version of the database on external storage rose. */
	public abstract void onCardDbUpdate(SQLiteDatabase db);
}
