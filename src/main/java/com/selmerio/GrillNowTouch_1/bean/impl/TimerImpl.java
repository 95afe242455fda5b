/*
 * Persists Timer records in the SQLite "Timer" table through the shared DataBaseHelper database,
 * opened writable once in the constructor and reused by every method. Only Uid, state, current and
 * total are stored; index is not written or read, so loaded timers keep its field default of 1.
 * Lookups and listing rebuild Timer objects from cursor columns, and delete removes rows by Uid.
 */
package com.selmerio.GrillNowTouch_1.bean.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.selmerio.GrillNowTouch_1.entities.Timer;
import com.bellarex.thermometer.bean.db.DataBaseHelper;

import java.util.ArrayList;

public class TimerImpl {

	private SQLiteDatabase db = null;
	private Context mContext;
	SQLiteOpenHelper mSQLiteOpenHelper;
	
	public TimerImpl(Context mContext) {
		super();
		this.mContext = mContext;
		mSQLiteOpenHelper = DataBaseHelper.getInstance(mContext);
		db = mSQLiteOpenHelper.getWritableDatabase();
	}
	
	/**
	 * Returns the replace row id, or -1 on a caught SQLiteException; an existing row that clashes
	 * on a unique column is replaced rather than duplicated.
	 */
	public long insert(Timer timer)
	{
		ContentValues values = new ContentValues();
		try {
			values.put("Uid", timer.Uid);
			values.put("state", timer.state);
			values.put("current", timer.current);
			values.put("total", timer.total);
			return db.replace("Timer", null, values);
		} catch (SQLiteException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public Timer getTimerByUUID(String uuid)
	{
		try {
			Cursor cursor = db.rawQuery(
                  "SELECT * FROM Timer WHERE Uid=?",
                  new String[] { uuid });
			// Null when no row has this Uid; with several matches, the last row read wins.
			Timer timer = null;
			while (cursor.moveToNext()) 
			{
				timer = new Timer();
				timer.Uid = cursor.getString(cursor.getColumnIndex("Uid"));
				timer.state = cursor.getInt(cursor.getColumnIndex("state"));
				timer.current = cursor.getInt(cursor.getColumnIndex("current"));
				timer.total= cursor.getInt(cursor.getColumnIndex("total"));
			}
	        if (!cursor.isClosed()) {
	        	cursor.close();
	        }
			return timer;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public ArrayList<Timer> getTimers(){
		ArrayList<Timer> listAll = new ArrayList<Timer>();
		// Runs outside the try, so a failing query throws to the caller instead of yielding an
		// empty list.
		Cursor cursor = db.rawQuery(
				"SELECT * FROM Timer",
                null);
		try {
			while (cursor.moveToNext()) 
			{
				Timer timer = new Timer();
				timer.Uid = cursor.getString(cursor.getColumnIndex("Uid"));
				timer.state = cursor.getInt(cursor.getColumnIndex("state"));
				timer.current = cursor.getInt(cursor.getColumnIndex("current"));
				timer.total= cursor.getInt(cursor.getColumnIndex("total"));
				listAll.add(timer);
			}
	        if (!cursor.isClosed()) {
	        	cursor.close();
	        }
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		// Empty when the table is empty, and partial if a read error was caught midway.
		return listAll;
	}
	
	public void delete(String uid)
	{
		// Deleting an absent Uid has no effect and reports nothing.
		db.execSQL("delete from Timer WHERE Uid=? ", new String[] { uid });
	}
}
