/*
 * Lists temperature probes in a ShotViewList and updates them, plus the signal and battery icons,
 * from service events. If the app-wide service reports a connection when the view is built, the
 * list gets rows P1 to P4 and the fragment registers as a listener under its class hash code.
 * Otherwise the list gets P1 and P2 at 35 and nothing is registered, so the service sends no
 * events to this instance. onReceiveData changes views directly without a handler, so it depends
 * on being called on the UI thread.
 */
package com.selmerio.GrillNowTouch_1.ui.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selmerio.GrillNowTouch_1.App;
import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.Tool;
import com.selmerio.GrillNowTouch_1.service.BluetoothService;
import com.selmerio.GrillNowTouch_1.service.IReceiveInfoListener;
import com.selmerio.GrillNowTouch_1.service.ServiceAction;
import com.selmerio.GrillNowTouch_1.ui.InitializeBlutoothActivity;
import com.selmerio.GrillNowTouch_1.ui.view.ShotViewList;
import com.selmerio.GrillNowTouch_1.util.LogUtil;

public class HomeFragmentV2 extends BaseFragment implements View.OnClickListener, IReceiveInfoListener {
    Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothService mBluetoothLeService;
    ShotViewList list_;
    Button btSinal, btBattery;

    public HomeFragmentV2() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_v2, container, false);
        Tool.changeFonts(view, this.getActivity());
        list_ = (ShotViewList) view.findViewById(R.id.shot_list);
        btSinal = (Button) view.findViewById(R.id.bt_signal);
        btBattery = (Button) view.findViewById(R.id.bt_battery);
        // In test mode no service was bound, so only the flag is cleared; otherwise the connection
        // and listener, if the screen took them, are dropped before returning to setup.
        view.findViewById(R.id.bt_fresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InitializeBlutoothActivity.class);
                intent.putExtra("new", true);
                if (InitializeBlutoothActivity.isTestMode)
                    InitializeBlutoothActivity.isTestMode = false;
                else if (mBluetoothLeService != null) {
                    mBluetoothLeService.disConnect();
                    mBluetoothLeService.unregistListener(HomeFragmentV2.this.getClass().hashCode());
                }
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });
        // App.getInstance().getService() must already exist here, because connected or not,
        // isConnect() is called on it.
        if (App.getInstance().getService().isConnect()) {
            list_.add("P1");
            list_.add("P2");
            list_.add("P3");
            list_.add("P4");
            mBluetoothLeService = App.getInstance().getService();
            mBluetoothLeService.registListener(this.getClass().hashCode(), this);
        } else {
            // placeholder probes while no device is connected
            list_.add("P1", 35);
            list_.add("P2", 35);
        }


        return view;
    }


    @Override
    public void onReceiveData(final int event, final int operate, final String data) {
        if (event == ServiceAction.ACTION_TEMPERATURE_CHANGED || event == ServiceAction.ACTION_BLUE_CONNECTED) {
            // Connect and temperature events hand the raw data string to the list unchanged;
            // reading the values is left to ShotViewList.
            list_.Set(data);
        } else if (event == ServiceAction.ACTION_TEMP_UNIT_CHANGEDD) {
            list_.change_unit();
        } else if (event == ServiceAction.ACTION_SIGNAL_CHANGED) {
            btSinal.setVisibility(View.VISIBLE);
            LogUtil.i("信号值--" + operate);
            // With thresholds of -60 and -80, a signal of -70 shows the middle icon and -85 the
            // weakest.
            if (operate >= -60)
                btSinal.setBackgroundResource(R.drawable.ic_signal_ah3);
            else if (operate >= -80)
                btSinal.setBackgroundResource(R.drawable.ic_signal_ah2);
            else
                btSinal.setBackgroundResource(R.drawable.ic_signal_ah1);
        } else if (event == ServiceAction.ACTION_BLUE_DISCONNECT) {
            // The signal icon stays hidden until the next signal event makes it visible again.
            list_.DisConnect();
            btSinal.setVisibility(View.GONE);
        } else if (event == ServiceAction.ACTION_BATTERY_CHANGED) {
            // operate 1 shows a full battery; any other value shows a low one.
            if (operate == 1)
                btBattery.setBackgroundResource(R.drawable.ic_battery_ah4);
            else
                btBattery.setBackgroundResource(R.drawable.ic_battery_ah1);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
