/*
 * Shows the settings screen, with a toggle for the temperature unit and two buttons that open the
 * same ringtone picker dialog, one for the temperature alarm and one for the timer alarm. The
 * toggle and the radio choices write straight to SettingUtility. CreateAlarmDialog builds both
 * dialogs; its type argument picks which stored ringtone is read and written. Each radio pick
 * plays a preview through the shared mMediaPlayer field, which play() replaces on every pick and
 * the dialog's confirm button stops.
 */
package com.selmerio.GrillNowTouch_1.ui.Fragment;

import android.app.Dialog;
import android.app.Service;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.Tool;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility.TempUnit;

import java.io.IOException;

public class SettingFragment extends BaseFragment implements
		View.OnClickListener {
	Button btTemperaturealarm;
	Button btTimeralarm;
	ToggleButton tgUnit;

	/**
	 * Type codes passed to CreateAlarmDialog and captured by its listeners; any value other than
	 * TYPE_TEMPERATUREALARM is handled as the timer alarm.
	 */
	private int TYPE_TEMPERATUREALARM = 1;
	private int TYPE_TIMERALARM = 2;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container,
				false);
		Tool.changeFonts(view, getActivity());
		return view;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		tgUnit = (ToggleButton) view.findViewById(R.id.bt_temperature_unit);
		btTemperaturealarm = (Button) view
				.findViewById(R.id.bt_temperaturealarm);
		btTimeralarm = (Button) view.findViewById(R.id.bt_timeralarm);
		// The three views must be found first, because initialize() reads and attaches listeners
		// to them.
		initialize();
	}

	private void initialize() {
		// Checked means Celsius, so any stored unit other than Fahrenheit shows as checked; the
		// state is set before the listener is attached, so showing the saved unit does not write
		// it back.
		tgUnit.setChecked((SettingUtility.getTemperatureUnit() != TempUnit.Fahrenheit));
		tgUnit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SettingUtility.setTemperatureUnit(isChecked ? TempUnit.Celcius : TempUnit.Fahrenheit);
			}
		});
		btTemperaturealarm.setOnClickListener(this);
		btTimeralarm.setOnClickListener(this);
	}

	/**
	 * One listener serves both alarm buttons, told apart by view identity; other views are
	 * ignored.
	 */
	public void onClick(View view) {
		if (view == btTemperaturealarm) {
			setupTemperaturealarm();
		} else if (view == btTimeralarm) {
			setupTimeralarm();
		}
	}

	private void setupTemperaturealarm() {
		CreateAlarmDialog(TYPE_TEMPERATUREALARM);
	}

	private void setupTimeralarm() {
		CreateAlarmDialog(TYPE_TIMERALARM);
	}

	/**
	 * Reads the stored ringtone for the chosen alarm, preselects it, then lets each radio pick
	 * preview and save a new one; the dialog is shown at the top of the screen until confirmed.
	 */
	private void CreateAlarmDialog(final int type) {
		int value = 0;
		if (type == TYPE_TEMPERATUREALARM) {
			value = SettingUtility.getTemperatureRingTone();
		} else {
			value = SettingUtility.getAlarmRingTone();
		}
		final Dialog mDialog = new Dialog(getActivity(),
				R.style.style_setting_alarm);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.setting_alarm_layout, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		String sTitle = (type == TYPE_TEMPERATUREALARM ? getResources()
				.getString(R.string.setting_temperaturealarm) : getResources()
				.getString(R.string.setting_timeralarm));
		tvTitle.setText(sTitle);

		// Stored values 0, 1 and 2 map to rb_ringtone1 to rb_ringtone3; any other value leaves -1,
		// which RadioGroup.check treats as clearing the selection. The check runs before the
		// listener is attached, so opening the dialog neither plays a preview nor rewrites the
		// setting.
		int id = -1;
		if (value == 0) {
			id = R.id.rb_ringtone1;
		} else if (value == 1) {
			id = R.id.rb_ringtone2;
		} else if (value == 2) {
			id = R.id.rb_ringtone3;
		}
		((RadioGroup) view.findViewById(R.id.rg_ringtone)).check(id);
		((RadioGroup) view.findViewById(R.id.rg_ringtone))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each branch previews sample n and stores n - 1: picking rb_ringtone2
						// plays alarm_beep_02 and saves 1. Playback errors are only printed, so
						// the choice is saved even when the preview fails.
						if (checkedId == R.id.rb_ringtone1) {
							try {
								play(type, 1);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (type == TYPE_TEMPERATUREALARM) {
								SettingUtility.setTemperatureRingTone(0);
							} else {
								SettingUtility.setAlarmRingTone(0);
							}
						} else if (checkedId == R.id.rb_ringtone2) {

							try {
								play(type, 2);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

							if (type == TYPE_TEMPERATUREALARM) {
								SettingUtility.setTemperatureRingTone(1);
							} else {
								SettingUtility.setAlarmRingTone(1);
							}

						} else if (checkedId == R.id.rb_ringtone3) {
							try {
								play(type, 3);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (type == TYPE_TEMPERATUREALARM) {
								SettingUtility.setTemperatureRingTone(2);
							} else {
								SettingUtility.setAlarmRingTone(2);
							}

						}
					}
				});
		view.findViewById(R.id.bt_setting_ensure).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The preview may still be playing when the user confirms, so it is
						// stopped before the dialog closes.
						if (mMediaPlayer != null) {
							mMediaPlayer.stop();
						}
						mDialog.cancel();
					}
				});
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.TOP);

		mDialog.setContentView(view);
		mDialog.show();
	}

	/**
	 * Holds the latest preview player; shared by play() and the confirm button of whichever dialog
	 * is open.
	 */
	MediaPlayer mMediaPlayer = null;

	/**
	 * Only id selects the sample: 1 gives alarm_beep_01, 2 gives alarm_beep_02, any other value
	 * alarm_beep_03.
	 */
	private void play(int type, int id) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		int resid = R.raw.alarm_beep_01;
		if (id == 1) {
			resid = R.raw.alarm_beep_01;
		} else if (id == 2) {
			resid = R.raw.alarm_beep_02;
		} else {
			resid = R.raw.alarm_beep_03;
		}

		// Stops and releases the previous preview first, so two samples never overlap when the
		// choice changes quickly.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		}

		// MediaPlayer.create returns null when the resource cannot be loaded, which is why the
		// start below checks for null.
		mMediaPlayer = MediaPlayer.create(getActivity(), resid);

		AudioManager audioManager = (AudioManager) getActivity()
				.getSystemService(Service.AUDIO_SERVICE);
		// only preview the ringtone when the alarm stream is not muted
		if (mMediaPlayer != null && audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
			mMediaPlayer.setLooping(false);
			mMediaPlayer.start();
		}
	}
}
