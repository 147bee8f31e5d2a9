/*
 * Opens jh.db at version 1 through SQLiteOpenHelper. onCreate and onUpgrade are empty, so opening
 * the file builds no tables and a version change alters nothing.
 */
package com.melsatia.jh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database. Its tables are made by CreateTable, which main runs at start.
 */
public class DateBase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "jh.db";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which is empty.
	 */
	private static final int DATABASE_VERSION = 1;

	public DateBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
