/*
 * Covers the start of the app from the splash screen through scanning to the first reading. The
 * splash hands over to InitializeBlutoothActivity after three seconds. The scan screen lists only
 * devices whose names match, each address once, and connects on a tap or by itself for a saved
 * address. MainActivity opens only when the first reading arrives. The other tests cover slow or
 * silent devices, a service bound after the screen was built, screens destroyed or recreated
 * around their delayed scan start, a missing Bluetooth LE feature, a switched-off adapter, and the
 * test-mode button.
 */
package com.selmerio.GrillNowTouch_1;

import static com.selmerio.GrillNowTouch_1.Flow.advance;
import static com.selmerio.GrillNowTouch_1.Flow.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.selmerio.GrillNowTouch_1.ui.InitializeBlutoothActivity;
import com.selmerio.GrillNowTouch_1.ui.LoadingActivity;
import com.selmerio.GrillNowTouch_1.ui.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInThermometer;

/** The start and the scan screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class StartAndScanTest {

    @Test
    public void splashBindsTheServiceAndOpensTheScanScreenAfterThreeSeconds() {
        // Idling delivers the service binding that App sets up, so the app holds the same service
        // object that HostApp created.
        idle();
        assertSame(((HostApp) RuntimeEnvironment.getApplication()).service, App.getInstance().getService());
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Nothing has started after 2 s; the next second crosses the 3 s mark and the scan screen
        // is started.
        advance(2);
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        advance(1);
        assertTrue(HostApp.next(splash) instanceof InitializeBlutoothActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void listsMatchingNamesFromOneConnectsOnTapAndOpensMainOnTheFirstReading() {
        StandInThermometer probe = new StandInThermometer("Grill BT-1", "00:11:22:33:44:55");
        StandInThermometer other = new StandInThermometer("Headphones", "00:11:22:33:44:66");
        InitializeBlutoothActivity scan = Flow.scanScreen();
        // The headphones answer first with the stronger signal, but their name does not match, so
        // they are never listed.
        other.answerScan(-40);
        probe.answerScan(-50);
        // The same probe answering twice still gives one row, so rows are keyed by address.
        probe.answerScan(-50);
        idle();
        ViewGroup rows = scan.findViewById(R.id.ly_devices);
        assertEquals(1, rows.getChildCount());
        // A row shows its position number, starting at 1, and the device name.
        assertEquals(Arrays.asList("1", "Grill BT-1"), HostApp.texts(rows));

        rows.getChildAt(0).performClick();
        idle();
        assertTrue(probe.isConnected());
        // While connecting, a dialog shows the connect text, and the tapped address is saved under
        // "addr" in the "info" preferences.
        assertEquals(Arrays.asList("CONNECT..."), HostApp.texts(Flow.latestDialog()));
        assertEquals("00:11:22:33:44:55", scan.getSharedPreferences("info", Context.MODE_PRIVATE).getString("addr", null));
        // Being connected is not enough to leave the screen; MainActivity starts only after the
        // first reading.
        assertEquals(null, shadowOf(scan).peekNextStartedActivity());

        probe.sendReadings(70);
        assertTrue(HostApp.next(scan) instanceof MainActivity);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aSavedAddressConnectsWithoutATap() {
        StandInThermometer probe = new StandInThermometer("Mieo 2", "00:11:22:33:44:77");
        RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE)
                .edit().putString("addr", "00:11:22:33:44:77").commit();
        Flow.scanScreen();
        probe.answerScan(-50);
        idle();
        // A listed device whose address matches the saved one is connected without a tap.
        assertTrue(probe.isConnected());
    }

    /** A probe that is listed but never answers a connection. */
    private static BluetoothDevice silentProbe(String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName("Grill BT-9");
        // Advertised before the probe answers, so this device takes row 0 and the probe takes row
        // 1.
        StandInThermometer.advertise(device, -60);
        return device;
    }

    @Test
    public void aSlowConnectionRetriesTheTappedProbeAndATapOnAnotherConnectsThatOne() {
        StandInThermometer probe = new StandInThermometer("Grill BT-1", "00:11:22:33:44:55");
        InitializeBlutoothActivity scan = Flow.scanScreen();
        silentProbe("00:11:22:33:44:99");
        probe.answerScan(-50);
        idle();
        ViewGroup rows = scan.findViewById(R.id.ly_devices);
        rows.getChildAt(0).performClick();
        // After 3 s the probe is still not connected, which shows the app kept retrying the tapped
        // device instead of moving to another row.
        advance(3);
        assertFalse(probe.isConnected());
        advance(15);
        // 18 s after the tap, the connect dialog has closed.
        assertFalse(Flow.latestDialog().isShowing());

        // A tap on another row connects that device.
        rows.getChildAt(1).performClick();
        idle();
        assertTrue(probe.isConnected());
    }

    @Test
    public void aSavedProbeListedAgainWithAnotherIsConnectedOnce() {
        RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE)
                .edit().putString("addr", "00:11:22:33:44:99").commit();
        StandInThermometer probe = new StandInThermometer("Grill BT-1", "00:11:22:33:44:55");
        Flow.scanScreen();
        silentProbe("00:11:22:33:44:99");
        probe.answerScan(-50);
        idle();
        // The saved device is silent and a second device is then listed, yet only one connect
        // dialog has been shown, so the saved device was connected once and the new listing did
        // not start another attempt.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theScanButtonWorksWhenTheServiceCameAfterTheScreen() {
        StandInThermometer probe = new StandInThermometer("Grill BT-1", "00:11:22:33:44:55");
        // Built before idle(), so the screen exists before the service binding arrives.
        InitializeBlutoothActivity scan = Robolectric.buildActivity(InitializeBlutoothActivity.class).setup().get();
        idle();
        // Tapping the scan button after the service has arrived must still start a scan that lists
        // the probe.
        scan.findViewById(R.id.bt_open_bluethooth).performClick();
        probe.answerScan(-50);
        idle();
        assertEquals(1, ((ViewGroup) scan.findViewById(R.id.ly_devices)).getChildCount());
    }

    @Test
    public void aScreenClosedOrTurnedBeforeItsScanLeavesNoStrayScanOrEarlyStop() {
        idle();
        // A screen destroyed before its scan starts 2 s later must leave no LE scan callback
        // registered with the adapter.
        ActivityController<InitializeBlutoothActivity> closed = Robolectric.buildActivity(InitializeBlutoothActivity.class).setup();
        closed.get().findViewById(R.id.bt_test).performClick();
        closed.destroy();
        advance(2);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

        StandInThermometer probe = new StandInThermometer("Grill BT-1", "00:11:22:33:44:55");
        ActivityController<InitializeBlutoothActivity> turned = Robolectric.buildActivity(InitializeBlutoothActivity.class).setup();
        advance(2);
        // Recreated 2 s in, as on rotation.
        turned.recreate();
        // The extra 7 s lets timers left by the first instance fire, and the probe must still be
        // listed afterwards, so none of them stopped the new screen's scan.
        advance(7);
        probe.answerScan(-50);
        idle();
        assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.ly_devices)).getChildCount());
    }

    @Test
    public void withoutBluetoothLeTheNotSupportedDialogShows() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        Flow.scanScreen();
        Dialog dialog = Flow.latestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's texts are title, message and button, in layout order.
        assertEquals(Arrays.asList("Tips", "This device does not support Bluetooth LE.", "OK"), HostApp.texts(dialog));
        dialog.findViewById(R.id.bt_ensure).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withTheAdapterOffItAsksToEnableItAndScansOnceAllowed() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        InitializeBlutoothActivity scan = Flow.scanScreen();
        Intent request = shadowOf(scan).getNextStartedActivityForResult().intent;
        // The adapter is off, so the screen asks Android to enable it and does not start a scan.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(scan).receiveResult(request, android.app.Activity.RESULT_OK, null);
        // Only a RESULT_OK result, with the adapter now on, registers exactly one scan callback.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
    }

    @Test
    public void theTestButtonOpensMainWithNoDeviceAndLocationIsRequested() {
        // With location denied, the screen requests ACCESS_FINE_LOCATION, which the scan asks for.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        InitializeBlutoothActivity scan = Flow.scanScreen();
        assertTrue(Arrays.asList(shadowOf(scan).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        scan.findViewById(R.id.bt_test).performClick();
        // The test button sets the static isTestMode flag, which HostApp clears again on each app
        // start.
        assertTrue(InitializeBlutoothActivity.isTestMode);
        assertTrue(HostApp.next(scan) instanceof MainActivity);
    }
}
