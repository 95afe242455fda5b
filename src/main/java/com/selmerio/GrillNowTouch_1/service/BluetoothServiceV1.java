/*
 * Runs one Bluetooth LE GATT connection to a device that has temperature, battery and alarm
 * characteristics, and shares it with bound clients through LocalBinder. Clients call
 * setUpBluetooth first, then scanDevice and connect. The GATT callback discovers services and
 * caches their characteristics in mGattCharacteristics. It then turns on temperature notifications
 * and starts timerRunnable, which rotates through a temperature write, a battery read and an RSSI
 * read. Incoming values pass through updateData into onEventHandler, which sends them to every
 * registered listener. A temperature above the SettingUtility target raises an alarm on the
 * device, a dialog and a sound, and unbinding disconnects and closes the link.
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
import android.view.WindowManager;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State lives in instance fields that binder callers, the GATT callback thread and mHandler's
 * looper all read and write.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothServiceV1 extends Service {

    /**
     * These codes travel as the code argument of onEventHandler with the connect and disconnect
     * events, so listeners can tell the link state from the event alone.
     */
    private final int BLE_CONNECTED = 1;// 蓝牙已连接
    private final int BLE_CONNECTING = 2;// 蓝牙连接中
    private final int BLE_DISCONNECT = 0;// 蓝牙断开连接
    private int status = BLE_DISCONNECT;
    String TAG = getClass().getName();
    /**
     * Milliseconds between the latest scanDevice call and stopScanRunnable.
     */
    private static final long SCAN_PERIOD = 10000;
    /**
     * Milliseconds between timerRunnable ticks; each tick runs one of three tasks, so each task
     * repeats every 18000 ms.
     */
    private static final long TIMER_PERIOD = 6000;
    float batteryLevel = 0;

    /**
     * No message handling is overridden; it only runs posted and delayed runnables (scan stop,
     * polling, reconnect, alarm UI) on the looper of the thread that constructed the service.
     */
    Handler mHandler = new Handler() {

    };
    private final IBinder mBinder = new LocalBinder();

    /**
     * Bound clients in the same process get the service object itself and call its public methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothServiceV1 getService() {
            return BluetoothServiceV1.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Only disconnects here; releasing the gatt object is done by close, which onUnbind calls.
        disConnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Disconnect first, then close, which nulls mBluetoothGatt and empties the characteristic
        // cache, so a later connect always builds a new gatt object.
        disConnect();
        System.out.println(TAG + "---onUnbind");
        close();
        return super.onUnbind(intent);
    }

    /**
     * Keyed by the stringified type, so each type holds one listener and registering the same type
     * again replaces the earlier one; the concurrent map lets the GATT thread iterate while
     * clients register or unregister.
     */
    Map<String, IReceiveInfoListener> mCallbacks = new ConcurrentHashMap<String, IReceiveInfoListener>();

    public void registListener(int type, IReceiveInfoListener mCallback) {
        mCallbacks.put(String.valueOf(type), mCallback);
    }

    public void unregistListener(int type) {
        mCallbacks.remove(String.valueOf(type));
    }

    /**
     * The type key plays no part in routing: every registered listener gets every event. Null or
     * empty params are replaced, so the RSSI event, which passes "", reaches listeners with "0x1".
     */
    public void onEventHandler(int type, int code, String params) {
        if (mCallbacks != null && !mCallbacks.isEmpty()) {
            Iterator<Entry<String, IReceiveInfoListener>> iter = mCallbacks.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, IReceiveInfoListener> entry = iter.next();
                IReceiveInfoListener val = entry.getValue();
                val.onReceiveData(type, code, TextUtils.isEmpty(params) ? "0x1" : params);
            }

        }
    }

    BluetoothManager bluetoothManager = null;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Fetches and caches the manager and adapter on first use. scanDevice and connect use
     * mBluetoothAdapter directly, so this must run before them; the answer goes only to the
     * listener passed in, not to mCallbacks.
     */
    public void setUpBluetooth(IReceiveInfoListener callback) {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        // event 1 with code 4 reports whether Bluetooth is available
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            callback.onReceiveData(1, ServiceAction.ACTION_BLUETOOTH_SETUP, String
                    .valueOf(false));
        } else {
            callback.onReceiveData(1, ServiceAction.ACTION_BLUETOOTH_SETUP, String
                    .valueOf(true));
        }

    }

    /**
     * True from scanDevice until stopScan, so a second stopScan, or the delayed one after a manual
     * stop, does nothing.
     */
    private boolean mScanning;

    /**
     * A listener is added once, and stopScan removes them all; the scan stops 10 seconds after the
     * latest call.
     */
    public boolean scanDevice(final IScanInfoListener mScan) {
        if (!mScans.contains(mScan)) {
            mScans.add(mScan);
        }
        // One callback object is created and kept, so stopLeScan receives the same instance that
        // startLeScan got.
        if (mLeScanCallback == null) {
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

                    // Every advertisement goes to every listener, so the same device can be
                    // reported many times during one scan.
                    for (IScanInfoListener mScanListener : mScans) {
                        mScanListener.onScan(device);
                    }
                }
            };
        }
        mHandler.removeCallbacks(stopScanRunnable);
        mHandler.postDelayed(stopScanRunnable, SCAN_PERIOD);
        mScanning = true;
        return mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    /**
     * Does nothing when the adapter was never set up or no scan is running; clearing mScans means
     * the next scanDevice must pass its listener again.
     */
    public void stopScan() {
        if (mBluetoothAdapter == null) {
            return;
        }
        if (!mScanning) {
            return;
        }
        mScanning = false;
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        mScans.clear();
    }

    /**
     * Kept as a field so removeCallbacks in scanDevice can match the instance already posted.
     */
    private final Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    /**
     * Last address passed to connect; connect uses it to decide whether to reuse the gatt object,
     * and readCharacteristic uses it for its one retry.
     */
    private String address;

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     * 
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The connection result is reported asynchronously through the {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)} callback.
     */
    public boolean connect(String address) {
        // Previously connected device. Try to reconnect.
        if (this.address != null && address.equals(this.address) && mBluetoothGatt != null) {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            // Reuses the existing client object; on true the state is recorded as connected at
            // once, and the real link result arrives later in onConnectionStateChange.
            if (mBluetoothGatt.connect()) {
                mConnectionState = STATE_CONNECTED;
                return true;
            } else {
                return false;
            }
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // autoConnect is true, so the system reconnects when the device becomes available. A gatt
        // for another device is closed first.
        close();
        mBluetoothGatt = device.connectGatt(this, true, mGattCallback);
        Log.d(TAG, "Trying to create a new connection.");
        // mCurrentDevice is the device isConnect asks BluetoothManager about, and address enables
        // reuse on the next connect with the same string.
        this.address = address;
        mCurrentDevice = device;
        // Marked connected as soon as the attempt is started; onConnectionStateChange overwrites
        // it when the link actually comes up or drops.
        mConnectionState = STATE_CONNECTED;
        return true;
    }

    /**
     * Ignores mConnectionState and asks the system instead; it is true only when the adapter and
     * gatt exist, Bluetooth is enabled, and the GATT profile state of mCurrentDevice is connected.
     */
    public boolean isConnect() {

        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }

        if (mBluetoothAdapter.isEnabled()) {
            // Asks the system for the device's link state, which starts no connection attempt.
            if (bluetoothManager.getConnectionState(mCurrentDevice, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Polling is stopped before the disconnect so no reads or writes are queued on a dropping
     * link; the gatt object stays, so connect with the same address can reuse it.
     */
    public boolean disConnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        mHandler.removeCallbacks(timerRunnable);
        mBluetoothGatt.disconnect();
        LogUtil.i(TAG, "disConnect");
        return false;
    }

    /**
     * Once the cache is cleared, the read and write helpers find no characteristics until the next
     * service discovery fills it again.
     */
    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        mGattCharacteristics.clear();
    }

    /**
     * Same numbers as BluetoothProfile's disconnected and connected states.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 2;
    BluetoothDevice mCurrentDevice;
    private int mConnectionState = STATE_DISCONNECTED;
    private BluetoothGatt mBluetoothGatt;

    /**
     * Two levels keyed by GattAttributes.lookup of the service UUID, then of the characteristic
     * UUID. The helpers look up with GattAttributes constants, so they find an entry only when
     * lookup returns exactly those strings.
     */
    private Map<String, Map<String, BluetoothGattCharacteristic>> mGattCharacteristics = new HashMap<String, Map<String, BluetoothGattCharacteristic>>();
    /**
     * The characteristic whose notifications were last turned on; it is replaced when another is
     * set up.
     */
    BluetoothGattCharacteristic mNotifyCharacteristic;
    /**
     * These callbacks run on a Bluetooth binder thread, not on mHandler's thread, so anything they
     * touch is shared with the binder callers.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            // Only connected and disconnected are handled; intermediate states are ignored.
            // Discovery leads to onServicesDiscovered, which starts notifications and polling.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionState = STATE_CONNECTED;
                LogUtil.i(TAG, "Connected to GATT server.--?" + (gatt.getServices().size() == 0));
                if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                    Log.i(TAG, "Attempting to start service discovery:" +
                            mBluetoothGatt.discoverServices());
                    // event 5: device connected
                    onEventHandler(ServiceAction.ACTION_BLUE_CONNECTED, BLE_CONNECTED, null);
                } else {
                    // event 6: connection state changed
                    onEventHandler(ServiceAction.ACTION_BLUE_DISCONNECT, BLE_DISCONNECT, null);
                }

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The timer is stopped but the gatt object is kept, so the autoConnect requested
                // in connect can bring the link back.
                mConnectionState = STATE_DISCONNECTED;
                LogUtil.i(TAG, "Disconnected from GATT server.");
                onEventHandler(ServiceAction.ACTION_BLUE_DISCONNECT, BLE_DISCONNECT, null);
                mHandler.removeCallbacks(timerRunnable);
            }

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtil.i(TAG, "onCharacteristicWrite");
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notified values take the same parsing path as successful reads.
            LogUtil.i(TAG, "onCharacteristicChanged");
            updateData(characteristic);
            super.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            LogUtil.i(TAG, "onDescriptorRead");
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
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
            LogUtil.i(TAG, "onReadRemoteRssi-->" + rssi + "----" + status);
            // Failed RSSI reads are only logged; on success the RSSI travels as the code argument.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 得到的结果 (event 3: rssi)
                onEventHandler(ServiceAction.ACTION_SIGNAL_CHANGED, rssi, "");
            }
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        // New services discovered
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The cache is rebuilt from scratch on each successful discovery, so characteristics
            // from an earlier connection do not survive.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mBluetoothGatt = gatt;
                LogUtil.i(TAG, "onServicesDiscovered");
                Map<String, BluetoothGattCharacteristic> lookupCharacteristics = null;
                if (mBluetoothGatt.getServices() == null) {
                    return;
                }

                if (!mGattCharacteristics.isEmpty()) {
                    mGattCharacteristics.clear();
                }

                // If two services, or two characteristics in one service, map to the same lookup
                // name, the one seen later overwrites the earlier entry.
                for (BluetoothGattService bluetoothGattService : mBluetoothGatt.getServices()) {
                    lookupCharacteristics = new HashMap<String, BluetoothGattCharacteristic>();
                    String serviceName = GattAttributes.lookup(bluetoothGattService.getUuid().toString());
                    for (BluetoothGattCharacteristic character : bluetoothGattService.getCharacteristics()) {
                        lookupCharacteristics.put(GattAttributes.lookup(character.getUuid().toString()), character);
                    }
                    mGattCharacteristics.put(serviceName, lookupCharacteristics);
                }

                // Notifications are turned on only after the cache is full, because that method
                // finds its characteristic there.
                setCharacteristicNotification();
            } else {
                LogUtil.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            LogUtil.i(TAG, "onCharacteristicRead--" + status);
            // A failed read is treated as a lost link: listeners are told, and gatt.connect is
            // retried after 5 s unless close has nulled mBluetoothGatt by then.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                updateData(characteristic);
            } else {
                onEventHandler(ServiceAction.ACTION_BLUE_DISCONNECT, BLE_DISCONNECT, null);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mBluetoothGatt != null) {
                            mBluetoothGatt.connect();
                        }
                    }
                }, 5000);
                BluetoothServiceV1.this.status = BLE_DISCONNECT;
            }

        }
    };

    /**
     * The catch absorbs any exception from looking up a temperature service that has no cache
     * entry, so the first timer tick is still scheduled 3 s later.
     */
    private void setCharacteristicNotification() {
        try {
            setCharacteristicNotification(GattAttributes.TEMPERATURE_UUID, GattAttributes.TEMPERATURE_HANDLER_UUID[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler.postDelayed(timerRunnable, 3000);
    }

    /**
     * Stays 0 until the first temperature arrives, so the watchdog in timerRunnable cannot fire
     * before any reading.
     */
    long lastReceive = 0;// 上次接受数据的时间

    /**
     * The whole value becomes one int through Utils.littleEndianToInt, is turned into a decimal
     * string and parsed back for the events. The battery characteristic is matched by reference
     * with the cached object, and the temperature one by reference or by its service UUID prefix.
     */
    private void updateData(BluetoothGattCharacteristic characteristic) {

        final byte[] data = characteristic.getValue();
        if (data != null && data.length > 0) {
            final StringBuilder stringBuilder = new StringBuilder(data.length);
            stringBuilder.append(Utils.littleEndianToInt(data));
            LogUtil.i("返回的信息：" + new String(data) + "--" + stringBuilder.toString());
            if (characteristic == getCharacteristic(GattAttributes.BATTERY_UUID,
                    GattAttributes.BATTERY_HANDLER_UUID[0])) {
                // event 1: battery level
                onEventHandler(ServiceAction.ACTION_BATTERY_CHANGED, Integer.valueOf(stringBuilder.toString()), stringBuilder.toString());
                Log.i(TAG, String.format("接收到的数据:  当前电池值为 :%s  ", stringBuilder.toString()));
            } else if (characteristic == getCharacteristic(GattAttributes.TEMPERATURE_UUID,
                    GattAttributes.TEMPERATURE_HANDLER_UUID[1])
                    || characteristic.getService().getUuid().toString().startsWith(GattAttributes.TEMPERATURE_UUID)) {
                // event 2: temperature
                onEventHandler(ServiceAction.ACTION_TEMPERATURE_CHANGED, Integer.valueOf(stringBuilder.toString()), stringBuilder.toString());
                // A received temperature re-arms the single reconnect that readCharacteristic may
                // try.
                isRetry = false;
                Log.i(TAG, String.format("接收到的数据:  当前温度值为 :%s  F", stringBuilder.toString()));
                lastReceive = System.currentTimeMillis();
                int current = Integer.valueOf(stringBuilder.toString());
                int target = SettingUtility.getCurrentTemperature();
                // -65535 means no target temperature is set
                if (target != Food.IllegalTemp) {
                    // Alarm triggers only on changes. With a target of 180, a reading of 185 calls
                    // onAlarm(false) once, 190 does nothing more, and a later 180 (equal counts as
                    // not over) calls onAlarm(true).
                    if (current > target) {
                        if (!tempAlarm) {
                            onAlarm(false);
                            tempAlarm = true;
                        }
                    } else {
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
     * True while the last reading was above target.
     */
    boolean tempAlarm = false;

    int index = 0;//获取电池 与温度的切换 0 写温度1 电池 2rssi
    /**
     * Reposts itself every TIMER_PERIOD and cycles index 0, 1, 2, so it keeps running until
     * disConnect or the disconnect callback removes it.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (index == 0) {
                synchronized (mBluetoothGatt) {
                    writeTemperature();
                    // 一次连接后 10秒内无法得到温度数据
                    if (mConnectionState == STATE_CONNECTED) {
                        // Example: a temperature at 0 s and no other reading until the index-0
                        // tick at 18 s gives 18 s ≥ 10 s, so a disconnect is reported. The state
                        // flip keeps it from being reported again until connect sets
                        // STATE_CONNECTED.
                        if (lastReceive != 0 &&
                                (System.currentTimeMillis() - lastReceive >= 10 * 1000)) {
                            mConnectionState = STATE_DISCONNECTED;
                            onEventHandler(ServiceAction.ACTION_BLUE_DISCONNECT, BLE_DISCONNECT, null);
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
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.readRemoteRssi();
                    }
                    LogUtil.i("readRemoteRssi");
                }
            }
            // After 2 the counter wraps back to 0.
            index++;
            if (index == 3) {
                index = 0;
            }
            mHandler.postDelayed(timerRunnable, TIMER_PERIOD);
        }
    };

    /**
     * Only sends the read request; the value comes back through onCharacteristicRead into
     * updateData.
     */
    public void getBattery() {
        readCharacteristic(GattAttributes.BATTERY_UUID, GattAttributes.BATTERY_HANDLER_UUID[0]);

    }

    /**
     * Written on each index-0 tick to TEMPERATURE_HANDLER_UUID[0]; notifications are turned on for
     * TEMPERATURE_HANDLER_UUID[1].
     */
    byte[] writeTemperature = new byte[]{0x01};

    public void writeTemperature() {
        writeCharacteristic(GattAttributes.TEMPERATURE_UUID, GattAttributes.TEMPERATURE_HANDLER_UUID[0],
                writeTemperature);
    }

    /**
     * oAlarm is written when the temperature goes over target; cAlarm is written when it drops
     * back or when the dialog is confirmed.
     */
    byte[] oAlarm = new byte[]{0x02};
    byte[] cAlarm = new byte[]{0x00};

    /**
     * Keeps repeated onAlarm calls from stacking dialogs and lets only a shown alarm be closed.
     */
    boolean isAlarmShow = false;
    MediaPlayer mMediaPlayer = null;

    /**
     * The device write happens on the calling thread, usually the GATT thread from updateData. The
     * dialog and media work is posted to mHandler so it runs on its looper thread.
     */
    public void onAlarm(final boolean close) {
        writeCharacteristic(GattAttributes.ALARM_UUID, GattAttributes.ALARM__HANDLER_UUID[0],
                close ? cAlarm : oAlarm);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!close && !isAlarmShow) {
                    ShowAlarmDialog(false);
                    isAlarmShow = true;
                } else if (close && isAlarmShow) {
                    // Closing cancels the dialog and stops the looping sound, if any is playing.
                    if (alermDialog != null) {
                        alermDialog.cancel();
                    }
                    isAlarmShow = false;
                    if (mMediaPlayer != null) {
                        if (mMediaPlayer.isPlaying())
                            mMediaPlayer.stop();
                    }
                }
            }
        });
    }

    /**
     * Ringtone setting 0, 1 or 2 picks a beep; any other value keeps alarm_beep_01. The sound
     * loops only when the alarm stream volume is not zero, and a null result from
     * MediaPlayer.create is skipped.
     */
    private void playAlarm() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        int temperatureRingTone = SettingUtility.getTemperatureRingTone();

        int res = R.raw.alarm_beep_01;
        switch (temperatureRingTone) {
            case 0:
                res = R.raw.alarm_beep_01;
                break;
            case 1:
                res = R.raw.alarm_beep_02;
                break;
            case 2:
                res = R.raw.alarm_beep_03;
                break;
        }
        // The previous player is stopped and released before it is replaced.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer = MediaPlayer.create(this, res);
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int systemVolume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_ALARM);
        if (mMediaPlayer != null && systemVolume != 0) {
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        }

    }

    /**
     * Holds the most recently shown dialog; onAlarm(true) and the confirm button cancel this
     * instance.
     */
    Dialog alermDialog = null;

    /**
     * A Dialog built on a Service context has no activity window, so it is given a system window
     * type; the second setType replaces the first, leaving TYPE_SYSTEM_ALERT.
     */
    public void ShowAlarmDialog(boolean callbackOpen) {
        View mView = View.inflate(this, R.layout.dialog_alarm_layout, null);
        alermDialog = new Dialog(this, R.style.style_setting_alarm);
        ((TextView) mView.findViewById(R.id.tv_message)).setText(Res.getString(this,
                R.string.temp_toohigh));
        alermDialog.setContentView(mView);
        alermDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        alermDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        // Confirming silences the device and the sound but leaves isAlarmShow and tempAlarm set,
        // so no new dialog appears until a reading at or below target calls onAlarm(true).
        mView.findViewById(R.id.bt_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alermDialog.cancel();
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying())
                        mMediaPlayer.stop();
                }
                writeCharacteristic(GattAttributes.ALARM_UUID, GattAttributes.ALARM__HANDLER_UUID[0],
                        cAlarm);
            }
        });
        alermDialog.setCanceledOnTouchOutside(false);
        alermDialog.show();
        // Sound starts after the dialog is shown; any playback exception is only printed, so the
        // dialog stays up without sound.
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
     * Allows one reconnect for a missing characteristic until the next temperature value resets
     * it.
     */
    boolean isRetry = false;

    /**
     * Returns silently when the service or characteristic is not cached; the write result is only
     * logged, and the reply, if any, comes to onCharacteristicWrite.
     */
    private void writeCharacteristic(String serviceUUID, String handlerUUID, byte[] data) {
        if (mGattCharacteristics == null) {
            return;
        }
        if (mGattCharacteristics.get(serviceUUID) == null) {
            return;
        }
        BluetoothGattCharacteristic mWriteCharacteristic = mGattCharacteristics.get(serviceUUID).get(handlerUUID);
        if (mWriteCharacteristic == null) {
            Log.w(TAG, "LumChar null");
            return;
        }

        mWriteCharacteristic.setValue(data);
        boolean result = mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
        Log.w(TAG, "Write Status: " + result);
    }

    /**
     * Null when the service was never set up, either key is empty, or discovery did not cache the
     * service or characteristic.
     */
    private BluetoothGattCharacteristic getCharacteristic(String serViceUUID, String handlerUUID) {
        BluetoothGattCharacteristic mBluetoothGattCharacteristic = null;
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return null;
        }
        if (TextUtils.isEmpty(serViceUUID) || TextUtils.isEmpty(handlerUUID)) {
            LogUtil.w(TAG, "serViceUUid ==null | handlerUUid==null");
            return null;
        }
        // read from cache
        if (mGattCharacteristics.get(serViceUUID) == null) {
            return mBluetoothGattCharacteristic;
        }
        mBluetoothGattCharacteristic = mGattCharacteristics.get(serViceUUID).get(handlerUUID);
        return mBluetoothGattCharacteristic;
    }

    private void readCharacteristic(String serViceUUID, String handlerUUID) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        if (TextUtils.isEmpty(serViceUUID) || TextUtils.isEmpty(handlerUUID)) {
            LogUtil.w(TAG, "serViceUUid ==null | handlerUUid==null");
            return;
        }
        // read from cache; a service that discovery did not find has no entry
        BluetoothGattCharacteristic mBluetoothGattCharacteristic = getCharacteristic(serViceUUID, handlerUUID);
        // A missing characteristic triggers one connect to the saved address, which can lead to a
        // new discovery that fills the cache.
        if (mBluetoothGattCharacteristic == null) {
            LogUtil.w(TAG, "mBluetoothGattCharacteristic==null");
            if (!isRetry && (address != null)) {
                connect(address);
                isRetry = true;
            }
            return;
        }
        mBluetoothGatt.readCharacteristic(mBluetoothGattCharacteristic);
    }

    /**
     * Reads the current value once, so it arrives through onCharacteristicRead, then turns on
     * notifications for it, first turning off any previously notified characteristic.
     */
    private void setCharacteristicNotification(String serViceUUID, String handlerUUID) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        if (TextUtils.isEmpty(serViceUUID) || TextUtils.isEmpty(handlerUUID)) {
            LogUtil.w(TAG, "serViceUUid ==null | handlerUUid==null");
            return;
        }
        // read from cache
        BluetoothGattCharacteristic mBluetoothGattCharacteristic = mGattCharacteristics.get(serViceUUID).get(handlerUUID);
        if (mBluetoothGattCharacteristic == null) {
            LogUtil.w(TAG, "mBluetoothGattCharacteristicd==null");
            return;
        }

        int charaProp = mBluetoothGattCharacteristic.getProperties();
        if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
            if (mNotifyCharacteristic != null) {
                setCharacteristicNotification(mNotifyCharacteristic, false);
                mNotifyCharacteristic = null;
            }
            mBluetoothGatt.readCharacteristic(mBluetoothGattCharacteristic);
        }
        if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            mNotifyCharacteristic = mBluetoothGattCharacteristic;
            setCharacteristicNotification(mBluetoothGattCharacteristic, true);
        }
    }

    /**
     * Turns notifications on locally, then writes the client configuration descriptor; if that
     * descriptor is missing, the characteristic's first descriptor is used instead. The descriptor
     * is given ENABLE_NOTIFICATION_VALUE before the write.
     */
    private void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                               boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        if (descriptor == null) {
            descriptor = characteristic.getDescriptor(UUID.fromString(characteristic.getDescriptors().get(0).getUuid().toString()));
        }
        if (descriptor == null) {
            Log.w(TAG, "descriptor ==null");
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (mBluetoothGatt == null) {
            Log.w(TAG, "mBluetoothGatt==null");
            return;
        }
        mBluetoothGatt.writeDescriptor(descriptor);
    }

    /**
     * Created once in scanDevice and kept so stopScan can pass the same instance to stopLeScan.
     */
    BluetoothAdapter.LeScanCallback mLeScanCallback;

    /**
     * Listeners fed by onLeScan; scanDevice adds each listener once, and stopScan empties the
     * list.
     */
    List<IScanInfoListener> mScans = new ArrayList<IScanInfoListener>();
}
