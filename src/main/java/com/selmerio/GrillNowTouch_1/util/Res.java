/*
 * Static shortcuts that look up a string, a color state list or a dimension by resource id in the
 * given context's Resources. getDimension returns pixels already scaled for the display.
 */
package com.selmerio.GrillNowTouch_1.util;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Reads resources through the given context.
 */
public class Res {
	private Res() {
	}

	public static String getString(Context context, int id) {
		return context.getResources().getString(id);
	}

	public static ColorStateList getColorStateList(Context context, int id) {
		return context.getResources().getColorStateList(id);
	}

	public static float getDimension(Context context, int id) {
		return context.getResources().getDimension(id);
	}
}
