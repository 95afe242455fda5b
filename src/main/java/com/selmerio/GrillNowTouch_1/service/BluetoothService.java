/*
 * Runs a bound Android service that holds one Bluetooth Low Energy link to a device. It scans,
 * connects through a GATT object, turns on notifications for characteristic ffe4 of service ffe0,
 * and writes strings in chunks. Incoming notification bytes are gathered in buff_ and parsed 200
 * ms later on a timer thread as one JSON message; its key decides which event reaches the one
 * registered IReceiveInfoListener. GATT callbacks and the timer post their listener calls to
 * mHandler. A 6000 ms loop started in onCreate asks for RSSI and watches for silence. scanDevice
 * and connect use the adapter that setUpBluetooth fills in.
 */
package com.selmerio.GrillNowTouch_1.service;

import android.annotation.TargetApi;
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
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.selmerio.GrillNowTouch_1.bean.SettingUtility;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility.TempUnit;
import com.selmerio.GrillNowTouch_1.ui.AlarmHandler;
import com.selmerio.GrillNowTouch_1.util.LogUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * API level 18 is where the platform's Bluetooth Low Energy calls used here first appear.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothService extends Service {

    private BluetoothAdapter mBluetoothAdapter;
    BluetoothAdapter.LeScanCallback mLeScanCallback;
    private boolean mScanning;
    /**
     * Length of one scan in milliseconds before stopScanRunnable ends it.
     */
    private static final long SCAN_PERIOD = 6000;
    /**
     * Link states kept in status: connect sets connecting, and the GATT callback later sets
     * connected or disconnected.
     */
    private final int BLE_CONNECTED = 1;
    private final int BLE_CONNECTING = 2;
    private final int BLE_DISCONNECT = 0;
    private int status = BLE_DISCONNECT;

    BluetoothDevice mCurrentDevice;
    String TAG = this.getClass().getName();

    float batteryLevel = 0;
    /**
     * Has no message handling of its own and is used only to post runnables. These run on the
     * thread the handler was made on, which is the main thread for a service.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
    
    private final IBinder mBinder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();

        // Starts the self-rescheduling poll loop; onDestroy removes it.
        mHandler.postDelayed(timerRunnable, TIMER_PERIOD);
    }

    @Override
    public void onDestroy() {
        // Removed first because the loop reposts itself every 6000 ms and would otherwise keep
        // running.
        mHandler.removeCallbacks(timerRunnable);
        disConnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Hands in-process clients the service object itself, through which they call scanDevice,
     * connect and writeValue.
     */
    public class LocalBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // disConnect disconnects and closes the GATT object; close then finds nothing left unless
        // disConnect returned early.
        disConnect();
        System.out.println(TAG + "---onUnbind");
        close();
        return super.onUnbind(intent);
    }

    /*********************regist listener**************/

    public void registListener(int handler, IReceiveInfoListener listener) {
        // Only one listener is held, and each call replaces the last. Connection, RSSI and
        // parsed-data events all go to it.
        ReceiveInfoListener_ = listener;
    }

    /**
     * 取消监听器
     *
     * @param handler
     */
    public void unregistListener(int handler) {
    }

    /**
     * 窗口的呼叫
     *
     * @param action
     * @param operate
     * @param device
     */
    public void onEventHandler(int action, int operate, String device) {

    }

    private BluetoothGatt mBluetoothGatt;
    BluetoothManager bluetoothManager = null;

    private String address;

    /**
     * Reports synchronously to the listener passed in, not the registered one. It sends event 1,
     * operate ACTION_BLUETOOTH_SETUP, and data "true" only when an adapter exists and is enabled.
     * The manager and adapter are fetched once and then kept.
     */
    public void setUpBluetooth(IReceiveInfoListener listener) {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }

        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            listener.onReceiveData(1, ServiceAction.ACTION_BLUETOOTH_SETUP, String.valueOf(true));
        } else {
            listener.onReceiveData(1, ServiceAction.ACTION_BLUETOOTH_SETUP, String.valueOf(false));
        }

    }

    /**
     * Read by the scan callback on each result, so the callback made once in scanDevice delivers
     * to whichever listener the latest scan gave.
     */
    IScanInfoListener Scan_listener_;

    /**
     * Returns false if a scan is already running. Any open connection is dropped first, and the
     * scan stops itself after SCAN_PERIOD (6000 ms); the stop of an earlier scan is taken back.
     */
    public boolean scanDevice(IScanInfoListener listener) {
        if (mScanning) {
            return false;
        }

        disConnect();

        Scan_listener_ = listener;

        // Made once and reused so that stopLeScan receives the same callback object that
        // startLeScan registered.
        if (mLeScanCallback == null) {
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device,
                                     int rssi, byte[] scanRecord) {
                    Scan_listener_.onScan(device);
                }
            };
        }
        mHandler.removeCallbacks(stopScanRunnable);
        mHandler.postDelayed(stopScanRunnable, SCAN_PERIOD);

        // Set even if startLeScan returns false. It is cleared only by stopScan, at the latest
        // when the timed stop runs 6000 ms later.
        mScanning = true;
        return mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    /**
     * Posted by scanDevice; wrapping stopScan in one fixed runnable lets removeCallbacks cancel a
     * pending stop.
     */
    private final Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    public void stopScan() {
        // Guarded by mScanning, so a second call, manual or timed, does nothing.
        if (mBluetoothAdapter != null && mScanning) {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }

    }

    /**
     * Takes a non-null address string. For the address already held with a live GATT object, it
     * asks that object to reconnect and returns its answer. Otherwise it looks up the device and
     * hands it to connect(BluetoothDevice).
     */
    public boolean connect(final String address) {
        if (this.address != null && address.equals(this.address) && mBluetoothGatt != null) {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if (mBluetoothGatt.connect()) {
                return true;
            } else {
                return false;
            }
        }
        // getRemoteDevice throws IllegalArgumentException for a malformed address rather than
        // returning null.
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        return connect(device);
    }

    private boolean connect(final BluetoothDevice device) {
        // The existing GATT object is reused only for its own device; one for another device is
        // closed, and a new one is made for this device.
        if (mBluetoothGatt != null && device.getAddress().equals(address)) {
            if (mBluetoothGatt.connect()) {
                return true;
            } else {
                return false;
            }
        }
        // Releases any GATT object left from another device before replacing it.
        close();
        mCurrentDevice = device;
        address = device.getAddress();
        status = BLE_CONNECTING;
        // autoConnect is false, so a direct connection is attempted now. The true returned only
        // means the request was made; the outcome arrives in onConnectionStateChange.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        return true;
    }

    /**
     * Both disconnects and closes, so no further callbacks arrive and status keeps its last value.
     * isConnect still answers false because mBluetoothGatt is null.
     */
    public boolean disConnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        mBluetoothGatt.disconnect();
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        LogUtil.i(TAG, "disConnect");
        return false;
    }

    /**
     * Frees the GATT object without a disconnect request; connect(BluetoothDevice) and onUnbind
     * use it.
     */
    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }

    public boolean isConnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        // The link state that the GATT callback last reported.
        return mBluetoothAdapter.isEnabled() && status == BLE_CONNECTED;
    }

    /**
     * Runs on a Bluetooth binder thread, so listener calls are posted to mHandler and run on the
     * handler's thread.
     */
    private final BluetoothGattCallback mGattCallback =
            new BluetoothGattCallback() {

                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                                    int newState) {

                    // A non-success status is ignored, except for a disconnect, which comes with an
                    // error status when the device goes out of range.
                    if (status != BluetoothGatt.GATT_SUCCESS && newState != BluetoothProfile.STATE_DISCONNECTED) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        // A connection reported while the adapter is off is treated as a drop: the
                        // listener gets a disconnect and status is not set to connected.
                        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                            Log.e("dev", "连接断掉");
                            OnDisConnect();
                            return;
                        }
                        Log.e("dev", "连接成功");
                        BluetoothService.this.status = BLE_CONNECTED;
                        // Discovery finishes in onServicesDiscovered, which turns on
                        // notifications; the connected event is posted without waiting for it.
                        gatt.discoverServices();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ReceiveInfoListener_ == null) {
                                    return;
                                }
                                Log.d("dev", "listener:" + ReceiveInfoListener_.toString());
                                ReceiveInfoListener_.onReceiveData(ServiceAction.ACTION_BLUE_CONNECTED, 0, mCurrentDevice.getAddress());
                            }
                        }, 0);
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        Log.e("dev", "连接断掉");
                        BluetoothService.this.status = BLE_DISCONNECT;
                        OnDisConnect();
                    }
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt,
                                                    BluetoothGattCharacteristic characteristic) {
                    Log.e("dev", "数据");
                    // Matches on the UUID's text, so any characteristic whose UUID string contains
                    // ffe4 is taken as the data stream.
                    if (characteristic.getUuid().toString().contains("ffe4")) {
                        data_handler(characteristic.getValue());

                        // Time of the last data packet; timerRunnable compares it with now to
                        // detect a silent device.
                        last_rect_time = System.currentTimeMillis();
                    }
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    // The GATT takes the next write only after this one is done.
                    writeDone.release();
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    // Notifications are turned on only after a successful discovery, since
                    // setNotification walks the discovered service list.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        Log.e("dev", "服务加载成功");

                        setNotification("ffe0", "ffe4", true);
                    }
                }


                @Override
                public void onReadRemoteRssi(BluetoothGatt gatt, final int rssi, int status) {
                    if (gatt.connect()) {
                        Log.e("dev", "rssi:" + rssi);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ReceiveInfoListener_ == null) {
                                    return;
                                }
                                Log.d("dev", "listener:" + ReceiveInfoListener_.toString());
                                // The RSSI is passed as operate, with no data string.
                                ReceiveInfoListener_.onReceiveData(ServiceAction.ACTION_SIGNAL_CHANGED, rssi, null);
                            }
                        }, 0);
                    }
                }
            };

    /**
     * 连接断开
     */
    public void OnDisConnect() {
        // Only tells the listener; the GATT object and status are left as they are. It is called
        // from the GATT callback and from timerRunnable when data stops.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ReceiveInfoListener_ == null) {
                    return;
                }
                Log.d("dev", "listener:" + ReceiveInfoListener_.toString());
                ReceiveInfoListener_.onReceiveData(ServiceAction.ACTION_BLUE_DISCONNECT, 0, null);
            }
        }, 0);
    }

    /**
     * Text received so far for the current JSON message; the timer task empties it after each
     * parse attempt.
     */
    String buff_ = "";
    Timer mTimer = null;
    TimerTask task_ = null;

    /**
     * Notification packets are joined into buff_. When the buffer is nearly empty, a 200 ms timer
     * is armed and then parses whatever has arrived by then as one JSON message. The GATT thread
     * and the timer thread take turns on buff_ under the service's lock.
     */
    public synchronized void data_handler(byte[] values) {
        // Tested before the append, so a packet landing on an empty buffer arms a new timer and
        // later packets only append. Example: three packets within 200 ms form one message, and
        // the first packet after the clear arms a fresh timer.
        if (buff_.length() < 2) {
            run_rect_data();
        }

        // Bytes are decoded with the platform default charset.
        buff_ += new String(values);
    }

    /**
     * Stays 0 until the first packet arrives, which keeps the silence check in timerRunnable off.
     */
    long last_rect_time = 0;
    private static final long TIMER_PERIOD = 6000;

    public void run_rect_data() {
        // Each call makes its own Timer, so the task runs on that timer's thread rather than the
        // GATT or main thread.
        mTimer = new Timer();
        task_ = new TimerTask() {
            @Override
            public void run() {
                // Holds the service's lock, so no packet is appended between the parse and the
                // clear below.
                synchronized (BluetoothService.this) {
                    Log.d("dev", buff_);
                    try {
                        final JSONObject json = new JSONObject(buff_);

                        // Keys are tried in the order t, cf, alarm, battery, and only the first
                        // one present is acted on. A t value that is not an array throws, so
                        // nothing is sent.
                        if (json.has("t")) {
                            json.getJSONArray("t");

                            if (ReceiveInfoListener_ != null) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ReceiveInfoListener_ == null) {
                                            return;
                                        }
                                        Log.d("dev", "listener:" + ReceiveInfoListener_.toString());
                                        // The listener gets the whole message serialized again,
                                        // not only the t array.
                                        ReceiveInfoListener_.onReceiveData(ServiceAction.ACTION_TEMPERATURE_CHANGED, 0, json.toString());
                                    }
                                }, 0);
                            }
                        } else if (json.has("cf")) {
                            String temp = json.getString("cf");

                            // Any other value leaves the stored unit as it is, yet the unit event
                            // is still sent with operate 1. Example: {"cf":"f"} sets Fahrenheit
                            // and sends event 7.
                            if (temp.equals("f")) SettingUtility.setTemperatureUnit(TempUnit.Fahrenheit);
                            else if (temp.equals("c")) SettingUtility.setTemperatureUnit(TempUnit.Celcius);

                            if (ReceiveInfoListener_ != null) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ReceiveInfoListener_ == null) {
                                            return;
                                        }
                                        Log.d("dev", "listener:" + ReceiveInfoListener_.toString());
                                        ReceiveInfoListener_.onReceiveData(ServiceAction.ACTION_TEMP_UNIT_CHANGEDD, 1, null);
                                    }
                                }, 0);
                            }
                        } else if(json.has("alarm")){
                            // Only alarm false acts, cancelling every alarm on the handler thread;
                            // alarm true is ignored.
                            if(!json.getBoolean("alarm")){
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlarmHandler.cancel_alarm("all");
                                    }
                                }, 0);
                            }
                        } else if(json.has("battery")) {
                            final boolean isBattery = json.getBoolean("battery");

                            // Sent as operate 1 for true and 0 for false.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (ReceiveInfoListener_ == null) {
                                        return;
                                    }
                                    Log.d("dev", "listener:" + ReceiveInfoListener_.toString());
                                    if(isBattery) {
                                        ReceiveInfoListener_.onReceiveData(ServiceAction.ACTION_BATTERY_CHANGED, 1, null);
                                    } else {
                                        ReceiveInfoListener_.onReceiveData(ServiceAction.ACTION_BATTERY_CHANGED, 0, null);
                                    }
                                }
                            }, 0);

                        }
                    } catch (Exception e) {

                    } finally {
                        // Runs whether parsing worked or not. An incomplete or malformed buffer is
                        // discarded with its text, and the next packet starts a new message.
                        buff_ = "";

                    }
                }
            }
        };

        // These 200 ms are the window in which the packets of one message are collected.
        mTimer.schedule(task_, 200);
    }

    /**
     * Runs every TIMER_PERIOD on mHandler and always reposts itself. With a link, it asks for
     * RSSI, which is answered in onReadRemoteRssi, and reports a disconnect once 5000 ms have
     * passed since the last data. Because checks are 6000 ms apart, a silent device is first
     * reported 5 to 11 seconds after its last packet, then again at each later check.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBluetoothGatt != null) {
                if (mBluetoothGatt.connect()) {
                    mBluetoothGatt.readRemoteRssi();
                    if (System.currentTimeMillis() - last_rect_time >= 5000 && last_rect_time != 0)
                        OnDisConnect();
                }
            }
            Log.d("dev", "run");
            mHandler.postDelayed(timerRunnable, TIMER_PERIOD);
        }
    };

    /**
     * Matches service and characteristic by the first four hex digits of the UUID's high 64 bits.
     * Example: for 0000ffe4-0000-1000-8000-00805f9b34fb the high bits are 0x0000ffe400001000,
     * whose hex text drops leading zeros to ffe400001000, giving ffe4. Needs discovered services
     * on a live GATT object.
     */
    public void setNotification(String serviceUUID, String chartUUID,
                                boolean enabled) {
        Log.e("dev", "setNotification");
        for (BluetoothGattService service : getSupportedGattServices(mCurrentDevice)) {
            String uuid = Long.toHexString(service.getUuid().getMostSignificantBits()).substring(0, 4);
            for (BluetoothGattCharacteristic chart : service.getCharacteristics()) {
                String cUuid = Long.toHexString(chart.getUuid().getMostSignificantBits()).substring(0, 4);

                if (uuid.equals(serviceUUID) && chartUUID.equals(cUuid)) {
                    setCharacteristicNotification(chart, enabled);
                }
            }
        }

    }

    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled        If true, enable notification.  False otherwise.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                              boolean enabled) {
        if (mBluetoothGatt == null) {
            Log.w("dev", "kBluetoothGatt 为没有初始化，所以不能发送使能数据");
            return;
        }

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG));

        if (enabled) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        // The local call routes notifications to the callback; writing the client configuration
        // descriptor, 0x2902, is what asks the device to start or stop sending them.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        mBluetoothGatt.writeDescriptor(descriptor);
    }

    /**
     * Returns null when there is no GATT object, and otherwise the services found by discovery.
     */
    public List<BluetoothGattService> getSupportedGattServices(BluetoothDevice currentDevice) {
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null) {
            Log.w("dev", "111111111111  services is null ");
            return null;
        }
        return gatt.getServices();
    }

    /**
     * Starts with no permits. onCharacteristicWrite adds one for each finished write, and
     * writeValue waits on it between chunks.
     */
    private final Semaphore writeDone = new Semaphore(0);

    /**
     * Sends value in chunks of 20 characters, each after the GATT has reported the previous one
     * written (or a second has passed). For example, 45 chars go as 20, 20 and 5.
     */
    public void writeValue(String serviceUUID, String chartUUID, String value) {
        // Uses the same four-digit UUID match as setNotification; every matching characteristic
        // gets the full value.
        for (BluetoothGattService service : getSupportedGattServices(mCurrentDevice)) {
            String uuid = Long.toHexString(service.getUuid().getMostSignificantBits()).substring(0, 4);
            for (BluetoothGattCharacteristic chart : service.getCharacteristics()) {
                String cUuid = Long.toHexString(chart.getUuid().getMostSignificantBits()).substring(0, 4);

                if (uuid.equals(serviceUUID) && chartUUID.equals(cUuid)) {

                    int length = value.length();

                    int i = 0;
                    while (length > 0) {
                        int len = 0;
                        if (length > 20) {
                            len = 20;
                        } else if (length > 0) {
                            len = length;
                        } else {
                            break;
                        }

                        chart.setValue(value.substring(i, i + len));
                        chart.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        // Drops permits left by earlier late callbacks, so the wait below is for
                        // this chunk's write.
                        writeDone.drainPermits();
                        // If the write is refused, the loop moves on to the next chunk without
                        // waiting.
                        if (mBluetoothGatt.writeCharacteristic(chart)) {// 开始写数据
                            try {
                                // Blocks the calling thread for up to one second. The result is
                                // ignored, so a timeout just lets the next chunk go.
                                writeDone.tryAcquire(1, TimeUnit.SECONDS);
                            } catch (InterruptedException e) {
                                // Restores the interrupt flag. Later tryAcquire calls then throw
                                // at once, so the remaining chunks go out without waiting.
                                Thread.currentThread().interrupt();
                            }
                        }

                        length -= len;
                        i += len;
                    }

                }
            }
        }

    }

    IReceiveInfoListener ReceiveInfoListener_;

}
