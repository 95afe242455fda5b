/*
 * Holds a process-wide App reference and binds BluetoothService at startup, so other components
 * reach the service through getInstance().getService().
 */
package com.selmerio.GrillNowTouch_1;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selmerio.GrillNowTouch_1.service.BluetoothService;

public class App extends Application {
	private static App instance;
	private BluetoothService mBluetoothService;
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before binding so getInstance() is non-null for anything that runs after onCreate.
		initialize();
		bindService(new Intent(getApplicationContext(),
				BluetoothService.class), connection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBluetoothService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast assumes the binder is BluetoothService's own LocalBinder; until this
			// callback runs, getService() returns null.
			mBluetoothService = ((BluetoothService.LocalBinder) service).getService();
			Log.e("App", "绑定成功");
		}
	};

	public BluetoothService getService() {
		return mBluetoothService;
	}

	private void initialize() {
		instance = this;
	}

	public static App getInstance() {
		return instance;
	}

}
