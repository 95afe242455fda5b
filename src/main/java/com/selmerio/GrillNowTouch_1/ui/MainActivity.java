/*
 * Hosts the four main pages in a ViewPager switched by a RadioGroup of tabs, without swipe
 * animation. It keeps the screen on in a dimmed state while visible, using a wake lock taken in
 * onResume and released in onPause. It uses the BluetoothService held by App, disconnects it when
 * destroyed, and asks before letting the back key end the whole process.
 */
package com.selmerio.GrillNowTouch_1.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.selmerio.GrillNowTouch_1.App;
import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.Tool;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility;
import com.selmerio.GrillNowTouch_1.service.BluetoothService;
import com.selmerio.GrillNowTouch_1.ui.Fragment.HomeFragmentV2;
import com.selmerio.GrillNowTouch_1.ui.Fragment.InfomationFragment;
import com.selmerio.GrillNowTouch_1.ui.Fragment.SettingFragment;
import com.selmerio.GrillNowTouch_1.ui.Fragment.TimerFragment;
import com.selmerio.GrillNowTouch_1.ui.Fragment.TimerHintFragment;

public class MainActivity extends BaseActivity {

    RadioGroup mIndexTabs;

    ViewPager mViewPager;
    Handler mHandler = new Handler();

    PowerManager pm = null;
    /**
     * Created once and reused; each acquire in onResume is matched by a release in onPause, which
     * keeps the lock's reference count balanced.
     */
    PowerManager.WakeLock mWakeLock = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mViewPager = (ViewPager) findViewById(R.id.vp_indexpager);
        mIndexTabs = (RadioGroup) findViewById(R.id.ly_tabs);
        setupViewPager();

        Tool.changeFonts(this);
        connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mBluetoothService = ((BluetoothService.LocalBinder) service)
                        .getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mBluetoothService = null;
            }
        };
        // Shares the BluetoothService instance held by App, the same one the scan screen connected
        // through.
        mBluetoothService = App.getInstance().getService();

        pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
    }

    @Override
    protected void onResume() {
        if (mWakeLock == null)
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "onResume");

        mWakeLock.acquire();

        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mWakeLock != null)
            mWakeLock.release();

        super.onPause();
    }

    private void setupViewPager() {
        // With four pages, a limit of 4 keeps every page's fragment alive, so switching tabs does
        // not rebuild them.
        mViewPager.setOffscreenPageLimit(4);
        FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(
                getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                switch (position) {

                    case 0:
                        fragment = new HomeFragmentV2();
                        break;
                    case 1:
                        fragment = new TimerFragment();
                        break;
                    case 2:
                        fragment = new SettingFragment();
                        break;
                    case 3:
                        fragment = new InfomationFragment();
                        break;
                    default:
                        fragment = new InfomationFragment();
                        break;

                }


                return fragment;
            }
        };

        mViewPager.setAdapter(mFragmentPagerAdapter);
        mIndexTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_index_home) {
                    // false switches pages without the scroll animation.
                    mViewPager.setCurrentItem(0, false);
                } else if (checkedId == R.id.rb_index_timer) {
                    // The timer hint appears only on the first visit to the timer tab; the flag is
                    // saved right after showing, so later visits skip it.
                    if(!SettingUtility.getTimerHinit()){
                        TimerHintFragment thf = new TimerHintFragment(mContext);
                        thf.show();
                        SettingUtility.setTimerHinit(true);
                    }
                    mViewPager.setCurrentItem(1, false);
                } else if (checkedId == R.id.rb_index_setting) {
                    mViewPager.setCurrentItem(2, false);

                } else if (checkedId == R.id.rb_index_about) {
                    mViewPager.setCurrentItem(3, false);

                }
            }
        });

    }

    private ServiceConnection connection;


    public BluetoothService mBluetoothService;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects through the shared service whenever this screen is destroyed, including
        // after the exit dialog.
        mBluetoothService.disConnect();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key never leaves directly. The dialog's confirm button finishes the screen
            // and kills the process, which ends the service and every other screen in it.
            // Returning true suppresses the default back handling.
            new AlertDialog.Builder(this).setMessage("Exit program？").setNegativeButton("cancel", null).setNeutralButton("Determine", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }).show();
            return true;
        }
        // Volume and the other keys keep their usual handling.
        return super.onKeyDown(keyCode, event);
    }
}
