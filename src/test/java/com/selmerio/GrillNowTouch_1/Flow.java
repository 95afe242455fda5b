package com.selmerio.GrillNowTouch_1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import com.selmerio.GrillNowTouch_1.ui.InitializeBlutoothActivity;
import com.selmerio.GrillNowTouch_1.ui.MainActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInThermometer;

/** A person's steps through the app, shared by the tests. */
public final class Flow {
    private Flow() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void advance(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Opens the scan screen and waits until its scan has started. */
    public static InitializeBlutoothActivity scanScreen() {
        idle();
        InitializeBlutoothActivity scan = Robolectric.buildActivity(InitializeBlutoothActivity.class).setup().get();
        advance(2);
        return scan;
    }

    /** Scans, taps the probe's row and sends the first readings: the app is on its home tab. */
    public static MainActivity connect(StandInThermometer probe, int... celsius) {
        return connectController(probe, celsius).get();
    }

    public static ActivityController<MainActivity> connectController(StandInThermometer probe, int... celsius) {
        InitializeBlutoothActivity scan = scanScreen();
        probe.answerScan(-50);
        idle();
        ((ViewGroup) scan.findViewById(R.id.ly_devices)).getChildAt(0).performClick();
        idle();
        probe.sendReadings(celsius);
        ActivityController<MainActivity> main = HostApp.nextController(scan);
        probe.sendReadings(celsius);
        return main;
    }

    /** Taps the item at {@code position} of a grid whose items hold one button each. */
    public static void tap(GridView grid, int position) {
        shadowOf(grid).populateItems();
        ((ViewGroup) grid.getChildAt(position)).getChildAt(0).performClick();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
