/*
 * Keeps a static list of names with no duplicates and reports how many are registered; adding a
 * name already present, or removing an absent one, does nothing.
 */
package com.selmerio.GrillNowTouch_1.bean;

import cn.trinea.android.common.util.ArrayUtils;

import java.util.LinkedList;

public class AppActivityManger {
	
	private static LinkedList<String> list=new LinkedList<String>();
	private AppActivityManger(){
		
	}
	
	public static void addThis(String name){
		if(!list.contains(name)){
			list.add(name);						
		}
	}
	
	public static void removeThis(String name){
		if(list.contains(name)){
			list.remove(name);
		}
	}
	
	public static int getActivityCount(){
		return ArrayUtils.isEmpty(list)?0:list.size();
	}
}
