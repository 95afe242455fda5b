/*
 * Runs the device-scan screen. About two seconds after creation it takes the shared
 * BluetoothService from App, registers this activity as its data listener and calls
 * setUpBluetooth. That call either asks the user to turn Bluetooth on or starts a scan whose
 * results arrive in onScan. onScan keeps mDevices free of duplicate addresses and redraws the list
 * through addDevice, which connects on a tap or automatically to the address saved in the "info"
 * preferences. conn starts each attempt and hands retries to timeRunnable. onReceiveData saves the
 * connected address and, on the first temperature event, leaves for MainActivity.
 */
package com.selmerio.GrillNowTouch_1.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmerio.GrillNowTouch_1.App;
import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.Tool;
import com.selmerio.GrillNowTouch_1.bean.IntentInterface;
import com.selmerio.GrillNowTouch_1.service.BluetoothService;
import com.selmerio.GrillNowTouch_1.service.IReceiveInfoListener;
import com.selmerio.GrillNowTouch_1.service.IScanInfoListener;
import com.selmerio.GrillNowTouch_1.service.ServiceAction;
import com.selmerio.GrillNowTouch_1.util.LogUtil;
import com.selmerio.GrillNowTouch_1.util.Res;
import com.selmerio.GrillNowTouch_1.util.Uiutil;

import java.util.ArrayList;
import java.util.List;

/**
 * Scan screen: lists nearby probes whose names match, connects to the saved address automatically
 * or to a tapped one, and opens MainActivity once the service reports the first reading.
 */
