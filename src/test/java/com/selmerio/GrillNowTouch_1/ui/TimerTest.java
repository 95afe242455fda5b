/*
 * Works the timer tab of MainActivity. Timers are added, one is chosen in the rg_timers group, set
 * by a touch on the TouchCircleView dial, and started, and Flow.advance moves the clock until an
 * alarm appears. The helpers are used in this order: timerTab switches tabs and closes a hint
 * dialog if one is showing, dial fetches the dial from rl_time_content, and dragToThreeOClock sets
 * it. The tests check that an alarm fires exactly at the timer's total and plays the alarm
 * ringtone rather than the temperature one. They also check that it outlives probe readings and a
 * recreated activity, and that timers persist in TimerImpl across activities.
 */
package com.selmerio.GrillNowTouch_1.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.selmerio.GrillNowTouch_1.Flow;
import com.selmerio.GrillNowTouch_1.HostApp;
import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility;
import com.selmerio.GrillNowTouch_1.bean.impl.TimerImpl;
import com.selmerio.GrillNowTouch_1.entities.Timer;
import com.selmerio.GrillNowTouch_1.ui.view.TouchCircleView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.StandInThermometer;

/** The timers, and their alarm beside a probe's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class TimerTest {

    /**
     * A hint dialog may cover the tab; it is closed only when Flow.latestDialog returns one that
     * is showing, so calls with no hint pass straight through.
     */
    private static MainActivity timerTab(MainActivity main) {
        main.findViewById(R.id.rb_index_timer).performClick();
        Flow.idle();
        Dialog hint = Flow.latestDialog();
        if (hint != null && hint.isShowing()) {
            hint.findViewById(R.id.rl_hinit).performClick();
        }
        return main;
    }

    private static TouchCircleView dial(MainActivity main) {
        // The dial is taken as the first child of rl_time_content; the cast fails if another view
        // comes first.
        return (TouchCircleView) ((ViewGroup) main.findViewById(R.id.rl_time_content)).getChildAt(0);
    }

    /** Drags to three o'clock, a quarter turn: 900 s. */
    private static void dragToThreeOClock(TouchCircleView dial) {
        // A single ACTION_DOWN, with no move or up, 100 px right of the dial's midpoint at the
        // same height, is the whole gesture.
        long now = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                dial.getMidPointX() + 100, dial.getMidPointY(), 0));
    }

    @Test
    public void aDialSetTimerFinishesItsAlarmOutlivesProbeReadingsAndClosesOnOk() {
        StandInThermometer probe = new StandInThermometer("Grill BT-1", "00:11:22:33:44:55");
        // The temperature ringtone at 0 and the alarm ringtone at 1 let the check below tell which
        // setting the timer alarm used; index 1 plays alarm_beep_02.
        SettingUtility.setTemperatureRingTone(0);
        SettingUtility.setAlarmRingTone(1);
        ActivityController<MainActivity> controller = Flow.connectController(probe, 40);
        MainActivity main = timerTab(controller.get());
        main.findViewById(R.id.bt_addnew_timer).performClick();
        Flow.idle();
        RadioGroup timers = main.findViewById(R.id.rg_timers);
        assertEquals(List.of("1"), HostApp.texts(timers));
        timers.getChildAt(0).performClick();
        dragToThreeOClock(dial(main));
        // 900 s for a quarter turn means a full turn of the dial stands for 3600 s.
        assertEquals(900, dial(main).mCurrentTimer.total);

        main.findViewById(R.id.bt_starttimer).performClick();
        // No alarm after 899 s and one after the 900th second, so the timer fires exactly at its
        // total.
        Flow.advance(899);
        assertTrue(AlarmHandler.list_.isEmpty());
        Flow.advance(1);
        Dialog alarm = Flow.latestDialog();
        assertEquals(List.of("Timer 1 Finished", "OK"), HostApp.texts(alarm));
        MediaPlayer sound = AlarmHandler.list_.get(0).mMediaPlayer;
        assertTrue(sound.isPlaying());
        assertEquals(R.raw.alarm_beep_02, shadowOf(sound).getSourceResId());

        // A probe reading must leave the timer alarm open.
        probe.sendReadings(41);
        assertTrue(alarm.isShowing());
        alarm.findViewById(R.id.bt_ensure).performClick();
        assertFalse(alarm.isShowing());
        assertFalse(sound.isPlaying());

        // Stopping the activity and reading through a new TimerImpl shows that the total set on
        // the dial reached storage.
        controller.pause().stop();
        assertEquals(900, new TimerImpl(RuntimeEnvironment.getApplication()).getTimers().get(0).total);
    }

    @Test
    public void aHiddenTimerFinishingLeavesTheShownOneRunningAtOneSecondASecond() {
        Flow.idle();
        MainActivity main = timerTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.bt_addnew_timer).performClick();
        main.findViewById(R.id.bt_addnew_timer).performClick();
        RadioGroup timers = main.findViewById(R.id.rg_timers);
        timers.getChildAt(0).performClick();
        dragToThreeOClock(dial(main));
        main.findViewById(R.id.bt_starttimer).performClick();
        // Timer 1 runs 100 s before timer 2 starts, so 800 s later timer 1 finishes while timer 2,
        // shown on the dial, stands at 800 of 900.
        Flow.advance(100);
        timers.getChildAt(1).performClick();
        dragToThreeOClock(dial(main));
        main.findViewById(R.id.bt_starttimer).performClick();
        Flow.advance(800);
        assertEquals(List.of("Timer 1 Finished", "OK"), HostApp.texts(Flow.latestDialog()));
        assertEquals(Timer.Runing, dial(main).mCurrentTimer.state);
        assertEquals(800, dial(main).mCurrentTimer.current);

        // After OK, switching to timer 1 and back to timer 2 must not speed timer 2 up: 50 more
        // seconds take it from 800 to exactly 850.
        Flow.latestDialog().findViewById(R.id.bt_ensure).performClick();
        timers.getChildAt(0).performClick();
        timers.getChildAt(1).performClick();
        Flow.advance(50);
        assertEquals(850, dial(main).mCurrentTimer.current);
    }

    @Test
    public void aTurnedScreenKeepsOneTickAndOneAlarmPerTimer() {
        Flow.idle();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = timerTab(controller.get());
        main.findViewById(R.id.bt_addnew_timer).performClick();
        ((RadioGroup) main.findViewById(R.id.rg_timers)).getChildAt(0).performClick();
        dragToThreeOClock(dial(main));
        main.findViewById(R.id.bt_starttimer).performClick();
        Flow.advance(100);
        // After recreation the timer must still have 800 s left: no alarm at 799, and exactly one
        // alarm at 800.
        controller.recreate();
        Flow.advance(799);
        assertTrue(AlarmHandler.list_.isEmpty());
        Flow.advance(1);
        assertEquals(1, AlarmHandler.list_.size());
    }

    @Test
    public void savedTimersReloadWithTheTabAndRemoveDeletesThem() {
        Flow.idle();
        MainActivity main = timerTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.bt_addnew_timer).performClick();
        main.findViewById(R.id.bt_addnew_timer).performClick();

        // A second activity reloads from storage the two timers the first activity added.
        main = timerTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        RadioGroup timers = main.findViewById(R.id.rg_timers);
        assertEquals(List.of("1", "2"), HostApp.texts(timers));
        timers.getChildAt(0).performClick();
        // Removing the selected first timer leaves one button, reading 1, and one stored timer.
        main.findViewById(R.id.bt_remove_timer).performClick();
        Flow.idle();
        assertEquals(List.of("1"), HostApp.texts(timers));
        assertEquals(1, new TimerImpl(RuntimeEnvironment.getApplication()).getTimers().size());
    }
}
