/*
 * Raises alarms as modal dialogs that loop a chosen beep on the alarm stream, and removes them
 * again by flag. Each dialog is kept together with its player in a static list, so any caller can
 * later end them through cancel(String); cancel_alarm also clears the status notification. Show is
 * the full entry point: it opens the dialog, posts a notification when the given activity is not
 * started, and writes an optional string to the Bluetooth service. notity and cancel() share
 * notification id 1, so each posting replaces the previous one.
 */
package com.selmerio.GrillNowTouch_1.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selmerio.GrillNowTouch_1.App;
import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility;
import com.selmerio.GrillNowTouch_1.service.BluetoothService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlarmHandler {

	/**
	 * One entry per dialog that is shown and not yet cancelled; several entries may share a flag,
	 * and cancelling that flag removes all of them.
	 */
	static List<info> list_ = new ArrayList<info>();
	@SuppressWarnings("deprecation")
	public static void ShowTimerDialog(final Activity activity,String alermMessage,final String flag) {
		View view = View.inflate(activity, R.layout.dialog_alarm_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_message);
		tv.setText(alermMessage);
		final Dialog alermDialog = new Dialog(activity, R.style.style_setting_alarm);				
		alermDialog.setContentView(view);
		// May be null when the player could not be created or prepared; cancel(String) checks for
		// null before stopping or releasing it.
		MediaPlayer mMediaPlayer =	playTimer(activity, flag);
		AlarmHandler.info mod = new info();
		mod.flag = flag;
		mod.alermDialog = alermDialog;
		mod.mMediaPlayer = mMediaPlayer;
		list_.add(mod);
		view.findViewById(R.id.bt_ensure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlarmHandler.cancel(flag);
			}
		});

		// Runs for the ensure button, the back key and cancel(), and tells a connected device to
		// switch its alarm off each time. After the back key it also silences the alarm and drops
		// it from the list, as the ensure button does.
		alermDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				AlarmHandler.cancel(flag);
				BluetoothService service = App.getInstance().getService();
				if (service != null) {
					if (service.isConnect()) {
						service.writeValue("ffe5", "ffe9", "{\"alarm\": false}");
					}
				}
			}
		});

		// Touches outside the dialog are ignored, so the alarm ends only through the ensure
		// button, the back key or cancel(String).
		alermDialog.setCanceledOnTouchOutside(false);
		alermDialog.show();
	}
	@SuppressWarnings("deprecation")
	public static void cancel(String flag) {
		// "all" matches every alarm. Removal goes through the iterator because calling list_.remove
		// inside a for-each loop would throw ConcurrentModificationException.
		for (Iterator<AlarmHandler.info> it = list_.iterator(); it.hasNext();) {
			AlarmHandler.info e = it.next();
			// TextUtils.equals treats two nulls as equal, so cancel(null) matches every alarm
			// raised with a null flag.
			if ("all".equals(flag) || TextUtils.equals(e.flag, flag)) {
				// Cancelling the dialog also fires the OnCancelListener set in ShowTimerDialog.
				e.alermDialog.cancel();
				if (e.mMediaPlayer!=null &&e.mMediaPlayer.isPlaying()) {
					e.mMediaPlayer.stop();
				} 
				// Release happens whether or not the player was playing, so a player left stopped
				// because the alarm volume was zero is freed too.
				if (e.mMediaPlayer != null) {
					e.mMediaPlayer.release();
				}
				it.remove();
			}
		}
	}

	public static class info  {
		public String flag;
		public Dialog alermDialog;
		MediaPlayer mMediaPlayer;
	}


	private static MediaPlayer playTimer(Activity mContext, String flag) {
		// A probe alarm carries the probe's name as its flag; a timer alarm carries none.
		int ringTone = flag == null ? SettingUtility.getAlarmRingTone() : SettingUtility.getTemperatureRingTone();
		int resID;
		// Settings 0, 1 and 2 pick the first, second and third beep; any other stored value falls
		// back to the first.
		switch (ringTone) {
		case 0:
			resID = R.raw.alarm_beep_01;
			break;
		case 1:
			resID = R.raw.alarm_beep_02;
			break;
		case 2:
			resID = R.raw.alarm_beep_03;
			break;
		default:
			resID = R.raw.alarm_beep_01;
			break;
		}

		MediaPlayer mMediaPlayer = MediaPlayer.create(mContext, resID);

		if (mMediaPlayer != null) {
			// MediaPlayer.create returns a player that is already prepared; after this stop it
			// must be prepared again, and the prepare call below does that before start.
			mMediaPlayer.stop();
		}

		AudioManager mAudioManager = (AudioManager) mContext
				.getSystemService(Activity.AUDIO_SERVICE);

		// only ring when the alarm stream is audible and a player was made
		if (mMediaPlayer != null && mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			mMediaPlayer.setLooping(true);
			try {
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			}
			catch (Exception e) {

				// On failure the caller gets null, so the dialog shows without sound and cancel
				// skips the player.
				return null;

			}
		}
		// When the alarm volume is zero this is a stopped, silent player rather than null.
		return mMediaPlayer;
	}

	public static void Show(BaseActivity activity,String alermMessage,String sendString,String flag){
		AlarmHandler.ShowTimerDialog(activity,alermMessage,flag);
		// getIsStart is true only between the activity's onStart and onStop, so the notification
		// is posted only outside that span.
		if (!activity.getIsStart()) {
			AlarmHandler.notity(activity,alermMessage);
		}
		BluetoothService service = App.getInstance().getService();
		// Unlike the cancel listener, this makes no connection check; a null sendString skips the
		// write.
		if (service != null && sendString != null) {
			service.writeValue("ffe5", "ffe9", sendString);
		}
	}

	public static void cancel_alarm(String flag){
		cancel(flag);
		cancel();
	}

	public static void cancel(){
		NotificationManager nm = (NotificationManager) App.getInstance().getApplicationContext().getSystemService(Activity.NOTIFICATION_SERVICE);
		// Clears only the notification with id 1, the one notity posts.
		nm.cancel(1);
	}

	public static void notity(Activity activity,String alermMessage){
		NotificationManager nm = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);

		// Tapping the notification opens MainActivity; posting again under id 1 replaces an
		// earlier alarm notification.
		Notification nf = new Notification(R.drawable.ic_launcher, alermMessage,
				System.currentTimeMillis());
				nf.setLatestEventInfo(activity, alermMessage, "", PendingIntent.getActivity(activity,
						0, new Intent(activity, MainActivity.class), 0));
		nm.notify(1, nf);
	}
}