public class InitializeBlutoothActivity extends BaseActivity implements
        View.OnClickListener, IReceiveInfoListener, IScanInfoListener {
    Button btScan, btTest;
    LinearLayout lyDevices;
    /**
     * Devices accepted by onScan, in the order they were first seen; each one's position plus one
     * is the number shown in its row.
     */
    List<BluetoothDevice> mDevices;
    private BluetoothService mBluetoothService;
    /**
     * Static, so its value outlives this activity; only the test button sets it, and nothing in
     * this class sets it back to false.
     */
    public static boolean isTestMode = false;
    /**
     * Saved address loaded by setUpBluetooth. It is null when nothing was ever saved, and holds
     * the empty string written by onCreate after a launch with the "new" extra.
     */
    String addr_;
    //动态权限申请
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.BLUETOOTH_PRIVILEGED
    };
    /**
     * Request code that onResume passes with the location permission request.
     */
    private final int REQUEST_LOCATION = 3;

    /**
     * Keeps mBluetoothService in step with a bound BluetoothService: set from the LocalBinder when
     * connected, cleared when disconnected.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBluetoothService = ((BluetoothService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBluetoothService = null;
        }
    };


    /**
     * Returns the address stored under "addr", or null if none was stored; sp_ is set in onCreate,
     * so this must not run before that.
     */
    public String LoadDevAddr() {
        return sp_.getString("addr", null);

    }

    SharedPreferences sp_;

    /**
     * commit writes synchronously, so the value is stored before the call returns. onCreate writes
     * an empty string here to forget the device, and onReceiveData writes the address that just
     * connected.
     */
    public void SaveDevAddr(String sAddr) {

        SharedPreferences.Editor et = sp_.edit();
        et.putString("addr", sAddr);
        et.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_initialize);
        // sign gates conn: while it is true connections may start, and the test button clears it
        // so pending auto-connects do nothing.
        sign = true;
        btScan = (Button) this.findViewById(R.id.bt_open_bluethooth);
        btTest = (Button) this.findViewById(R.id.bt_test);
        lyDevices = (LinearLayout) this.findViewById(R.id.ly_devices);
        lyDevices.removeAllViews();
        btScan.setOnClickListener(this);
        btTest.setOnClickListener(this);
        mDevices = new ArrayList<BluetoothDevice>();

        Tool.changeFonts(this);

        // The service may still be null at this point; the delayed task below and setUpBluetooth
        // both ask App again.
        this.mBluetoothService = App.getInstance().getService();
        sp_ = this.getSharedPreferences("info", MODE_PRIVATE);
        // A launch with the "new" extra forgets the saved device, so the auto-connect in addDevice
        // cannot match and the user must pick a row.
        if (this.getIntent().hasExtra("new")) {
            SaveDevAddr("");
        }

        // Below API 18 (JELLY_BEAN_MR2) nothing is started here; pressing the scan button then
        // shows the not-supported dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!getPackageManager().

                    hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                // Without BLE only an information dialog appears, with its cancel button hidden
                // and OK closing it; no scan or listener is set up.
                final Dialog dialog = Uiutil.waitDialog(mContext, Res.getString(mContext, R.string.dialog_tips), Res.getString(mContext, R.string.device_not_supported), false);
                dialog.getWindow().

                        getDecorView().

                        findViewById(R.id.bt_cancel).

                        setVisibility(View.GONE);
                dialog.getWindow().

                        getDecorView().

                        findViewById(R.id.bt_ensure).

                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                dialog.show();

            } else {
                // Waits 2 s before fetching the service from App. If it is still null then,
                // nothing more happens until the user presses the scan button, whose
                // setUpBluetooth call registers the listener itself.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mBluetoothService = App.getInstance().getService();
                        if (mBluetoothService != null) {
                            // For this home action the listener is registered one second later
                            // still, while setUpBluetooth below runs at once, so scan results can
                            // come before registration.
                            if ("com.bellarex.thermometer.ui.home".equals(getIntent().getAction())) {
                                mHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {

                                        // The listener key is the class hash code, the same key
                                        // onDestroy and onReceiveData pass to unregister.
                                        mBluetoothService.registListener(InitializeBlutoothActivity.this.getClass().hashCode(), InitializeBlutoothActivity.this);
                                    }
                                }, 1000);
                            } else {
                                mBluetoothService.registListener(InitializeBlutoothActivity.this.getClass().hashCode(), InitializeBlutoothActivity.this);

                            }
                            setUpBluetooth();
                        }


                    }
                }, 2000);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //当前权限没有被授予，需要申请权限
        if (ActivityCompat.checkSelfPermission(InitializeBlutoothActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Asks again on every resume until fine location is granted; on Android 6 and later
            // BLE scans return results only with a location permission.
            ActivityCompat.requestPermissions(InitializeBlutoothActivity.this,
                    PERMISSIONS_LOCATION,
                    REQUEST_LOCATION);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mBluetoothService != null) {
                // Unregisters with the same class-hash key used at registration and stops any
                // running scan, so the service no longer calls into this screen.
                mBluetoothService.unregistListener(getClass().hashCode());
                mBluetoothService.stopScan();
            }
            // the retries and the delayed registration and scan, which must not run for a closed
            // screen
            mHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one row with its 1-based index and the device name and appends it to lyDevices; a
     * null device adds nothing.
     */
    private void addDevice(int index, final BluetoothDevice dev) {
        if (dev == null) {
            return;
        }
        RelativeLayout mDeviceView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.device_item_layout, null);


        TextView mTvTitle, mTvInd;
        mTvTitle = (TextView) mDeviceView.findViewById(R.id.tv_title);
        mTvInd = (TextView) mDeviceView.findViewById(R.id.tv_index);
        mTvInd.setText(String.valueOf(index));
        mTvTitle.setTextColor(Res.getColorStateList(mContext, R.color.white));
        mTvTitle.setTextSize(Res.getDimension(mContext, R.dimen.default_font_content_size1));
        mTvTitle.setText(dev.getName());

        Tool.changeFonts(mDeviceView, this);

        // Addresses are compared ignoring case. onScan rebuilds the whole list on every match, so
        // the saved device is connected only while no connection attempt is showing.
        // timeRunnable reconnects to the device that is being connected, mDevice.
        if (addr_ != null
                && dev.getAddress().toLowerCase().equals(addr_.toLowerCase())
                && (mDialog == null || !mDialog.isShowing())
                ) {
            // mDevice must be set before conn, because timeRunnable reconnects through
            // mDevice.getAddress().
            mDevice = dev;
            conn(addr_);
        }
        // A tap records the row's device for the retries and starts a connection to its address.
        mDeviceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mDevice = dev;
                conn(dev.getAddress());
            }
        });
        if (lyDevices != null) {
            lyDevices = (LinearLayout) this.findViewById(R.id.ly_devices);
        }
        lyDevices.addView(mDeviceView);
    }

    /**
     * Shows a progress dialog, asks the service to connect and schedules timeRunnable for 3 s
     * later. Nothing happens once sign is false. It relies on mBluetoothService being non-null,
     * which holds for calls from addDevice because onScan returns early while the service is null.
     */
    void conn(String addr) {
        if (!sign)
            return;
        mDialog = Uiutil.waitProgressDialog(this, "CONNECT...");
        mDialog.show();
        // Arms the two-stage retry in timeRunnable for this attempt.
        reTry = true;
        mBluetoothService.connect(addr);
        mHandler.postDelayed(timeRunnable, 3000);
    }

    @Override
    public void onClick(View v) {

        // The scan button runs setUpBluetooth again when BLE is available; otherwise it shows the
        // same not-supported dialog as onCreate.
        if (btScan == v) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && getPackageManager().

                    hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                setUpBluetooth();
            } else {
                final Dialog dialog = Uiutil.waitDialog(mContext, Res.getString(mContext, R.string.dialog_tips), Res.getString(mContext, R.string.device_not_supported), false);
                dialog.getWindow().

                        getDecorView().

                        findViewById(R.id.bt_cancel).

                        setVisibility(View.GONE);
                dialog.getWindow().

                        getDecorView().

                        findViewById(R.id.bt_ensure).

                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                dialog.show();
            }
        } else if (btTest == v) {
            // Test mode opens MainActivity without any device; clearing sign makes any later conn
            // call return at once.
            isTestMode = true;
            sign = false;
            IntentInterface.IntentAll(this, MainActivity.class, null, -1);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            finish();

        }
    }


    /**
     * isInitMain turns true once a reading has opened MainActivity; timeRunnable and later
     * readings check it so they stop acting.
     */
    private boolean sign, isInitMain = false;
    /**
     * Request code of the enable-Bluetooth prompt, matched in onActivityResult.
     */
    final int REQUEST_ENABLE_BT = 1;
    boolean isSleep = false;

    /**
     * Receives service events for this screen. A connected event stores its address; a temperature
     * event finishes the scan screen on the main thread.
     */
    @Override
    public void onReceiveData(int event, int operate, final String data) {
        isSleep = true;
        // The connected event carries the device address, which is saved for auto-connect on later
        // launches.
        if (event == ServiceAction.ACTION_BLUE_CONNECTED) {
            SaveDevAddr(data);
        }
        // The first reading opens the main screen. The work is posted to the main thread because
        // this callback can run on another thread.
        if (event == ServiceAction.ACTION_TEMPERATURE_CHANGED) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Guards against opening MainActivity twice when readings arrive more than
                    // once.
                    if (isInitMain) {
                        return;
                    }
                    isInitMain = true;
                    if (mBluetoothService != null) {
                        mBluetoothService
                                .unregistListener(InitializeBlutoothActivity.this.getClass().hashCode());
                    }

                    IntentInterface.IntentAll(InitializeBlutoothActivity.this,
                            MainActivity.class, null, -1);
                    if (selectView != null) {
                        selectView.setEnabled(true);
                    }
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    finish();
                }
            });
        }
    }

    /**
     * Built on the main thread, so the runnables it runs can touch views; it handles no messages
     * and serves only post and postDelayed.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        }

    };
    /**
     * Progress dialog of the latest conn call; each call replaces it, and it is null until the
     * first one.
     */
    Dialog mDialog = null;
    View selectView = null;

    private boolean reTry = true;
    /**
     * Device of the latest connection attempt, written before every conn call and read by
     * timeRunnable.
     */
    BluetoothDevice mDevice = null;
    /**
     * Retry policy: the first run reconnects and schedules itself again in 15 s; the second run
     * (reTry false) closes the dialog and makes one more connect attempt, then stops repeating.
     * Each conn call sets reTry again.
     */
    Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {

            // Once MainActivity has opened, or on the second run, the dialog closes; only the
            // second run still makes its last connect call.
            if (isInitMain || !reTry) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (selectView != null) {
                    selectView.setEnabled(true);
                }
                if (isInitMain)
                    return;
                mBluetoothService.connect(mDevice.getAddress());
            } else {
                if (mDevice != null
                        && mBluetoothService != null) {
                    mBluetoothService.connect(mDevice.getAddress());
                }
                // Timeline for one conn: first attempt at 0 s, retry at 3 s, final attempt with
                // the dialog closed at 18 s (3 s plus 15 s).
                mHandler.postDelayed(timeRunnable, 15000);
                reTry = false;
            }
        }
    };

    /**
     * Loads the saved address, then asks the service to prepare Bluetooth. The callback's data is
     * parsed with Boolean.valueOf, so only "true", in any case, counts as on. On true a scan
     * starts with this activity as scan listener, and the old list is cleared only if the scan
     * started. Otherwise the system enable prompt opens, and onActivityResult calls back here
     * after the user accepts.
     */
    private void setUpBluetooth() {
        // The service from App may have come after this screen was created.
        if (mBluetoothService == null) {
            mBluetoothService = App.getInstance().getService();
            if (mBluetoothService == null) {
                return;
            }
            // Registering here covers the case where the service was still null during the delayed
            // registration in onCreate.
            mBluetoothService.registListener(getClass().hashCode(), this);
        }
        addr_ = LoadDevAddr();
        mBluetoothService.setUpBluetooth(new IReceiveInfoListener() {

            @Override
            public void onReceiveData(int type, int code, String data) {
                boolean result = Boolean.valueOf(data);
                if (result) {
                    if (mBluetoothService.scanDevice(InitializeBlutoothActivity.this)) {
                        lyDevices.removeAllViews();
                        mDevices.clear();
                    }
                } else {
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(intent, REQUEST_ENABLE_BT);
                }
            }
        });
    }

    /**
     * Any result other than OK, such as the user declining the enable prompt, leaves the screen
     * idle until the scan button is pressed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // Bluetooth turn on
                setUpBluetooth();
                break;
        }

    }

    /**
     * Posts each result to the main thread, where views can change. Unnamed devices are dropped,
     * and only names containing "Grill", "Mieo" or "mieo" are listed.
     */
    @Override
    public void onScan(final BluetoothDevice found) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                LogUtil.w(String.format("扫描到设备:%s-%s", found.getName(), found.getAddress()));
                // The list is made visible on any result, even one filtered out below.
                lyDevices.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(found.getName())) {
                    return;
                }

                if (found.getName().contains("Grill") ||
                        found.getName().contains("Mieo") || found.getName().contains("mieo")) {
                    if (mBluetoothService == null) {
                        return;
                    }

                    // The whole list is rebuilt on every match, so each row and the auto-connect
                    // check in addDevice run again for every device.
                    lyDevices.removeAllViews();

                    // Exact address comparison here, unlike the case-insensitive match in
                    // addDevice.
                    int i = 0;
                    for (; i < mDevices.size(); i++) {
                        if (mDevices.get(i).getAddress()
                                .equals(found.getAddress())) {
                            break;
                        }
                    }
                    // i reaches the size only when no entry had this address; with two stored
                    // devices and a new one, i ends at 2 and the new device becomes row 3.
                    if (i == mDevices.size()) {
                        mDevices.add(found);
                    }
                    for (int j = 0; j < mDevices.size(); j++) {
                        addDevice(j + 1, mDevices.get(j));
                    }
                    btScan.setEnabled(true);

                }
            }
        });
    }

    /**
     * Nothing in this class posts it.
     */
    Runnable scanRunnable = new Runnable() {

        @Override
        public void run() {
            // Re-enables the scan button and stops any scan the service is running.
            btScan.setEnabled(true);
            if (mBluetoothService != null) {
                mBluetoothService.stopScan();
            }
            btScan.setEnabled(true);
        }
    };

}
