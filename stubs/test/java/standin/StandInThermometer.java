/*
 * Stand-in for the grill thermometer, a Bluetooth LE device that is not to be had here (test
 * scope only). It plays the device's side on Robolectric's Bluetooth shadows: it answers an LE
 * scan under its name, accepts the GATT connection made for its address and reports it connected,
 * offers service ffe0 with notify characteristic ffe4 (and its 2902 descriptor) and service ffe5
 * with write characteristic ffe9, sends JSON messages in notification packets of at most 20 bytes,
 * has an RSSI, and keeps what the app writes to ffe9.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class StandInThermometer {
    public static final int PACKET = 20;

    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    private final StringBuilder written = new StringBuilder();

    public StandInThermometer(String name, String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    /** Advertises once to every LE scan that is running. */
    public void answerScan(int rssi) {
        advertise(device, rssi);
    }

    /** Advertises any device once to every LE scan that is running. */
    public static void advertise(BluetoothDevice device, int rssi) {
        for (BluetoothAdapter.LeScanCallback callback
                : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            callback.onLeScan(device, rssi, new byte[0]);
        }
    }

    private void accept(BluetoothGatt connection) {
        gatt = connection;
        BluetoothGattService readings = new BluetoothGattService(uuid("ffe0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(uuid("ffe4"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        readings.addCharacteristic(notify);
        BluetoothGattService commands = new BluetoothGattService(uuid("ffe5"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        commands.addCharacteristic(new BluetoothGattCharacteristic(uuid("ffe9"),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(String value) {
                written.append(value);
                return super.setValue(value);
            }
        });
        shadowOf(gatt).addDiscoverableService(readings);
        shadowOf(gatt).addDiscoverableService(commands);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        // A radio reports the link some time after the request, never inside connectGatt.
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(device.getAddress()));
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** Sends one message as notification packets, then waits out the app's 200 ms parse timer. */
    public void send(String json) {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i += PACKET) {
            notify.setValue(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + PACKET)));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        }
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Probe readings in Celsius, the first for P1, the next for P2 and so on. */
    public void sendReadings(int... celsius) {
        StringBuilder json = new StringBuilder("{\"t\":[");
        for (int i = 0; i < celsius.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"p").append(i + 1).append("\":").append(celsius[i]).append('}');
        }
        send(json.append("]}").toString());
    }

    /** The RSSI that the app reads when it asks for it. */
    public void setRssi(int rssi) {
        shadowOf(gatt).setRssi(rssi);
    }

    /** Everything the app has written to ffe9, chunks joined. */
    public String written() {
        return written.toString();
    }
}
