/*
 * Saves Food records to the SQLite "Food" table and reads them back through the shared helper from
 * DataBaseHelper.getInstance. The constructor opens a writable database once, and every method
 * reuses that handle, so one instance can serve many calls. insert writes a whole row with
 * replace. getFoodByUUID and getFoods rebuild Food objects column by column. delete removes rows
 * by Uid.
 */
package com.selmerio.GrillNowTouch_1.bean.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.selmerio.GrillNowTouch_1.entities.Food;
import com.bellarex.thermometer.bean.db.DataBaseHelper;

import java.util.ArrayList;

public class FoodImpl {

	private SQLiteDatabase db = null;
	private Context mContext;
	SQLiteOpenHelper mSQLiteOpenHelper;
	
	public FoodImpl(Context mContext) {
		super();
		this.mContext = mContext;
		mSQLiteOpenHelper = DataBaseHelper.getInstance(mContext);
		// getWritableDatabase may create or upgrade the database on its first call, so building
		// this object can touch disk.
		db = mSQLiteOpenHelper.getWritableDatabase();
	}
	
	/**
	 * Returns the row id from replace, or -1 when a SQLiteException is caught; replace drops any
	 * existing row that clashes on a unique column before inserting.
	 */
	public long insert(Food f)
	{
		ContentValues values = new ContentValues();
		try {
			values.put("Uid", f.Uid);
			values.put("Display", f.Display);
			values.put("Rare", f.Rare);
			values.put("MedRare", f.MedRare);
			values.put("Medium", f.Medium);
			values.put("WellDone", f.WellDone);
			values.put("ResourceId", f.ResourceId);
			return db.replace("Food", null, values);
		} catch (SQLiteException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public Food getFoodByUUID(String uuid)
	{
		try {
			Cursor cursor = db.rawQuery(
                  "SELECT * FROM Food WHERE Uid=?",
                  new String[] { uuid });
			// Stays null when no row matches. If several rows match, each one overwrites f, and
			// the last is returned.
			Food f = null;
			while (cursor.moveToNext()) 
			{
				f = new Food();
				f.Uid = cursor.getString(cursor.getColumnIndex("Uid"));
				f.Display = cursor.getString(cursor.getColumnIndex("Display"));
				f.Rare = cursor.getInt(cursor.getColumnIndex("Rare"));
				f.MedRare= cursor.getInt(cursor.getColumnIndex("MedRare"));
				f.Medium = cursor.getInt(cursor.getColumnIndex("Medium"));
				f.WellDone = cursor.getInt(cursor.getColumnIndex("WellDone"));
				// ResourceId is not read in this loop, so it keeps the int default 0. Default is
				// never loaded from the table and is reset to 0.
				f.Default = 0;
			}
	        if (!cursor.isClosed()) {
	        	cursor.close();
	        }
			return f;
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public ArrayList<Food> getFoods(){
		ArrayList<Food> listAll = new ArrayList<Food>();
		// The query sits outside the try, so a SQLiteException raised while querying reaches the
		// caller, while one raised while reading rows is caught below.
		Cursor cursor = db.rawQuery(
				"SELECT * FROM Food",
                null);
		try {
			while (cursor.moveToNext()) 
			{
				Food f = new Food();
				f.Uid = cursor.getString(cursor.getColumnIndex("Uid"));
				f.Display = cursor.getString(cursor.getColumnIndex("Display"));
				f.Rare = cursor.getInt(cursor.getColumnIndex("Rare"));
				f.MedRare= cursor.getInt(cursor.getColumnIndex("MedRare"));
				f.Medium = cursor.getInt(cursor.getColumnIndex("Medium"));
				f.WellDone = cursor.getInt(cursor.getColumnIndex("WellDone"));
				f.ResourceId = cursor.getInt(cursor.getColumnIndex("ResourceId"));
				f.Default = 0;
				listAll.add(f);
			}
	        if (!cursor.isClosed()) {
	        	cursor.close();
	        }
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		// After a caught read error this holds only the foods read before the failure. With an
		// empty table it is an empty list, not null.
		return listAll;
	}
	
	public void delete(String uid)
	{
		// A Uid with no matching row deletes nothing, and no count is returned.
		db.execSQL("delete from Food WHERE Uid=? ", new String[] { uid });
	}
}
