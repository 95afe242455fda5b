/*
 * Checks how probe data sent over the Bluetooth link shows on the home tab: readings, malformed
 * messages, the unit message, battery, signal, silence, a lost link and outgoing writes. Each test
 * starts from Flow.connect, which scans, taps the probe's row and sends the first readings, so the
 * app is already on MainActivity's home tab. The probe object injects JSON messages and records
 * what the app writes to it. Screen state is read back through HostApp.texts, which lists only the
 * texts that are shown.
 */
package com.selmerio.GrillNowTouch_1;

import static com.selmerio.GrillNowTouch_1.Flow.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.view.View;

import com.selmerio.GrillNowTouch_1.bean.SettingUtility;
import com.selmerio.GrillNowTouch_1.ui.MainActivity;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInThermometer;

/** The device link, seen on the home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class DeviceLinkTest {
    /**
     * One probe per test instance. JUnit builds a new instance for each test, so no probe state is
     * shared between tests.
     */
    private final StandInThermometer probe = new StandInThermometer("Grill BT-1", "00:11:22:33:44:55");

    /**
     * True when the view's background and the drawable resource report the same ConstantState, as
     * drawables loaded from one resource do. This lets a test tell which icon is showing.
     */
    private static boolean same(View view, int drawable) {
        return view.getBackground().getConstantState()
                .equals(view.getContext().getDrawable(drawable).getConstantState());
    }

    @Test
    public void readingsInPacketsReachTheProbePanelsAndAbsentProbesHide() {
        // Two readings fill panels P1 and P2. No third reading was sent, so P3 must not appear.
        MainActivity main = Flow.connect(probe, 70, 55);
        List<String> home = HostApp.texts(main);
        assertTrue(home.toString(), home.containsAll(List.of("P1", "70°C", "P2", "55°C")));
        assertFalse(home.contains("P3"));

        // A packet with one reading leaves P1 only, so P2's panel has to hide again rather than
        // keep its old 55°C.
        probe.sendReadings(71);
        home = HostApp.texts(main);
        assertTrue(home.containsAll(List.of("P1", "71°C")));
        assertFalse(home.contains("P2"));

        // An empty reading array means no probes, and the home tab falls back to its placeholder
        // message.
        probe.send("{\"t\":[]}");
        assertTrue(HostApp.texts(main).contains("Please Insert Probes"));
    }

    @Test
    public void aMalformedMessageIsDroppedAndTheNextOneStillParses() {
        MainActivity main = Flow.connect(probe, 70);
        // A "t" that is not an array, and then JSON cut off mid-object, are each dropped without
        // clearing the last good reading.
        probe.send("{\"t\":5}");
        probe.send("{\"t\":[{\"p1\":");
        assertTrue(HostApp.texts(main).contains("70°C"));
        // The next well-formed packet must still parse, so a bad message must not break the
        // parser's state.
        probe.sendReadings(80);
        assertTrue(HostApp.texts(main).contains("80°C"));
    }

    @Test
    public void theUnitMessageIsSavedAndRedrawsTheReadings() {
        MainActivity main = Flow.connect(probe, 100);
        // The unit message is saved to the settings and redraws the current reading: 100°C becomes
        // 100 × 9/5 + 32 = 212°F.
        probe.send("{\"cf\":\"f\"}");
        assertEquals(SettingUtility.TempUnit.Fahrenheit, SettingUtility.getTemperatureUnit());
        assertTrue(HostApp.texts(main).contains("212°F"));
        probe.send("{\"cf\":\"c\"}");
        assertEquals(SettingUtility.TempUnit.Celcius, SettingUtility.getTemperatureUnit());
        assertTrue(HostApp.texts(main).contains("100°C"));
    }

    @Test
    public void batteryAndRssiChangeTheIconsAndSilenceBreaksTheConnection() throws InterruptedException {
        MainActivity main = Flow.connect(probe, 70);
        View battery = main.findViewById(R.id.bt_battery);
        View signal = main.findViewById(R.id.bt_signal);
        // false selects the ic_battery_ah1 icon and true selects ic_battery_ah4.
        probe.send("{\"battery\":false}");
        assertTrue(same(battery, R.drawable.ic_battery_ah1));
        probe.send("{\"battery\":true}");
        assertTrue(same(battery, R.drawable.ic_battery_ah4));

        // The service reads the RSSI every 6 s; data came 2 s after it started.
        probe.setRssi(-55);
        // Four more seconds bring the fake clock to 6 s after the service started, so its first
        // RSSI read runs and the −55 value gives the ic_signal_ah3 icon.
        advance(4);
        assertEquals(View.VISIBLE, signal.getVisibility());
        assertTrue(same(signal, R.drawable.ic_signal_ah3));
        assertFalse(HostApp.texts(main).contains("Connection is broken"));

        // The probe falls silent; the service times the silence on the wall clock.
        Thread.sleep(5000);
        // Sleeping moves the wall clock, which the looper's fake clock does not. The advance of 6
        // s then runs the next RSSI check, which finds the probe silent.
        advance(6);
        // A broken link hides the signal icon, shows the broken-connection text and removes the
        // probe panels.
        assertEquals(View.GONE, signal.getVisibility());
        List<String> home = HostApp.texts(main);
        assertTrue(home.contains("Connection is broken"));
        assertFalse(home.contains("P1"));
    }

    @Test
    public void goingOutOfRangeBreaksTheConnectionAndIsNotTakenForConnected() {
        MainActivity main = Flow.connect(probe, 70);
        BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"))
                .getBluetoothGatts().get(0);
        // The radio reports a lost link with status 8, a connection timeout.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
        // Runs the callback's posted work on the main looper before the screen is read.
        Flow.idle();
        assertTrue(HostApp.texts(main).contains("Connection is broken"));
        // A disconnect with a non-zero status must still leave isConnect false.
        assertFalse(App.getInstance().getService().isConnect());
    }

    @Test
    public void writeValueSendsTwentyCharacterChunksToFfe9() {
        Flow.connect(probe, 70);
        // The message is 47 characters long, so 20-character chunks split it into pieces of 20, 20
        // and 7 characters.
        String message = "{\"alarm\": \"p1\", \"text\": \"0123456789abcdefghij\"}";
        App.getInstance().getService().writeValue("ffe5", "ffe9", message);
        // The probe joins every chunk it receives, so the whole message should come back
        // unchanged.
        assertEquals(message, probe.written());
        BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"))
                .getBluetoothGatts().get(0);
        // The last write holds only the final chunk, characters 40 to 46. ASCII text has one byte
        // per character, so the byte and character counts match.
        assertEquals(message.substring(40), new String(shadowOf(gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8));
    }
}
