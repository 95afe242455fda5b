/*
 * Runs the app once from the splash screen through the scan screen to the home tab, with the same
 * taps and timed waits that the tests use. At each stop it prints the screen's texts and draws its
 * decor view into a PNG under target/screens. The readings sent come from the "readings" system
 * property.
 */
package com.selmerio.GrillNowTouch_1;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.selmerio.GrillNowTouch_1.ui.InitializeBlutoothActivity;
import com.selmerio.GrillNowTouch_1.ui.LoadingActivity;
import com.selmerio.GrillNowTouch_1.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInThermometer;

/**
 * The start example, not a test: runs the app from its launcher against the stand-in thermometer,
 * printing each screen's texts and saving a PNG of it under target/screens.
 * Readings in Celsius come from -Dreadings=70,55.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Splits the property on commas and trims each part, so "70, 55" also works. A part that
        // is not a number throws NumberFormatException.
        int[] readings = Arrays.stream(System.getProperty("readings", "70,55").split(","))
                .mapToInt(s -> Integer.parseInt(s.trim())).toArray();
        StandInThermometer probe = new StandInThermometer("Grill BT-1", "00:11:22:33:44:55");

        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        show("splash", splash);
        // Three seconds is the splash delay before the scan screen is started.
        Flow.advance(3);

        InitializeBlutoothActivity scan = HostApp.next(splash);
        // Two seconds lets the scan screen's delayed scan start before the probe answers.
        Flow.advance(2);
        probe.answerScan(-55);
        Flow.idle();
        show("scan", scan);

        ((ViewGroup) scan.findViewById(R.id.ly_devices)).getChildAt(0).performClick();
        Flow.idle();
        // The first packet makes the scan screen start MainActivity.
        probe.sendReadings(readings);

        MainActivity main = HostApp.next(scan);
        // MainActivity did not exist when the first packet came, so the readings are sent again to
        // fill its panels before the screenshot.
        probe.sendReadings(readings);
        show("home", main);
    }

    private static void show(String name, Activity activity) throws Exception {
        System.out.println("== " + name + " ==");
        for (String text : HostApp.texts(activity)) {
            System.out.println("  " + text);
        }
        View root = activity.getWindow().getDecorView();
        // The drawing uses the decor view's laid-out size; a size of zero would make createBitmap
        // throw IllegalArgumentException. Real pixels need the NATIVE graphics mode set on the
        // class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
