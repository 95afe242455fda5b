/*
 * Numbers the event codes passed as the event argument to IReceiveInfoListener; setUpBluetooth
 * passes ACTION_BLUETOOTH_SETUP as operate instead.
 */
package com.selmerio.GrillNowTouch_1.service;

public class ServiceAction {
    public static final int ACTION_BATTERY_CHANGED = 1;
    public static final int ACTION_TEMPERATURE_CHANGED = 2;
    public static final int ACTION_SIGNAL_CHANGED = 3;
    public static final int ACTION_BLUETOOTH_SETUP = 4;
    public static final int ACTION_BLUE_CONNECTED = 5;
    public static final int ACTION_BLUE_DISCONNECT = 6;
    public static final int ACTION_TEMP_UNIT_CHANGEDD = 7;
    public static final int ACTION_DEVICE_INITSCU = 8;
}
