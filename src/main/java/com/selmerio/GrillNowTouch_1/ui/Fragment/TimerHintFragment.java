/*
 * Shows the timer hint layout as a dialog; tapping the hint area closes it.
 */
package com.selmerio.GrillNowTouch_1.ui.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.selmerio.GrillNowTouch_1.R;

public class TimerHintFragment extends Dialog {


	public TimerHintFragment(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.fragment_timerhint);
		Window window = getWindow();
		window.findViewById(R.id.rl_hinit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancel();
					}
				});
	}

}
