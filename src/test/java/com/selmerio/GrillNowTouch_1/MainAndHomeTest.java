/*
 * Drives MainActivity without a live link, either through the scan screen's test button or built
 * directly. The tests cover tab switching across the four pages of the ViewPager, the one-time
 * timer hint, the wake lock and the back-key exit prompt, the placeholder probes, and the refresh
 * button returning to the scan screen. One case connects a real probe first to check that refresh
 * disconnects it and clears the saved address.
 */
package com.selmerio.GrillNowTouch_1;

import static com.selmerio.GrillNowTouch_1.Flow.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.selmerio.GrillNowTouch_1.ui.Fragment.TimerHintFragment;
import com.selmerio.GrillNowTouch_1.ui.InitializeBlutoothActivity;
import com.selmerio.GrillNowTouch_1.ui.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import standin.StandInThermometer;

/** The main screen, the home tab and the about tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class MainAndHomeTest {

    /**
     * Taps the scan screen's test button and builds the MainActivity that the tap asked for, so
     * the home tab opens with no device connected.
     */
    private static MainActivity testMode() {
        InitializeBlutoothActivity scan = Flow.scanScreen();
        scan.findViewById(R.id.bt_test).performClick();
        return HostApp.next(scan);
    }

    @Test
    public void tabsSwitchPagesAndTheTimerHintShowsOnlyTheFirstTime() {
        MainActivity main = testMode();
        ViewPager pager = main.findViewById(R.id.vp_indexpager);
        ((RadioButton) main.findViewById(R.id.rb_index_timer)).performClick();
        assertEquals(1, pager.getCurrentItem());
        Dialog hint = Flow.latestDialog();
        assertTrue(hint instanceof TimerHintFragment && hint.isShowing());
        // Tapping the hint's layout dismisses it.
        hint.findViewById(R.id.rl_hinit).performClick();
        assertFalse(hint.isShowing());

        ((RadioButton) main.findViewById(R.id.rb_index_setting)).performClick();
        assertEquals(2, pager.getCurrentItem());
        ((RadioButton) main.findViewById(R.id.rb_index_about)).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(HostApp.texts(main).contains("Version 1.0"));
        ((RadioButton) main.findViewById(R.id.rb_index_timer)).performClick();
        // The latest dialog is still the same hidden hint object, which shows that a second visit
        // to the timer tab opened no new hint.
        assertSame(hint, Flow.latestDialog());
        assertFalse(hint.isShowing());
        ((RadioButton) main.findViewById(R.id.rb_index_home)).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theScreenStaysAwakeWhileShownAndBackAsksToExit() {
        // Runs queued main-looper work, such as delivering the bound service, before the screen is
        // built.
        idle();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The screen holds a wake lock while it is resumed and releases it on pause.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back only opens an exit prompt; the activity keeps running until the prompt is answered.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(controller.get().isFinishing());
        // Keys other than back are not consumed, so onKeyDown returns false.
        assertFalse(controller.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void withNoDeviceTwoPlaceholderProbesShow() {
        // With no device, P1 shows a placeholder 35°C and P2 is listed.
        List<String> home = HostApp.texts(testMode());
        assertTrue(home.toString(), home.containsAll(List.of("P1", "35°C", "P2")));
    }

    @Test
    public void refreshWithTheLinkGoneReturnsToTheScanScreen() {
        idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No probe is linked here, and refresh still finishes this screen and starts the scan
        // screen.
        main.findViewById(R.id.bt_fresh).performClick();
        assertTrue(main.isFinishing());
        assertTrue(HostApp.next(main) instanceof InitializeBlutoothActivity);
    }

    @Test
    public void refreshReturnsToTheScanScreenAndForgetsTheSavedAddress() {
        StandInThermometer probe = new StandInThermometer("Grill BT-1", "00:11:22:33:44:55");
        MainActivity main = Flow.connect(probe, 70);
        main.findViewById(R.id.bt_fresh).performClick();
        assertTrue(main.isFinishing());
        // Refresh also drops the live link.
        assertFalse(probe.isConnected());
        InitializeBlutoothActivity scan = HostApp.next(main);
        // The saved address is overwritten with an empty value rather than removed, because a
        // removed key would return the null default instead.
        assertEquals("", scan.getSharedPreferences("info", Context.MODE_PRIVATE).getString("addr", null));
    }
}
