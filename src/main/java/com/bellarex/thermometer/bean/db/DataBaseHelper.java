/*
 * Opens the "thermometer" database through Android's SQLiteOpenHelper, which calls onCreate on the
 * first open and onUpgrade when DB_VERSION is higher than the stored version.
 */
package com.bellarex.thermometer.bean.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	 public static int DB_VERSION = DataBaseContant.DBVERSION;

	private static DataBaseHelper instance;

	/**
	 * Creates the instance lazily, and the Context from the first call is the one it keeps. Later
	 * calls ignore their argument.
	 */
	public static DataBaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DataBaseHelper(context);
		}
		return instance;
	}

	public DataBaseHelper(Context context) {
		super(context, DataBaseContant.DBNAME, null, DB_VERSION);
	}

	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DataBaseContant.CREATE_TB_NAME_FOOD);
		db.execSQL(DataBaseContant.CREATE_TB_NAME_TIMER);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops both tables whatever oldVersion is, so an upgrade discards all data rather than
		// migrating it.
		db.execSQL("DROP TABLE IF EXISTS " + DataBaseContant.TB_NAME_FOODS);
		db.execSQL("DROP TABLE IF EXISTS " + DataBaseContant.TB_NAME_TIMER);
		// Recreates both tables after the drops, so the schema again matches DataBaseContant.
		onCreate(db);
	}

}
