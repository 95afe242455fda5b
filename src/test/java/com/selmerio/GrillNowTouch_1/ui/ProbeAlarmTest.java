/*
 * Checks a probe panel of MainActivity while the test plays the device through the probe field.
 * Choosing a food and a doneness level sets the target that the panel shows, and readings sent
 * with probe.sendReadings open, keep or close an alarm dialog. Each alarm test reads the dialog
 * back through Flow.latestDialog, checks AlarmHandler.list_, the static list of open alarms with
 * their players, and checks the JSON the app wrote back through probe.written. The last two tests
 * cover an alarm with no playable sound and a notification raised while the screen is stopped.
 */
package com.selmerio.GrillNowTouch_1.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.selmerio.GrillNowTouch_1.Flow;
import com.selmerio.GrillNowTouch_1.HostApp;
import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInThermometer;

/** A probe panel's food and doneness target, and its alarm. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class ProbeAlarmTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own device and its own
     * log of written commands.
     */
    private final StandInThermometer probe = new StandInThermometer("Grill BT-1", "00:11:22:33:44:55");

    /**
     * Clicks the panel's show_view_dev_c view, runs Flow.idle, and returns the latest popup window
     * recorded by the application shadow.
     */
    private static PopupWindow openFoodPopup(MainActivity main) {
        main.findViewById(R.id.show_view_dev_c).performClick();
        Flow.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aBuiltInFoodAndADonenessChosenInThePopupBecomeThePanelsTarget() {
        MainActivity main = Flow.connect(probe, 40);
        PopupWindow popup = openFoodPopup(main);
        // Before any choice the popup shows the panel's starting food, target and level.
        assertEquals(List.of("Fish", "72°C", "WellDone"), HostApp.texts(popup.getContentView()));

        popup.getContentView().findViewById(R.id.bt_food_type1).performClick();
        assertFalse(popup.isShowing());
        FoodChoiceActivity choice = HostApp.next(main);
        GridView grid = choice.findViewById(R.id.gv_food_choice);
        // Tapping grid position 2 picks Beef, as the check below shows.
        Flow.tap(grid, 2);
        assertTrue(choice.isFinishing());
        // The result that FoodChoiceActivity set is fed back into main through its shadow; without
        // this step the panel never learns of the choice.
        shadowOf(main).receiveResult(choice.getIntent(), shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        Flow.idle();
        // Beef brings its own WellDone target of 68°C.
        assertTrue(HostApp.texts(main).containsAll(List.of("Beef", "68°C", "WellDone")));

        Flow.idle();
        popup = openFoodPopup(main);
        popup.getContentView().findViewById(R.id.rl_food_but).performClick();
        Flow.idle();
        Dialog target = Flow.latestDialog();
        // The dialog lists each doneness level of the chosen food with its temperature, then
        // Cancel.
        assertEquals(List.of("Target Temperature", "Rare", "52°C", "Medium Rare", "54°C", "Medium", "60°C",
                "Well Done", "68°C", "Cancel"), HostApp.texts(target));
        // Choosing Rare closes both the dialog and the popup and sets the panel to 52°C.
        target.findViewById(R.id.rl_rare).performClick();
        assertFalse(target.isShowing());
        assertFalse(popup.isShowing());
        assertTrue(HostApp.texts(main).containsAll(List.of("Beef", "52°C", "Rare")));
    }

    @Test
    public void theTargetRaisesTheAlarmWhichTwoDegreesBelowOrTheProbeOrOkOrBackCloses() {
        // Temperature ringtone index 2 is why alarm_beep_03 is expected below; the timer ringtone
        // is set to 0 so that using the wrong setting would show.
        SettingUtility.setTemperatureRingTone(2);
        SettingUtility.setAlarmRingTone(0);
        Flow.connect(probe, 70);
        probe.sendReadings(72);
        Dialog alarm = Flow.latestDialog();
        assertTrue(alarm.isShowing());
        assertEquals(List.of("needle P1 Finished", "OK"), HostApp.texts(alarm));
        // Raising the alarm also writes a JSON command naming p1 to the probe.
        assertTrue(probe.written().endsWith("{\"alarm\": \"p1\"}"));
        assertTrue(AlarmHandler.list_.get(0).mMediaPlayer.isPlaying());
        assertEquals(R.raw.alarm_beep_03, shadowOf(AlarmHandler.list_.get(0).mMediaPlayer).getSourceResId());

        // With the alarm raised at 72, a reading of 71 keeps it open while 70, two degrees lower,
        // closes it and empties AlarmHandler.list_.
        probe.sendReadings(71);
        assertTrue(alarm.isShowing());
        probe.sendReadings(70);
        assertFalse(alarm.isShowing());
        assertTrue(AlarmHandler.list_.isEmpty());

        probe.sendReadings(73);
        alarm = Flow.latestDialog();
        // The probe itself can close the alarm by sending alarm false.
        probe.send("{\"alarm\":false}");
        assertFalse(alarm.isShowing());

        // Dropping to 60 first lets the next 72 raise a fresh alarm.
        probe.sendReadings(60);
        probe.sendReadings(72);
        alarm = Flow.latestDialog();
        alarm.findViewById(R.id.bt_ensure).performClick();
        Flow.idle();
        assertFalse(alarm.isShowing());
        // Pressing OK writes alarm false back to the probe.
        assertTrue(probe.written().endsWith("{\"alarm\": false}"));

        probe.sendReadings(60);
        probe.sendReadings(72);
        alarm = Flow.latestDialog();
        // The player is kept before back is pressed, because its list entry is gone afterwards.
        MediaPlayer sound = AlarmHandler.list_.get(0).mMediaPlayer;
        alarm.onBackPressed();
        Flow.idle();
        assertFalse(alarm.isShowing());
        assertFalse(sound.isPlaying());
        assertTrue(AlarmHandler.list_.isEmpty());
    }

    @Test
    public void theAlarmShowsEvenWhenNoPlayerCanBeMade() {
        // Null media info means the shadow has no source it can load, so the dialog must appear
        // without any sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        Flow.connect(probe, 70);
        probe.sendReadings(72);
        assertEquals(List.of("needle P1 Finished", "OK"), HostApp.texts(Flow.latestDialog()));
    }

    @Test
    public void aStoppedScreenGetsANotificationThatStartingItClears() {
        ActivityController<MainActivity> controller = Flow.connectController(probe, 70);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The activity is paused and stopped before the reading, so the alarm arrives while the
        // screen is stopped.
        controller.pause().stop();
        probe.sendReadings(72);
        assertEquals(1, shadowOf(notifications).size());
        // Starting the activity again clears the one notification.
        controller.start();
        assertEquals(0, shadowOf(notifications).size());
    }
}
