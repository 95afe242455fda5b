/*
 * Walks a view tree depth first and puts one typeface on each TextView it reaches, descending
 * ViewGroups child by child and leaving other views alone. The typeface is loaded from the asset
 * font on the first call and then shared by every later call and screen.
 */
package com.selmerio.GrillNowTouch_1;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives every TextView of a screen the app's own typeface, a font file in the assets.
 */
public class Tool {
	private static final String FONT = "fonts/DejaVuSans.ttf";
	/**
	 * Static, so it stays in the process after its first load. A stale value would outlive one app
	 * start, which is why test setup clears it.
	 */
	private static Typeface typeface;

	public static void changeFonts(Activity activity) {
		// Starts from android.R.id.content, so only the activity's own layout is changed, not the
		// window decoration around it.
		changeFonts(activity.findViewById(android.R.id.content), activity);
	}

	public static void changeFonts(View root, Activity activity) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(activity.getAssets(), FONT);
		}
		if (root instanceof TextView) {
			((TextView) root).setTypeface(typeface);
		} else if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				changeFonts(group.getChildAt(i), activity);
			}
		}
	}
}
