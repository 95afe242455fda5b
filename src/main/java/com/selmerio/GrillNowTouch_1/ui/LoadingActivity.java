/*
 * Shows the splash layout for 3 s, then opens InitializeBlutoothActivity and closes itself.
 * onDestroy removes the pending task, so leaving early opens nothing.
 */
package com.selmerio.GrillNowTouch_1.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.Tool;
import com.selmerio.GrillNowTouch_1.bean.IntentInterface;

public class LoadingActivity extends BaseActivity {
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};
	Runnable timer = new Runnable() {

		@Override
		public void run() {
			IntentInterface.IntentAll(LoadingActivity.this, InitializeBlutoothActivity.class, null, -1);
    		finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading1);
		Tool.changeFonts(this);
		mHandler.postDelayed(timer, 3000);
	}
	
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(timer);
		super.onDestroy();
	}
}
