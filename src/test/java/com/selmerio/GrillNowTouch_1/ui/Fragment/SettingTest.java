/*
 * Drives the setting tab of a Robolectric-built MainActivity. It first toggles the temperature
 * unit twice and checks SettingUtility after each click, then opens the two ringtone pickers
 * through the picker helper. In each picker a ringtone radio button is clicked and the saved index
 * is read back from SettingUtility, while the shadow of the SettingFragment's mMediaPlayer shows
 * which raw sound was loaded for the preview. The steps depend on order: the fragment taken while
 * the temperature picker is open is reused for the timer picker, and its player must be stopped
 * once the picker's confirm button closes the dialog.
 */
package com.selmerio.GrillNowTouch_1.ui.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.selmerio.GrillNowTouch_1.Flow;
import com.selmerio.GrillNowTouch_1.HostApp;
import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility;
import com.selmerio.GrillNowTouch_1.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The setting tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class SettingTest {

    /**
     * Clicks the given button and returns whatever Flow.latestDialog reports afterwards, so the
     * caller gets the picker only if that click opened one.
     */
    private static Dialog picker(MainActivity main, int button) {
        main.findViewById(button).performClick();
        return Flow.latestDialog();
    }

    @Test
    public void theUnitToggleAndEachRingtoneChoiceAreSavedAndPreviewed() {
        Flow.idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the setting tab first, since the unit and alarm buttons are found on that
        // tab.
        main.findViewById(R.id.rb_index_setting).performClick();
        main.findViewById(R.id.bt_temperature_unit).performClick();
        assertEquals(SettingUtility.TempUnit.Fahrenheit, SettingUtility.getTemperatureUnit());
        // A second click flips the unit back, so the button toggles between two values.
        main.findViewById(R.id.bt_temperature_unit).performClick();
        assertEquals(SettingUtility.TempUnit.Celcius, SettingUtility.getTemperatureUnit());

        Dialog dialog = picker(main, R.id.bt_temperaturealarm);
        assertEquals("Temperature Alarm", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.rb_ringtone3).performClick();
        // The third radio button saves index 2 and, below, the second saves 1, so ringtone indexes
        // count from zero.
        assertEquals(2, SettingUtility.getTemperatureRingTone());
        // Position 2 in the fragment manager's list is taken to be the SettingFragment; the cast
        // fails if another fragment sits there.
        SettingFragment settings = (SettingFragment) main.getSupportFragmentManager().getFragments().get(2);
        assertEquals(R.raw.alarm_beep_03, shadowOf(settings.mMediaPlayer).getSourceResId());
        assertTrue(settings.mMediaPlayer.isPlaying());
        dialog.findViewById(R.id.bt_setting_ensure).performClick();
        assertFalse(dialog.isShowing());
        // Confirming must stop the preview sound as well as close the picker.
        assertFalse(settings.mMediaPlayer.isPlaying());

        dialog = picker(main, R.id.bt_timeralarm);
        assertEquals("Timer Alarm", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.rb_ringtone2).performClick();
        assertEquals(1, SettingUtility.getAlarmRingTone());
        // Choosing a timer ringtone leaves the temperature ringtone at 2, so the two choices are
        // stored apart.
        assertEquals(2, SettingUtility.getTemperatureRingTone());
        // The same player field is reloaded with the sound of the new choice.
        assertEquals(R.raw.alarm_beep_02, shadowOf(settings.mMediaPlayer).getSourceResId());
    }
}
