/*
 * Declares an empty class with no members or behavior.
 */
package com.selmerio.GrillNowTouch_1.service;

public class BluetoothServiceV2 {

}
