/*
 * Receives service events as an event code, an integer operand and an optional string.
 */
package com.selmerio.GrillNowTouch_1.service;

public interface IReceiveInfoListener {
	public void onReceiveData(int event, int operate, String data);
}
