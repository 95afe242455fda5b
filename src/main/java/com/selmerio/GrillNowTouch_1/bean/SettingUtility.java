/*
 * Gives the rest of the app named settings backed by SettingHelper, always using the App instance
 * as Context so callers pass none. Each setting is one preference key with a fixed default
 * returned when unset: the unit defaults to Celcius, the current temperature to Food.IllegalTemp,
 * the food choice to an empty string, both ring tones to 0 and the timer flag to false.
 */
package com.selmerio.GrillNowTouch_1.bean;

import android.content.Context;

import com.selmerio.GrillNowTouch_1.App;
import com.selmerio.GrillNowTouch_1.entities.Food;

public class SettingUtility {
	private SettingUtility(){
		
	}
	
	private static final String TAG = "SettingHelper.java";

	/**
	 * Stored as the int under key "Unit"; any other int read back is returned unchanged.
	 */
	public static interface TempUnit
	{
		public static final int Fahrenheit = 1;
		public static final int Celcius = 2;
	}
	
	private static Context getContext()
	{
		return App.getInstance();
	}
	
	public static void setTemperatureUnit(int unit) {
		SettingHelper.setEditor(getContext(),"Unit", unit);
	}

	public static void setCurrentTemperature(int temperature) {
		SettingHelper.setEditor(getContext(),"Temp", temperature);
	}
	
	public static void setCurrentChoice(String choice){
		SettingHelper.setEditor(getContext(), "food", choice);
	}

	public static int getTemperatureUnit() {
		
		return SettingHelper.getSharedPreferences(getContext(),"Unit", TempUnit.Celcius);
	}

	public static String getCurrentChoice(){
		return SettingHelper.getSharedPreferences(getContext(), "food", "");
	}

	public static int getCurrentTemperature() {
		
		return SettingHelper.getSharedPreferences(getContext(),"Temp", Food.IllegalTemp);
	}
	
	/**
	 * Clears every key in the default preferences, not just the ones named here, and always
	 * reports true.
	 */
	public static boolean cleanAll(){
		SettingHelper.cleanAll(getContext());
		return true;
	}
	
	public static int getTemperatureRingTone(){
		return SettingHelper.getSharedPreferences(getContext(), "TemperatureRingTone", 0);
	}
	
	public static int getAlarmRingTone(){
		return SettingHelper.getSharedPreferences(getContext(), "AlarmRingTone", 0);
	}
		
	public static void setTemperatureRingTone(int temperatureRingTone){
		SettingHelper.setEditor(getContext(), "TemperatureRingTone", temperatureRingTone);
	}
	
	public static void setAlarmRingTone(int alarmRingTone){
		SettingHelper.setEditor(getContext(), "AlarmRingTone", alarmRingTone);
	}
	
	public static void setTimerHinit(boolean value){
		SettingHelper.setEditor(getContext(), "TimerHinit", value);
	}
	
	public static boolean getTimerHinit(){
		return SettingHelper.getSharedPreferences(getContext(), "TimerHinit", false);
	}
}
