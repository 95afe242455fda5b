/*
 * Wraps the app's default SharedPreferences in typed getters that take a default and typed setters
 * that commit each value at once. The preferences object and a single editor are created on first
 * use and cached in static fields, so the Context given on the first call is the one kept
 * afterward. All setters share the cached editor, while cleanAll wipes every key through a fresh
 * editor.
 */
package com.selmerio.GrillNowTouch_1.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class SettingHelper {
	private SettingHelper(){
		
	}
	
	private static SharedPreferences.Editor editor;
	private static SharedPreferences sharedPreferences;	
	
	private static SharedPreferences.Editor getEditorObject(Context context){
		if(editor == null){
			editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		}
		
		return editor;
	}
	
	public static int getSharedPreferences(Context context,String key,int defvalue){
		return getSharedPreferencesObject(context).getInt(key, defvalue);
	}
	
	public static long getSharedPreferences(Context context,String key,long defvalue){
		return getSharedPreferencesObject(context).getLong(key, defvalue);
	}

	/**
	 * The boxed default is unboxed for getBoolean, so passing null throws a NullPointerException.
	 */
	public static Boolean getSharedPreferences(Context context, String key,Boolean defvalue) {
		return getSharedPreferencesObject(context).getBoolean(key, defvalue);
	}

	public static float getSharedPreferences(Context context,String key,float defvalue){
		return getSharedPreferencesObject(context).getFloat(key, defvalue);
	}
	
	public static String getSharedPreferences(Context context,String key,String defvalue){
		return getSharedPreferencesObject(context).getString(key, defvalue);
	}
	
	private static SharedPreferences getSharedPreferencesObject(Context context){
		if(sharedPreferences == null){
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);	
		}
		
	  return sharedPreferences;
	}
	
	public static void cleanAll(Context context){
		if(sharedPreferences==null){
			sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(context);
		}
		// commit writes synchronously, so once it returns every key is gone and the getters fall
		// back to their defaults.
		sharedPreferences.edit().clear().commit();
	}
	
	/**
	 * Each setter commits right after its single put, so the shared editor carries no pending
	 * change into the next call.
	 */
	public static void setEditor(Context context, String key, int value) {
		getEditorObject(context)
			.putInt(key, value)
			.commit();
	}

	public static void setEditor(Context context, String key, float value) {
		getEditorObject(context)
			.putFloat(key, value)
			.commit();
	}

	public static void setEditor(Context context, String key, long value) {
		getEditorObject(context)
			.putLong(key, value)
			.commit();
	}

	public static void setEditor(Context context, String key,Boolean value) {
		getEditorObject(context)
			.putBoolean(key, value)
			.commit();
	}

	public static void setEditor(Context context, String key,String value) {
		getEditorObject(context)
			.putString(key, value)
			.commit();
	}
}
