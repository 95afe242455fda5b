/*
 * Holds Bluetooth UUID strings as static fields and turns a full UUID into its first
 * dash-separated group.
 */
package com.selmerio.GrillNowTouch_1.service;

/**
 * A small set of GATT attribute UUIDs.
 */
public class GattAttributes {
    public static String BATTERY_UUID = "0000180f";

    public static String TEMPERATURE_UUID = "0000ffa0";

    public static String ALARM_UUID = "00001802";

    public static String[] BATTERY_HANDLER_UUID = new String[]{"00002a19"};
    public static String[] TEMPERATURE_HANDLER_UUID = new String[]{"0000ffa1", "0000ffa3"};
    public static String[] ALARM__HANDLER_UUID = new String[]{"00002a06"};

    public static String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
    /**
     * Client characteristic configuration descriptor, which BluetoothService writes to turn
     * notifications on or off.
     */
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    public static String WRITE_CHARACTERISTIC_CONFIG = "00002901-0000-1000-8000-00805f9b34fb";

    /**
     * Returns the text before the first dash. For 00002902-0000-1000-8000-00805f9b34fb that is
     * 00002902, and a string without dashes comes back whole.
     */
    public static String lookup(String uuid) {
        String[] strs = uuid.split("-");
        if(strs != null && strs.length > 0) return strs[0];
        return null;
    }
}
