package com.selmerio.GrillNowTouch_1.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * @Class LogUtil
 * @Description: 日志工具
 * 
 */
public class LogUtil
{
	
	/**
	 * Every method below logs only when this is true. As an unassigned static boolean it starts
	 * false, so nothing is written until something sets it.
	 */
	static boolean DEBUG;
	/**
	 * 默认log
	 */
	public static final String LOG_ERROR = "ERROR";
	/**
	 * Default tags, used by the overloads that take no tag.
	 */
	public static final String LOG_DEBUG = "DEBUG";
	public static final String LOG_VERBOSE = "VERBOSE";
	public static final String LOG_INFO = "INFO";
	public static final String LOG_WARN = "WARN";
	public static final String LOG_INTERFACE = "INTERFACE";
	
	/**
	 * 解释 内容不能空
	 * 
	 * @functionName: d
	 * @param msg
	 */
	public static void d(String msg)
	{
		// A null or empty message is dropped before the DEBUG check, so callers need no guard of
		// their own.
		if (TextUtils.isEmpty(msg))
			return;
		if(DEBUG){
			Log.d(LOG_DEBUG, msg);
		}
	}
	
	/**
	 * 解释 内容不能空
	 * 
	 * @functionName: d
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag, String msg)
	{
		if (TextUtils.isEmpty(msg))
			return;
		if(DEBUG){
			Log.d(tag, msg);
		}
	}
	
	/**
	 * 解释 内容不能空
	 * 
	 * @functionName: e
	 * @param msg
	 */
	public static void e(String msg)
	{
		if (TextUtils.isEmpty(msg))
			return;
		if(DEBUG){
			
			Log.e(LOG_ERROR, msg);
		}
	}
	
	/**
	 * 解释 内容不能空
	 * 
	 * @functionName: e
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag, String msg)
	{
		if (TextUtils.isEmpty(msg))
			return;
		if(DEBUG){
			Log.e(tag, msg);
		}
	}
	
	/**
	 * 解释 内容不能空
	 * 
	 * @functionName: e
	 * @param tag
	 * @param msg
	 * @param ex
	 */
	public static void e(String tag, String msg, Exception ex)
	{
		// The exception is logged only with a non-empty message. An empty msg drops its stack
		// trace too.
		if (TextUtils.isEmpty(msg))
			return;
		if(DEBUG){
			Log.e(tag, msg, ex);
		}
	}
	
	/**
	 * 解释 内容不能空
	 * 
	 * @functionName: w
	 * @param msg
	 */
	public static void w(String msg)
	{
		if (TextUtils.isEmpty(msg))
			return;
		if(DEBUG){
			Log.w(LOG_WARN, msg);
		}
	}
	
	/**
	 * 解释 内容不能空
	 * 
	 * @functionName: w
	 * @param tag
	 * @param msg
	 */
	public static void w(String tag, String msg)
	{
		if (TextUtils.isEmpty(msg))
			return;
		if(DEBUG){
			Log.w(tag, msg);
		}
	}
	
	/**
	 * 解释 内容不能空
	 * 
	 * @functionName: w
	 * @param tag
	 * @param msg
	 * @param tr
	 */
	public static void w(String tag, String msg, Exception tr)
	{
		if (TextUtils.isEmpty(msg))
			return;
		if(DEBUG){
			Log.w(tag, msg, tr);
		}
	}
	
	/**
	 * 解释 内容不能空
	 * 
	 * @functionName: i
	 * @param msg
	 */
	public static void i(String msg)
	{
		if (TextUtils.isEmpty(msg))
			return;
		
		if(DEBUG){
			Log.i(LOG_INFO, msg);
		}
	}
	
	/**
	 * 解释 内容不能空
	 * 
	 * @functionName: i
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag, String msg)
	{
		if (TextUtils.isEmpty(msg))
			return;
		if(DEBUG){
			Log.i(tag, msg);
		}
	}
	
	/**
	 * 解释 内容不能空
	 * 
	 * @functionName: v
	 * @param msg
	 */
	public static void v(String msg)
	{
		if (TextUtils.isEmpty(msg))
			return;
		if(DEBUG){
			Log.v(LOG_VERBOSE, msg);
		}
	}
	
	/**
	 * 解释 内容不能空
	 * 
	 * @functionName: v
	 * @param tag
	 * @param msg
	 * @param tr
	 */
	public static void v(String tag, String msg, Exception tr)
	{
		if (TextUtils.isEmpty(msg))
			return;
		if(DEBUG){
			Log.v(tag, msg, tr);
		}
	}
}
