/*
 * Runs several countdown timers on one screen: each stored Timer gets a numbered radio button and
 * its own TouchCircleView, and picking a button swaps that view into rlContent and syncs the start
 * toggle to the timer's state. A Handler loop started in initTimer ticks once a second; checkTimer
 * advances every running timer in mTimers and posts a finish message that resets the shown view
 * and raises an alarm. Timers are loaded from TimerImpl in onCreate, written back on add, reset
 * and onPause, and deleted on remove. The field mCurrentTimer, checkedId and the map of views
 * keyed by Uid must stay in step across these steps.
 */
package com.selmerio.GrillNowTouch_1.ui.Fragment;

import android.app.Dialog;
import android.app.Service;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.trinea.android.common.util.ArrayUtils;

import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.Tool;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility;
import com.selmerio.GrillNowTouch_1.bean.impl.TimerImpl;
import com.selmerio.GrillNowTouch_1.entities.Timer;
import com.selmerio.GrillNowTouch_1.ui.AlarmHandler;
import com.selmerio.GrillNowTouch_1.ui.BaseActivity;
import com.selmerio.GrillNowTouch_1.ui.view.TouchCircleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TimerFragment extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	RelativeLayout rlContent;

	TouchCircleView mTouchCircleView;

	ToggleButton btStart;
	Button btRest;

	RadioGroup rgTimers;

	Button buttons_ADD;
	Button buttons_Remove;

	LayoutInflater mLayoutInflater;

	Timer mCurrentTimer;

	/**
	 * Id of the selected radio button; kept across view recreation so initTimer can reselect the
	 * same timer.
	 */
	int checkedId = -1;
	TimerImpl timerImpl;
	/**
	 * One circle view per timer, keyed by Uid; filled by addTimer and read when switching,
	 * deleting or rebuilding the screen.
	 */
	Map<String, TouchCircleView> mTouchCircleViews = null;

	List<Timer> mTimers = new ArrayList<Timer>();

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 is the one-second tick; what 2 reports a finished timer, with its 1-based
			// index in arg1 and the timer in obj.
			if (msg.what == 1) {
				// Both messages run on the main thread, so checkTimer and the finish handling
				// never interleave with view changes.
				checkTimer();
			} else if (msg.what == 2) {
				// Only the shown view is reset and stopped, and only when it shows that timer.
				boolean shown = mTouchCircleView != null && mTouchCircleView.mCurrentTimer == msg.obj;
				if (shown) {
					mTouchCircleView.reset();
				}
				AlarmHandler.Show(
						((BaseActivity) getActivity()),
						String.format("Timer %d Finished", msg.arg1), null,
						null);
				if (shown) {
					// Unchecking the toggle also fires onCheckedChanged, which stops the shown
					// view and marks its timer Stoped.
					btStart.setChecked(false);
				}
			}

		}

	};
	// ticks every second while the fragment is alive
	Runnable timerRunnable = new Runnable() {

		@Override
		public void run() {
			// The tick is sent before the repost, so the first tick arrives one second after
			// initTimer posts this runnable.
			mHandler.sendEmptyMessage(1);
			mHandler.postDelayed(this, 1000);
		}
	};

	boolean start = false;

	boolean ishow = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timerImpl = new TimerImpl(getActivity());
		mTimers.addAll(timerImpl.getTimers());
		mTouchCircleViews = new HashMap<String, TouchCircleView>();
	}

	/**
	 * Counts in one-second ticks: a running timer with total 3 goes 0 to 1 to 2 to 3 and finishes
	 * on the third tick, because the increment comes before the check in the same pass. Timers
	 * with total 0 never advance or finish; a finished timer is set to Stoped at once, so it is
	 * reported only once.
	 */
	private void checkTimer() {
		if (ArrayUtils.isEmpty(mTimers)) {
			return;
		}
		for (Timer timer : mTimers) {
			if (timer.total > 0 && timer.state == Timer.Runing) {
				timer.current++;
			}
			if (timer.state == Timer.Runing && timer.current > 0 && timer.total > 0
					&& timer.current >= timer.total) {
				timer.state = Timer.Stoped;

				Message msg = mHandler.obtainMessage(2);
				msg.arg1 = timer.index;
				msg.obj = timer;
				mHandler.sendMessage(msg);
			}
		}
	}

	MediaPlayer mMediaPlayer = null;
	Dialog alermDialog = null;

	/**
	 * Looping alarm for a finished timer, using the timer ringtone setting; a stored value outside
	 * 0 to 2 keeps alarm_beep_01.
	 */
	private void playTimer() throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {

		int value = SettingUtility.getAlarmRingTone();
		int resid = R.raw.alarm_beep_01;
		if (value == 0) {
			resid = R.raw.alarm_beep_01;
		} else if (value == 1) {
			resid = R.raw.alarm_beep_02;
		} else if (value == 2) {
			resid = R.raw.alarm_beep_03;
		}

		mMediaPlayer = MediaPlayer.create(getActivity(), resid);
		if (mMediaPlayer != null) {
			// After stop() the player must be prepared again before it can start, which the branch
			// below does once the stream type is set.
			mMediaPlayer.stop();
		}
		AudioManager audioManager = (AudioManager) getActivity()
				.getSystemService(Service.AUDIO_SERVICE);
		if (mMediaPlayer != null && audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			mMediaPlayer.setLooping(true);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		}
	}

	/**
	 * The second argument is not read; index is shown as the 1-based timer number.
	 */
	public void ShowTimerDialog(int index, boolean b) {

		View view = View.inflate(getActivity(), R.layout.dialog_alarm_layout,
				null);
		TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
		tvMessage.setText(String.format("Timer %d Finished", index));
		alermDialog = new Dialog(getActivity(), R.style.style_setting_alarm);
		alermDialog.setContentView(view);

		alermDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
		// This second setType call replaces the first, so the window ends up as TYPE_SYSTEM_ALERT.
		alermDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		view.findViewById(R.id.bt_ensure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alermDialog.cancel();
						if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
						}
						ishow = false;
					}
				});
		// A touch outside the dialog does not dismiss it, so the looping sound is stopped through
		// the confirm button.
		alermDialog.setCanceledOnTouchOutside(false);
		alermDialog.show();
		// The dialog is already shown, so it stays even when playTimer fails and only prints the
		// error.
		try {
			playTimer();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_timer, container, false);
		mLayoutInflater = inflater;
		Tool.changeFonts(view, getActivity());
		return view;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		rlContent = (RelativeLayout) view.findViewById(R.id.rl_time_content);
		btStart = (ToggleButton) view.findViewById(R.id.bt_starttimer);
		rgTimers = (RadioGroup) view.findViewById(R.id.rg_timers);

		btRest = (Button) view.findViewById(R.id.bt_resettimer);

		buttons_ADD = (Button) view.findViewById(R.id.bt_addnew_timer);
		buttons_Remove = (Button) view.findViewById(R.id.bt_remove_timer);

		buttons_ADD.setOnClickListener(this);
		buttons_Remove.setOnClickListener(this);
		btRest.setOnClickListener(this);

		initTimer();

		rgTimers.setOnCheckedChangeListener(this);
		btStart.setOnCheckedChangeListener(this);

	}

	/**
	 * With no stored timers, one fresh Reset timer with total 0 is shown in a new view. Otherwise
	 * a button and view are built for each stored timer and the first becomes current; the radio
	 * listener is attached only after this method, so rgTimers.check here does not run
	 * onCheckedChanged.
	 */
	private void initTimer() {
		if (ArrayUtils.isEmpty(mTimers)) {
			Timer timer = new Timer();
			timer.current = 0;
			timer.total = 0;
			timer.state = Timer.Reset;
			// Uid is a random UUID with its dashes removed, used as the key in mTouchCircleViews
			// and for deleting from storage.
			timer.Uid = UUID.randomUUID().toString().replace("-", "");
			mTouchCircleView = new TouchCircleView(getActivity());
			mTouchCircleView.init(timer);
			if (rlContent.getChildCount() != 0) {
				rlContent.removeAllViews();
			}
			rlContent.addView(mTouchCircleView);
			mCurrentTimer = timer;
		} else {
			for (int i = 0; i < mTimers.size(); i++) {
				addTimer(i, mTimers.get(i));
			}

			mCurrentTimer = mTimers.get(0);
			if (checkedId != -1) {
				rgTimers.check(checkedId);
			}

			if (rlContent.getChildCount() != 0) {
				rlContent.removeAllViews();
			}

			if (mTouchCircleViews.size() != 0) {
				mTouchCircleView = mTouchCircleViews.get(mCurrentTimer.Uid);
			}

			rlContent.addView(mTouchCircleView);
		}
		// Starts the one-second tick loop; onDestroyView removes it, so a new view starts the only
		// one.
		mHandler.postDelayed(timerRunnable, 1000);
		mTouchCircleView.init(mCurrentTimer);
		mTouchCircleView.onTimer(true);
	}

	/**
	 * Timer i gets index i + 1, and its button shows that number, so the first timer is labelled
	 * 1. The timer is kept as the button's tag, which onCheckedChanged and deleteTimer read back.
	 */
	private void addTimer(int i, Timer timer) {
		if (timer == null) {
			return;
		}

		timer.index = (i + 1);
		RadioButton rb = (RadioButton) mLayoutInflater.inflate(
				R.layout.itextview_view, null);
		rb.setText(String.valueOf(i + 1));

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = 5;
		layoutParams.rightMargin = 5;
		rb.setTag(timer);
		rgTimers.addView(rb, layoutParams);
		// Only the first button ever added becomes the default selection.
		if (checkedId == -1) {
			checkedId = rb.getId();
		}

		TouchCircleView mTouchCircleView = new TouchCircleView(getActivity());
		mTouchCircleView.init(timer);
		mTouchCircleViews.put(timer.Uid, mTouchCircleView);
	}

	/**
	 * Removes the selected timer from the list, storage, radio group and its view, then renumbers
	 * the rest: deleting timer 2 of 3 turns the old 3 into 2. Checking the first remaining button
	 * runs onCheckedChanged, which shows that timer; with none left, an empty circle view is shown
	 * instead.
	 */
	private void deleteTimer() {
		if (mCurrentTimer == null || rgTimers == null
				|| rgTimers.getChildCount() == 0) {
			return;
		}
		if (mCurrentTimer != null) {
			View rb = rgTimers.findViewById(checkedId);
			mTimers.remove(mCurrentTimer);
			timerImpl.delete(mCurrentTimer.Uid);
			rgTimers.removeView(rb);
			TouchCircleView circleView = mTouchCircleViews
					.get(mCurrentTimer.Uid);
			if (circleView != null) {
				circleView.stop();
				circleView.reset();
			}
			mCurrentTimer = null;

			// renumber the remaining timer buttons
			if (rgTimers.getChildCount() > 0) {
				for (int i = 0; i < rgTimers.getChildCount(); i++) {
					((RadioButton) rgTimers.getChildAt(i)).setText(String
							.valueOf(i + 1));
					((Timer) rgTimers.getChildAt(i).getTag()).index = i + 1;
				}
			}
			if (rgTimers.getChildCount() > 0) {
				rgTimers.check(rgTimers.getChildAt(0).getId());
			} else {
				TouchCircleView mCircleView = new TouchCircleView(getActivity());
				mCircleView.stop();
				if (rlContent.getChildCount() != 0) {
					rlContent.removeAllViews();
				}
				rlContent.addView(mCircleView);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			mTouchCircleView.start();
			mTouchCircleView.mCurrentTimer.state = Timer.Runing;
		} else {
			mTouchCircleView.stop();
			mTouchCircleView.mCurrentTimer.state = Timer.Stoped;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the tick loop so a recreated view does not add a second one.
		mHandler.removeCallbacks(timerRunnable);
	}

	public void onPause() {
		super.onPause();
		onSaveTimers();
	}

	/**
	 * Passes every listed timer to timerImpl.insert so progress and state survive the pause; an
	 * empty list writes nothing.
	 */
	private void onSaveTimers() {
		if (ArrayUtils.isEmpty(mTimers)) {
			return;
		}

		for (Timer timer : mTimers) {
			timerImpl.insert(timer);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == buttons_ADD) {
			// A new timer is stored at once, and its index equals the new list size, so the button
			// label follows the last one.
			Timer timer = new Timer();
			timer.current = 0;
			timer.total = 0;
			timer.state = Timer.Reset;
			timer.Uid = UUID.randomUUID().toString().replace("-", "");
			mTimers.add(timer);
			timerImpl.insert(timer);
			addTimer(mTimers.size() - 1, timer);
		} else if (v == buttons_Remove) {
			deleteTimer();
		} else if (v == btRest) {
			if (mTouchCircleView != null) {
				mTouchCircleView.reset();
				// The reset timer is written straight back so storage matches the view.
				timerImpl.insert(mTouchCircleView.mCurrentTimer);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The id is stored first so initTimer can restore this selection after the view is
		// recreated.
		this.checkedId = checkedId;
		RadioButton rb = (RadioButton) rgTimers.findViewById(checkedId);
		mCurrentTimer = (Timer) rb.getTag();
		if (mTouchCircleView != null) {
			mTouchCircleView.onTimer(true);
		}
		if (rlContent.getChildCount() != 0) {
			rlContent.removeAllViews();
		}
		mTouchCircleView = mTouchCircleViews.get(mCurrentTimer.Uid);
		rlContent.addView(mTouchCircleView);
		mTouchCircleView.init((Timer) rb.getTag());
		// When setChecked changes the toggle, its listener also runs and starts or stops the newly
		// shown view.
		if (mCurrentTimer.state == Timer.Runing) {
			btStart.setChecked(true);
			mTouchCircleView.onTimer(false);
		} else {
			btStart.setChecked(false);
			mTouchCircleView.onTimer(true);
		}
	}
}
