/*
 * Builds an explicit Intent for the target activity class, adds the action and the extras when
 * they are not null, and starts it. The four-argument overload passes a null action.
 */
package com.selmerio.GrillNowTouch_1.bean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a screen: requestCode -1 starts it, any other code starts it for that result.
 */
public class IntentInterface {
	private IntentInterface() {
	}

	public static void IntentAll(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		IntentAll(activity, cls, null, bundle, requestCode);
	}

	public static void IntentAll(Activity activity, Class<?> cls, String action, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (action != null) {
			intent.setAction(action);
		}
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// -1 alone means a plain start. Every other value, 0 included, goes through
		// startActivityForResult and comes back to the caller's onActivityResult with that code.
		if (requestCode == -1) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}
}
