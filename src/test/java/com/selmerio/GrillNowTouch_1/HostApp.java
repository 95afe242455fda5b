package com.selmerio.GrillNowTouch_1;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellarex.thermometer.bean.db.DataBaseHelper;
import com.selmerio.GrillNowTouch_1.service.BluetoothService;
import com.selmerio.GrillNowTouch_1.ui.AlarmHandler;
import com.selmerio.GrillNowTouch_1.ui.InitializeBlutoothActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part under Robolectric, done the way Android does it: binds the real
 * BluetoothService, turns Bluetooth LE on, has location allowed, turns the alarm volume up, lets
 * MediaPlayer know the raw sounds, and starts the next screen that one asks for.
 */
public class HostApp extends App {
    public BluetoothService service;

    @Override
    public void onCreate() {
        // Singletons outlive one run of the app in the same process; a new start begins clean.
        reset(DataBaseHelper.class.getName(), "instance", null);
        reset("com.selmerio.GrillNowTouch_1.bean.SettingHelper", "editor", null);
        reset("com.selmerio.GrillNowTouch_1.bean.SettingHelper", "sharedPreferences", null);
        reset(AlarmHandler.class.getName(), "list_", new ArrayList<>());
        reset(Tool.class.getName(), "typeface", null);
        InitializeBlutoothActivity.isTestMode = false;

        shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The person using the app has allowed location, which the scan asks for.
        shadowOf(this).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A phone whose alarm volume is up, and whose player knows the app's sounds.
        ((AudioManager) getSystemService(AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        service = Robolectric.buildService(BluetoothService.class).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, BluetoothService.class), service.onBind(null));
        super.onCreate();
    }

    private static void reset(String owner, String name, Object value) {
        try {
            Field field = Class.forName(owner).getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds the screen that {@code from} asked to start, as Android would. */
    public static <T extends Activity> T next(Activity from) {
        return HostApp.<T>nextController(from).get();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> nextController(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts that a person sees under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
