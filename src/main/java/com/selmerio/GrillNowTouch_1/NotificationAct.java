/*
 * Shows and cancels a status-bar notification that opens MainActivity, and hosts a screen whose
 * checkbox stops a looping alarm sound. Both static methods use notification id 1, so cancel
 * removes only what notity posted. playTimer picks the ringtone from settings and loops it on the
 * alarm stream, keeping the player in mMediaPlayer, where the checkbox listener finds it.
 */
package com.selmerio.GrillNowTouch_1;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selmerio.GrillNowTouch_1.bean.SettingUtility;
import com.selmerio.GrillNowTouch_1.ui.MainActivity;

import java.io.IOException;

public class NotificationAct extends Activity {
	/**
	 * Null until playTimer runs; the checkbox listener checks for null before stopping it.
	 */
	MediaPlayer mMediaPlayer = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notity);
        CheckBox notityCb = (CheckBox) findViewById(R.id.not_checkBox1);
        notityCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Any change to the checkbox, checked or unchecked, stops a sound that is playing.
				if (mMediaPlayer != null) {
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.stop();
					}
				}
			}
		});
		try {
			playTimer();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	private void playTimer() throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {

		int ringTone = SettingUtility.getAlarmRingTone();
		int raw;
		// Setting values 0, 1 and 2 map to the three beep files; any other value falls back to the
		// first, so a setting of 5 plays alarm_beep_01.
		switch (ringTone) {
		case 0:
			raw = R.raw.alarm_beep_01;
			break;
		case 1:
			raw = R.raw.alarm_beep_02;
			break;
		case 2:
			raw = R.raw.alarm_beep_03;
			break;
		default:
			raw = R.raw.alarm_beep_01;
			break;
		}

		mMediaPlayer = MediaPlayer.create(this, raw);
		if (mMediaPlayer != null) {
			// create() returns a prepared player; stopping it here is why prepare() must run again
			// before start().
			mMediaPlayer.stop();
		}
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int streamVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_ALARM);// 获取当前闹铃音量
		// With the alarm volume at zero nothing is played, and the player is left stopped.
		if (streamVolume == 0) {
			return;
		}
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
		mMediaPlayer.setLooping(true);
		mMediaPlayer.prepare();
		mMediaPlayer.start();
	}
    /**
     * 取消通知
     */
    public static void cancel(Activity activity) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(1);
    }

    /**
     * 显示通知
     *
     */
    public static void notity(Activity activity) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification(
                R.drawable.ic_launcher, "通知测试", System.currentTimeMillis());
        // 指定PendintIntent
        PendingIntent intent = PendingIntent.getActivity(activity, 0,
        		new Intent(activity, MainActivity.class), 0);

        notification.setLatestEventInfo(activity, "温度", "通知信息内容",
                intent);
        manager.notify(1, notification);
    }
}
