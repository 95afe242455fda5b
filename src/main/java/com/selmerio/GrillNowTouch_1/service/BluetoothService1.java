/*
 * Runs one Bluetooth LE link to a thermometer device as a locally bound service. Callers get the
 * instance through LocalBinder, check the adapter with setUpBluetooth, scan, then connect by
 * address. The GATT callback discovers services and caches characteristics in a two-level map
 * keyed by GattAttributes.lookup names; every later read, write and identity check goes through
 * that map, so those calls do nothing useful until discovery finishes. Incoming battery,
 * temperature and signal values become numeric events sent to every registered
 * IReceiveInfoListener. A temperature above the configured limit writes an alarm byte to the
 * device, shows a dialog and loops a ringtone until the reading falls back or the user confirms.
 */
package com.selmerio.GrillNowTouch_1.service;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility;
import com.selmerio.GrillNowTouch_1.entities.Food;
import com.selmerio.GrillNowTouch_1.util.LogUtil;
import com.selmerio.GrillNowTouch_1.util.Res;
import com.selmerio.GrillNowTouch_1.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothService1 extends Service {
	/**
	 * The BLE_* values are stored in status, while mConnectionState uses the STATE_* constants,
	 * and different code paths update the two fields.
	 */
	private final int BLE_CONNECTED = 1;
	private final int BLE_CONNECTING = 2;
	private final int BLE_DISCONNECT = 0;
	private int status = BLE_DISCONNECT;
	String TAG = getClass().getName();
	float batteryLevel = 0;// 电池电量
	/**
	 * Built with the service object, which Android creates on the main thread, so work posted here
	 * (scan stop, polling ticks, alarm dialog) runs on that thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * Milliseconds; each scanDevice call posts its own stopScan after this delay.
	 */
	private static final long SCAN_PERIOD = 10000;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Drops the link before the service goes away; unlike onUnbind, it does not close the GATT
		// object.
		disConnect();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Order matters: disConnect needs mBluetoothGatt to be non-null, and close sets it to
		// null, so calling close first would skip the disconnect.
		disConnect();
		System.out.println(TAG + "---onUnbind");
		close();
		return super.onUnbind(intent);
	}

	/**
	 * Lets a client in the same process reach the service object directly, so every public method
	 * here is called in-process.
	 */
	public class LocalBinder extends Binder {
		public BluetoothService1 getService() {
			return BluetoothService1.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	/**
	 * Keyed by the event type as a string, so there is one listener per type; registering again
	 * for the same type replaces the earlier listener.
	 */
	Map<String, IReceiveInfoListener> mCallbacks = new ConcurrentHashMap<String, IReceiveInfoListener>();

	public void registListener(int eventType, IReceiveInfoListener listener) {
		mCallbacks.put(String.valueOf(eventType), listener);
	}

	public void unregistListener(int eventType) {
		mCallbacks.remove(String.valueOf(eventType));
	}

	List<IScanInfoListener> mScans = new ArrayList<IScanInfoListener>();

	/**
	 * Every registered listener receives every event, whatever type it registered under. A null or
	 * empty resultData is replaced by "0x1": the RSSI event passes "", so listeners see "0x1".
	 */
	public void onEventHandler(int eventType, int eventId, String resultData) {
		if (mCallbacks == null || mCallbacks.isEmpty()) {
			return;
		}
		for (Map.Entry<String, IReceiveInfoListener> result : mCallbacks.entrySet()) {
			result.getValue().onReceiveData(eventType, eventId,TextUtils.isEmpty(resultData)?"0x1":resultData);
		}
	}

	private BluetoothAdapter mBluetoothAdapter;
	private boolean mScanning;
	private BluetoothGatt mBluetoothGatt;
	BluetoothManager bluetoothManager = null;

	private int mConnectionState = STATE_DISCONNECTED;

	/**
	 * The values 0 and 2 match BluetoothProfile's disconnected and connected state codes.
	 */
	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTED = 2;
	/**
	 * Maps service name to characteristic name to characteristic, both names coming from
	 * GattAttributes.lookup. It is empty until the first successful service discovery and is
	 * rebuilt on each one.
	 */
	private Map<String, Map<String, BluetoothGattCharacteristic>> mGattCharacteristics = new HashMap<String, Map<String, BluetoothGattCharacteristic>>();

	/**
	 * Must run before scanDevice or connect, which use mBluetoothAdapter without a null check. The
	 * answer goes straight to the given listener as event type 1, id 4, with "true" or "false",
	 * not through the registered callbacks.
	 */
	public void setUpBluetooth(IReceiveInfoListener responseListener) {
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		}
		if (mBluetoothAdapter == null) {
			// Initializes a Bluetooth adapter. For API level 18 and above, get
			// a reference to
			// BluetoothAdapter through
			// BluetoothManager.
			mBluetoothAdapter = bluetoothManager.getAdapter();
		}
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			responseListener.onReceiveData(1, ServiceAction.ACTION_BLUETOOTH_SETUP, String.valueOf(true));
		} else {
			// 蓝牙未开启
			responseListener.onReceiveData(1, ServiceAction.ACTION_BLUETOOTH_SETUP, String.valueOf(false));
		}
	}

	/**
	 * Scans for existing BLE services.Scanning should always be limited in
	 * time. This is is accomplished by using the postDelayed method to stop the
	 * scan after 10 seconds.
	 */
	public boolean scanDevice(IScanInfoListener scanInfoListener) {
		// A listener is added once, and stopScan removes them all.
		if (!mScans.contains(scanInfoListener)) {
			mScans.add(scanInfoListener);
		}
		// Created once and reused, so stopLeScan receives the same callback instance that
		// startLeScan registered.
		if (mLeScanCallback == null) {
			mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
				@Override
				public void onLeScan(final BluetoothDevice device, int Rssi,
						byte[] scanRecord) {
					for (IScanInfoListener listener : mScans) {
						listener.onScan(device);
					}
				}
			};
		}
		// Stops scanning after a pre-defined scan period, counted from the latest scan.
		mHandler.removeCallbacks(stopScanRunnable);
		mHandler.postDelayed(stopScanRunnable, SCAN_PERIOD);
		// Set before the scan starts, so the delayed stopScan, or an earlier manual call, finds
		// the flag and stops the scan.
		mScanning = true;
		return mBluetoothAdapter.startLeScan(mLeScanCallback);

	}

	public void stopScan() {
		// The flag makes a second stop a no-op, for example a manual stop followed by the
		// 10-second timer.
		if (mBluetoothAdapter == null || !mScanning) {
			return;
		}
		mScanning = false;
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		mScans.clear();
	}

	private final Runnable stopScanRunnable = new Runnable() {
		@Override
		public void run() {
			stopScan();
		}
	};

	BluetoothDevice mCurrentDevice;

	/**
	 * Connects to the GATT server hosted on the Bluetooth LE device.
	 * 
	 * @param address
	 *            The device address of the destination device.
	 * 
	 * @return Return true if the connection is initiated successfully. The
	 *         connection result is reported asynchronously through the
	 *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 *         callback.
	 */
	public boolean connect(final String address) {
		// Precondition: address is non-null. The same address with a live GATT object reuses that
		// object through connect(); after close() has set mBluetoothGatt to null, a fresh
		// connectGatt is made instead.
		if (this.address != null && address.equals(this.address)
				&& mBluetoothGatt != null) {
			Log.d(TAG,
					"Trying to use an existing mBluetoothGatt for connection.");
			if (mBluetoothGatt.connect()) {
				// The state is marked connected as soon as the request is accepted, before
				// onConnectionStateChange confirms it.
				mConnectionState = STATE_CONNECTED;
				return true;
			} else {
				return false;
			}
		}
		final BluetoothDevice device = mBluetoothAdapter
				.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}
		// autoConnect is true, so the system keeps trying to reach the device in the background
		// instead of giving up after one direct attempt. A GATT object for another device is
		// closed first.
		close();
		mBluetoothGatt = device.connectGatt(this, true, mGattCallback);
		Log.d(TAG, "Trying to create a new connection.");
		this.address = address;
		mCurrentDevice = device;
		mConnectionState = STATE_CONNECTED;
		return true;
	}

	/**
	 * Stops the polling timer and requests a disconnect, whose result arrives in
	 * onConnectionStateChange. Both paths return false, so the return value says nothing about the
	 * outcome.
	 */
	public boolean disConnect() {
		if (mBluetoothAdapter != null && mBluetoothGatt != null) {
			mHandler.removeCallbacks(timerRunnable);
			mBluetoothGatt.disconnect();
			LogUtil.i(TAG,"disConnect");
			return false;
		}
		Log.w(TAG, "BluetoothAdapter not initialized");
		return false;
	}

	BluetoothAdapter.LeScanCallback mLeScanCallback;

	/**
	 * After using a given BLE device, the app must call this method to ensure
	 * resources are released properly.
	 */
	public void close() {
		// Releasing and clearing the GATT object makes the next connect build a new connection
		// instead of reusing this one.
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.close();
		mBluetoothGatt = null;
		mGattCharacteristics.clear();
	}

	/**
	 * 判断是否已经成功连接蓝牙
	 * 
	 * @return 不一定有用
	 */
	public boolean isConnect() {
		if (mBluetoothAdapter != null && mBluetoothGatt != null) {
			if (mBluetoothAdapter.isEnabled() && bluetoothManager.getConnectionState(mCurrentDevice,
					BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED) {
				return true;
			}
			return false;
		}
		Log.w(TAG, "BluetoothAdapter not initialized");
		return false;
	}

	private String address;

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			// On connect, starts service discovery, requests notification on service "ffe0",
			// characteristic "ffe4" (again once discovery has found it), and reports event 5 with
			// id 1. If the adapter is off by then, it reports event 6 instead.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mConnectionState = STATE_CONNECTED;
				LogUtil.i(TAG, "Connected to GATT server.--?"+(gatt.getServices().size()==0));
				// Attempts to discover services after successful connection.
				if(mBluetoothAdapter!=null&&mBluetoothAdapter.isEnabled()){
					Log.i(TAG, "Attempting to start service discovery:"
							+ mBluetoothGatt.discoverServices());
					Log.e(TAG,"连接成功");
					setNotification("ffe0", "ffe4", true);
					
					onEventHandler(ServiceAction.ACTION_BLUE_CONNECTED, 1, null);
				}else{
					onEventHandler(ServiceAction.ACTION_BLUE_DISCONNECT, 0, null);
				}
				
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// A dropped link reports event 6 and stops the polling timer so it no longer
				// touches the lost link.
				mConnectionState = STATE_DISCONNECTED;
				LogUtil.i(TAG, "Disconnected from GATT server.");
				onEventHandler(ServiceAction.ACTION_BLUE_DISCONNECT, 0, null);
				mHandler.removeCallbacks(timerRunnable);

			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			LogUtil.i(TAG, "onCharacteristicWrite");
			super.onCharacteristicWrite(gatt, characteristic, status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			LogUtil.i(TAG, "onCharacteristicChanged");
			// Notified values go through the same parser as explicit reads.
			updateData(characteristic);
			super.onCharacteristicChanged(gatt, characteristic);
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			LogUtil.i(TAG, "onDescriptorRead");

			super.onDescriptorRead(gatt, descriptor, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			LogUtil.i(TAG, "onDescriptorWrite");

			super.onDescriptorWrite(gatt, descriptor, status);
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			LogUtil.i(TAG, "onReliableWriteCompleted");

			super.onReliableWriteCompleted(gatt, status);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			LogUtil.i(TAG, "onReadRemoteRssi-->"+rssi+"----"+status);
			// 信号强度
			if(status==BluetoothGatt.GATT_SUCCESS){
				onEventHandler(ServiceAction.ACTION_SIGNAL_CHANGED, rssi, "");
			}
			
			super.onReadRemoteRssi(gatt, rssi, status);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// If GattAttributes.lookup maps two services to the same string, the later one
			// overwrites the earlier in the map; the same holds for characteristics within one
			// service.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				mBluetoothGatt = gatt;
				LogUtil.i(TAG, "onServicesDiscovered");
				if (mBluetoothGatt.getServices() == null) {
					return;
				}
				// The old cache is cleared so characteristics from an earlier connection are not
				// used with the new GATT object.
				if (!mGattCharacteristics.isEmpty()) {
					mGattCharacteristics.clear();
				}
				for (BluetoothGattService gattService : mBluetoothGatt.getServices()) {
					HashMap<String, BluetoothGattCharacteristic> characteristicMap = new HashMap<String, BluetoothGattCharacteristic>();
					final String gattServiceName = GattAttributes.lookup(gattService.getUuid().toString());
					List<BluetoothGattCharacteristic> gattCharacteristics =  gattService.getCharacteristics();
					for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
						characteristicMap.put(GattAttributes.lookup(gattCharacteristic.getUuid().toString()), gattCharacteristic);
					}
					mGattCharacteristics.put(gattServiceName, characteristicMap);
				}
				setCharacteristicNotification();
			} else {
				LogUtil.w(TAG, "onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			LogUtil.i(TAG,"onCharacteristicRead--"+status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				updateData(characteristic);
			} else {
				// A failed read reports event 6, marks status disconnected and asks the same GATT
				// object to reconnect after 5000 ms.
				onEventHandler(ServiceAction.ACTION_BLUE_DISCONNECT, 0, null);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(mBluetoothGatt!=null){
							mBluetoothGatt.connect();
						}
					}
				}, 5000);
				BluetoothService1.this.status = BLE_DISCONNECT;
			}
		}
	};

	/**
	 * Time of the last temperature reading in milliseconds; 0 means none yet, which also disables
	 * the staleness check in timerRunnable.
	 */
	long lastReceive = 0;

	/**
	 * The bytes are one unsigned number, least significant byte first, as Bluetooth LE sends
	 * numbers. For example, {75} gives "75", {44, 1} gives "300", and {-56} gives "200".
	 */
	private void updateData(BluetoothGattCharacteristic characteristic) {
		final byte[] data = characteristic.getValue();
		if (data != null && data.length > 0) {
			final StringBuilder stringBuilder = new StringBuilder(data.length);
			stringBuilder.append(Utils.littleEndianToInt(data));
			LogUtil.i("返回的信息："+new String(data)+"--"+stringBuilder.toString());
			// Compared by identity with the cached characteristic object, so the battery branch
			// matches nothing before discovery fills mGattCharacteristics.
			if (characteristic == getCharacteristic(GattAttributes.BATTERY_UUID,GattAttributes.BATTERY_HANDLER_UUID[0])) {
				onEventHandler(ServiceAction.ACTION_BATTERY_CHANGED, Integer.valueOf(stringBuilder.toString()), stringBuilder.toString());
				Log.i(TAG,String.format("接收到的数据:  当前电池值为 :%s  ",stringBuilder.toString()));
			} else if (characteristic == getCharacteristic(GattAttributes.TEMPERATURE_UUID,GattAttributes.TEMPERATURE_HANDLER_UUID[1])||characteristic.getService().getUuid().toString().startsWith(GattAttributes.TEMPERATURE_UUID)) {
				onEventHandler(ServiceAction.ACTION_TEMPERATURE_CHANGED, Integer.valueOf(stringBuilder.toString()), stringBuilder.toString());
				// A good temperature reading re-arms the one-shot reconnect in readCharacteristic.
				isRetry = false;
				Log.i(TAG,String.format("接收到的数据:  当前温度值为 :%s  F",stringBuilder.toString()));
				lastReceive = System.currentTimeMillis();
				int value = Integer.valueOf(stringBuilder.toString());
//				根据设置的温度来显示是否报警
				int alarmTemperature = SettingUtility.getCurrentTemperature();
				// A value of -65535 from SettingUtility skips the alarm check entirely.
				if(alarmTemperature!=Food.IllegalTemp){
					// tempAlarm makes the alarm edge-triggered. With a limit of 200, a reading of
					// 201 raises the alarm once; further readings above 200 do nothing; the first
					// reading of 200 or less clears it once.
					if(value>alarmTemperature){
						if (!tempAlarm) {
							onAlarm(false);
							tempAlarm = true;
						}
					}else{
						if (tempAlarm) {
							onAlarm(true);
							tempAlarm = false;
						}
					}
				}

			}
		}
	}

	/**
	 * Matches on the first four hex digits of each UUID's most significant 64 bits. For a UUID
	 * starting 0000ffe0-0000-, those bits are 0x0000ffe000001000. Long.toHexString drops the
	 * leading zeros, giving "ffe000001000", so substring(0,4) yields "ffe0".
	 */
	public void setNotification(final String serviceId,
			final String charactistic, boolean enable) {
		if (mBluetoothGatt == null) {
			return;
		}

		final List<BluetoothGattService> gattServices = mBluetoothGatt
				.getServices();
		// Every matching characteristic in every matching service is set, not only the first one
		// found.
		for(BluetoothGattService gattService:gattServices){

			String serviceUUID = Long.toHexString(
					gattService.getUuid().getMostSignificantBits()).substring(0,4);
			
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();
			for ( BluetoothGattCharacteristic gattCharacteristic:gattCharacteristics) {

				String handlerId = Long.toHexString(
						gattCharacteristic.getUuid()
								.getMostSignificantBits()).substring(0, 4);
				
				if (serviceUUID.equals(serviceId)
						&& charactistic.equals(handlerId)) {
					setCharacteristicNotification(gattCharacteristic, enable);
				}
			}
		}
	}

	/**
	 * 6000 ms between ticks; with three tasks taking turns, each task runs every 18 seconds.
	 */
	private static final long TIMER_PERIOD = 6000;
	int index = 0;
	/**
	 * Each tick runs one task chosen by index: 0 writes the temperature request byte and checks
	 * for stale readings, 1 reads the battery, 2 reads RSSI. The index then wraps from 2 to 0 and
	 * the runnable reposts itself, so it keeps running until removeCallbacks in disConnect or the
	 * disconnect callback stops it.
	 */
	Runnable timerRunnable = new Runnable() {

		@Override
		public void run() {
			if (index == 0) {
				synchronized (mBluetoothGatt) {
					writeTemperature();
					if(mConnectionState == STATE_CONNECTED&&lastReceive!=0){
						long currentTime =System.currentTimeMillis();
						// With lastReceive at t and this tick at t + 12000, the interval of 12000
						// reaches the 10000 limit, so event 6 is reported and both state fields
						// are set to disconnected.
						long interval = currentTime-lastReceive;
						if(interval>=10*1000){
							mConnectionState=STATE_DISCONNECTED;
							onEventHandler(ServiceAction.ACTION_BLUE_DISCONNECT, 0, null);
							status = BLE_DISCONNECT;
						}
					}
					LogUtil.i("writeTemperature");
				}
			} else if (index == 1) {
				synchronized (mBluetoothGatt) {
					getBattery();
					LogUtil.i("getBattery");
				}
			} else if (index == 2) {
				synchronized (mBluetoothGatt) {
					if(mBluetoothGatt!=null){
						mBluetoothGatt.readRemoteRssi();
					}
					LogUtil.i("readRemoteRssi");
				}
			}
			index++;
			if (index == 3) {
				index = 0;
			}
			mHandler.postDelayed(this, TIMER_PERIOD);
		}
	};

	/**
	 * Enables or disables notification on a give characteristic.
	 * 
	 * @param characteristic
	 *            Characteristic to act on.
	 * @param enabled
	 *            If true, enable notification. False otherwise.
	 */
	private void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		// Needs both the adapter and the GATT object. The platform call only changes local
		// delivery; the descriptor write below is what tells the device to start sending.
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

		BluetoothGattDescriptor descriptor = characteristic
				.getDescriptor(UUID
						.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
		// Falls back to the characteristic's first descriptor when the standard client
		// configuration descriptor is absent.
		if (descriptor == null) {
			descriptor = characteristic.getDescriptor(UUID
					.fromString(characteristic.getDescriptors().get(0)
							.getUuid().toString()));
		}
		if (descriptor == null) {
			Log.w(TAG, "descriptor ==null");
		}
		descriptor
				.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		if (mBluetoothGatt == null) {
			Log.w(TAG, "mBluetoothGatt==null");
			return;
		}
		mBluetoothGatt.writeDescriptor(descriptor);
	}

	/**
	 * The answer arrives in onCharacteristicRead and reaches listeners as event type 1 through
	 * updateData.
	 */
	public void getBattery() {
		readCharacteristic(GattAttributes.BATTERY_UUID,
				GattAttributes.BATTERY_HANDLER_UUID[0]);
	}
	
	/**
	 * Fixed payloads: writeTemperature goes to the temperature characteristic on each timer cycle,
	 * and oAlarm and cAlarm go to the alarm characteristic when the alarm opens and closes.
	 */
	byte[] writeTemperature = new byte[]{1};
	byte[] oAlarm = new byte[]{2};
	byte[] cAlarm = new byte[]{0};
	public void writeTemperature() {
		writeCharacteristic(GattAttributes.TEMPERATURE_UUID,GattAttributes.TEMPERATURE_HANDLER_UUID[0],writeTemperature);
	}
	boolean isAlarmShow =false;
	/**
	 * With close false, writes oAlarm and, on the handler thread, shows the dialog once. With
	 * close true, writes cAlarm, cancels the dialog and stops the sound. isAlarmShow keeps
	 * repeated calls from stacking dialogs.
	 */
	public void onAlarm(final boolean close){
		writeCharacteristic(GattAttributes.ALARM_UUID,GattAttributes.ALARM__HANDLER_UUID[0],close?cAlarm:oAlarm);
	    mHandler.post(new Runnable() {
	        public void run() {
	        	if(!close){
	        		if(!isAlarmShow){
	        			ShowAlarmDialog(false);
	        			isAlarmShow = true;
	        		}
	        	}else{
	        		if(isAlarmShow){
	        			if(alermDialog!=null){
	        				alermDialog.cancel();
	        			}
	        			isAlarmShow=false;
	        			if(mMediaPlayer!=null&&mMediaPlayer.isPlaying()){
	        				mMediaPlayer.stop();
	        			}
	        		}
	        	}
	        }
	    });
				
	}
	MediaPlayer mMediaPlayer = null;
	Dialog alermDialog = null;
	/**
	 * Ringtone settings 0, 1 and 2 select the three beep resources; any other value falls back to
	 * the first. Any previous player is stopped and released before a new one is created. The loop
	 * starts only when the alarm stream volume is not zero, so a muted alarm stream plays nothing.
	 */
	private void playAlarm() throws IllegalArgumentException,SecurityException, IllegalStateException, IOException {
		int type = SettingUtility.getTemperatureRingTone();
		int raw = -1;
		switch(type){
		case 0:
			raw= R.raw.alarm_beep_01;
			break;
		case 1:
			raw= R.raw.alarm_beep_02;
			break;
		case 2:
			raw= R.raw.alarm_beep_03;
			break;
		default:
			raw= R.raw.alarm_beep_01;
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		}
		
		mMediaPlayer = MediaPlayer.create(this, raw);
		final AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
	    if (mMediaPlayer != null && audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
	        mMediaPlayer.setLooping(true);
	        mMediaPlayer.start();
	    }
		
	}
	boolean tempAlarm = false;
	/**
	 * The dialog cannot be dismissed by touching outside it. Its confirm button cancels it, stops
	 * the sound and writes cAlarm to the device. Sound errors are only printed, so the dialog
	 * stays up even when playback fails.
	 */
	public void ShowAlarmDialog(boolean close) {
		
		View mAlermDialog = View.inflate(this, R.layout.dialog_alarm_layout, null);
		alermDialog = new Dialog(this,R.style.style_setting_alarm);
		
		TextView tvMessage = (TextView) mAlermDialog.findViewById(R.id.tv_message);
		tvMessage.setText(Res.getString(this, R.string.temp_toohigh));
		alermDialog.setContentView(mAlermDialog);
        alermDialog.getWindow().setType(2008);
        alermDialog.getWindow().setType(2003);
		mAlermDialog.findViewById(R.id.bt_ensure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alermDialog.cancel();
				if(mMediaPlayer!=null&&mMediaPlayer.isPlaying()){
					mMediaPlayer.stop();
				}
				writeCharacteristic(GattAttributes.ALARM_UUID,GattAttributes.ALARM__HANDLER_UUID[0],cAlarm);
			}
		});
		
		alermDialog.setCanceledOnTouchOutside(false);
		alermDialog.show();
		try {
			playAlarm();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Does nothing when the service or characteristic name is missing from the discovery cache, so
	 * writes made before onServicesDiscovered are dropped. The write is only queued: the returned
	 * flag is just logged, and completion arrives in onCharacteristicWrite.
	 */
	private void writeCharacteristic(final String serviceUuid,
			final String handlerUuid,byte[] writeValue) {
		
		if(mGattCharacteristics==null){
			return;
		}
		if(mGattCharacteristics.get(serviceUuid)==null){
			return;
		}
		
		BluetoothGattCharacteristic writeCharacteristic = mGattCharacteristics
				.get(serviceUuid).get(handlerUuid);
		if (writeCharacteristic == null) {
			Log.w(TAG, "LumChar null");
			return;
		}
		writeCharacteristic.setValue(writeValue);
		boolean status = mBluetoothGatt.writeCharacteristic(writeCharacteristic);

		Log.w(TAG, "Write Status: " + status);
		
	}
	
	
	// 获取设备的蓝牙特征值
	private BluetoothGattCharacteristic getCharacteristic(
			final String serviceUuid, final String handlerUuid) {
		// Returns null when the link is not set up, when either name is empty, or when discovery
		// has not cached the pair. updateData relies on that null never matching a real
		// characteristic.
		BluetoothGattCharacteristic temperatureCharacteristic = null;
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return null;
		}
		if (!TextUtils.isEmpty(serviceUuid)
				&& !TextUtils.isEmpty(handlerUuid)) {
			if (mGattCharacteristics.get(serviceUuid) != null) {
				temperatureCharacteristic = mGattCharacteristics.get(
						serviceUuid).get(handlerUuid);
			}
		} else {
			LogUtil.w(TAG, "serViceUUid ==null | handlerUUid==null");
		}
		return temperatureCharacteristic;
	}
	
	/**
	 * Limits readCharacteristic to one reconnect attempt until a temperature reading clears the
	 * flag in updateData.
	 */
	boolean isRetry = false;
	// 读取设备的某个特征值
		private void readCharacteristic(final String serviceUuid,
				final String handlerUuid) {
			if (mBluetoothAdapter == null || mBluetoothGatt == null) {
				Log.w(TAG, "BluetoothAdapter not initialized");
				return;
			}
			if (!TextUtils.isEmpty(serviceUuid)
					&& !TextUtils.isEmpty(handlerUuid)) {

				// The service is missing until discovery has finished
				Map<String, BluetoothGattCharacteristic> serviceCharacteristics = mGattCharacteristics
						.get(serviceUuid);
				// A missing entry means discovery has not finished or the device lacks that
				// characteristic. The first miss calls connect(address), which reuses the existing
				// GATT object; later misses just return.
				BluetoothGattCharacteristic mBluetoothGattCharacteristic = serviceCharacteristics == null
						? null : serviceCharacteristics.get(handlerUuid);
				if (mBluetoothGattCharacteristic == null) {
					
					LogUtil.w(TAG,"mBluetoothGattCharacteristic==null");
					if(!isRetry&&address!=null){
						connect(address);
						isRetry = true;
					}
					return;
				}
				// The value comes back through onCharacteristicRead.
				mBluetoothGatt.readCharacteristic(mBluetoothGattCharacteristic);
			} else {
				LogUtil.w(TAG,"serViceUUid ==null | handlerUUid==null");
			}
		}


	// 设定通知 通知会有新数据自动推送
	BluetoothGattCharacteristic mNotifyCharacteristic;

	private void setCharacteristicNotification() {
		setNotification("ffe0", "ffe4", true);
	}

	/**
	 * Reads the characteristic once, then turns on notifications for it. It first turns off the
	 * one previously held in mNotifyCharacteristic, so at most one is tracked at a time. Requires
	 * discovery to have cached the service name.
	 */
	private void setCharacteristicNotification(final String serviceUuid,
			final String handlerUuid) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		if (!TextUtils.isEmpty(serviceUuid)
				&& !TextUtils.isEmpty(handlerUuid)) {
			BluetoothGattCharacteristic bluetoothGattCharacteristic = mGattCharacteristics
					.get(serviceUuid).get(handlerUuid);
			if (bluetoothGattCharacteristic == null) {
				LogUtil.w(TAG, "mBluetoothGattCharacteristicd==null");
				return;
			}
			final int charaProp = bluetoothGattCharacteristic.getProperties();
			if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
				// If there is an active notification on a characteristic,
				// clear
				// it first so it doesn't update the data field on the user
				// interface.
				if (mNotifyCharacteristic != null) {
					setCharacteristicNotification(mNotifyCharacteristic, false);
					mNotifyCharacteristic = null;
				}
				mBluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
			}
			if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
				mNotifyCharacteristic = bluetoothGattCharacteristic;
				setCharacteristicNotification(bluetoothGattCharacteristic,
						true);
			}
		} else {
			LogUtil.w(TAG, "serViceUUid ==null | handlerUUid==null");
		}
	}
}
