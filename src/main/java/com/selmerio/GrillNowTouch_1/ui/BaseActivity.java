/*
 * Base for the app's activities: it records whether the activity is between onStart and onStop,
 * which AlarmHandler.Show reads when deciding on a notification, and it forwards activity results
 * to one registered listener.
 */
package com.selmerio.GrillNowTouch_1.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.selmerio.GrillNowTouch_1.bean.AppActivityManger;

public class BaseActivity extends FragmentActivity {

	
	public boolean getIsStart() {
		return isStart;
	}
	
	
	/* 上下文对象 */
	protected Context mContext;
	boolean isStart=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	protected void onStart() {
		AppActivityManger.addThis(this.getClass().getName());
		super.onStart();
		// Becoming visible also clears the alarm notification posted under id 1.
		isStart = true;
		AlarmHandler.cancel();
	}
	
	@Override
	protected void onStop() {
		AppActivityManger.removeThis(this.getClass().getName());
		super.onStop();
		isStart = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	
	public interface IActivityResult{
		public void onActivityResult(int requestCode, int resultCode, Intent data);
		
	}
	IActivityResult IActivityResult_;
	
	/**
	 * Only one listener is held; a later call replaces the earlier one, and null stops the
	 * forwarding.
	 */
	public void setActivityResult(IActivityResult activityResult){
		IActivityResult_ = activityResult;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (IActivityResult_!=null)
			IActivityResult_.onActivityResult(requestCode,resultCode,data);
		
	}
}
