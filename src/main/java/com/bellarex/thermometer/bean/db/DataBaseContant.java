/*
 * Holds the SQLite database name and version, the two table names, and the CREATE statements for
 * the Food and Timer tables. Their column defaults are taken from constants on the Food and Timer
 * entities.
 */
package com.bellarex.thermometer.bean.db;

import com.selmerio.GrillNowTouch_1.entities.Food;
import com.selmerio.GrillNowTouch_1.entities.Timer;

public class DataBaseContant {
	 public static final String DBNAME = "thermometer";
	 /**
	  * Raising this makes DataBaseHelper.onUpgrade drop and recreate both tables, so every stored
	  * row is lost.
	  */
	 public static final int DBVERSION = 5;
	 /**
	  * These names must match the names in the CREATE strings, because the upgrade DROP statements
	  * use them.
	  */
	 public static final String TB_NAME_FOODS = "Food";
	 public static final String TB_NAME_TIMER = "Timer";
	 /**
	  * Each doneness column defaults to Food.IllegalTemp, and Utils passes that sentinel through
	  * its unit conversion unchanged.
	  */
	 public static final String CREATE_TB_NAME_FOOD = "create table Food(" 
			                + "Uid text primary key," 
			                + "Display varchar(36)," 
			                + String.format("Rare integer default %d,", Food.IllegalTemp)
			                + String.format("MedRare integer default %d,", Food.IllegalTemp)
			                + String.format("Medium integer default %d,", Food.IllegalTemp)
			                + String.format("WellDone integer default %d,", Food.IllegalTemp)
			                + "ResourceId integer default 0," 
			                + "enable integer default 1);";
	 /**
	  * A new timer row starts in Timer.Reset, with total and current both at 0.
	  */
	 public static final String CREATE_TB_NAME_TIMER = "create table Timer(" 
			                + "Uid text primary key," 
			                + String.format("state integer default %d,", Timer.Reset)
			                + "total integer default 0," 
			                + "current integer default 0," 
			                + "enable integer default 1);";

}
