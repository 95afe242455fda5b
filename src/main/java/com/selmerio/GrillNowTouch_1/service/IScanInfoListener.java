/*
 * Receives each device found during a Bluetooth Low Energy scan.
 */
package com.selmerio.GrillNowTouch_1.service;

import android.bluetooth.BluetoothDevice;

public interface IScanInfoListener {
    public void onScan(BluetoothDevice device);
}
