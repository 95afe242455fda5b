/*
 * Shows the chosen food, its target temperature and live probe readings (battery, temperature,
 * signal) sent by the Bluetooth service. After the view exists, a delayed initialize() takes the
 * service from the hosting MainActivity and registers this fragment as a listener. It then wires
 * the clicks and restores the food choice, which SettingUtility keeps as JSON. A new food comes
 * back from FoodChoiceActivity through onActivityResult, and the target dialog stores the picked
 * doneness temperature in SettingUtility. Service events reach onReceiveData and are posted to the
 * main-looper handler before any view is touched.
 */
package com.selmerio.GrillNowTouch_1.ui.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.bean.Configuration;
import com.selmerio.GrillNowTouch_1.bean.IntentInterface;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility.TempUnit;
import com.selmerio.GrillNowTouch_1.entities.Food;
import com.selmerio.GrillNowTouch_1.service.BluetoothService;
import com.selmerio.GrillNowTouch_1.service.IReceiveInfoListener;
import com.selmerio.GrillNowTouch_1.service.ServiceAction;
import com.selmerio.GrillNowTouch_1.ui.FoodChoiceActivity;
import com.selmerio.GrillNowTouch_1.ui.InitializeBlutoothActivity;
import com.selmerio.GrillNowTouch_1.ui.MainActivity;
import com.selmerio.GrillNowTouch_1.util.LogUtil;
import com.selmerio.GrillNowTouch_1.util.Utils;

public class HomeFragment extends BaseFragment implements View.OnClickListener, IReceiveInfoListener {

    Button btBattery, btFoodType, btSinal, btFresh;
    TextView tvWellDoTemp, tvTemp;
    /**
     * Runs the delayed initialize() and the view updates for service events on the UI thread.
     * onDestroy clears all of its pending work.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothService mBluetoothLeService;
    /**
     * Shown until initialize() loads a saved choice or onActivityResult brings a new one.
     */
    Food mCurrentFood = Configuration.defaultFoods[0];
    /**
     * Ordered from the lowest battery bucket to the highest. onReceiveData picks index 0 to 4 by
     * threshold.
     */
    int[] batteryDrawable = {R.drawable.ic_battery_ah0, R.drawable.ic_battery_ah1,
            R.drawable.ic_battery_ah2, R.drawable.ic_battery_ah3, R.drawable.ic_battery_ah4};
    /**
     * Request code that onActivityResult checks to recognise a result from FoodChoiceActivity.
     */
    final int REQUEST_CHOICE = 1;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btBattery = (Button) view.findViewById(R.id.bt_battery);
        btFoodType = (Button) view.findViewById(R.id.bt_food_type);
        tvWellDoTemp = (TextView) view.findViewById(R.id.tv_food_welltemp);
        btFresh = (Button) view.findViewById(R.id.bt_fresh);
        btSinal = (Button) view.findViewById(R.id.bt_signal);
        tvTemp = (TextView) view.findViewById(R.id.tv_currenttemp);
        // Until this 3000 ms delay has run, no click listeners are set and mBluetoothLeService
        // stays null, so taps do nothing. onDestroy checks for that null.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initialize();
            }
        }, 3000);
    }

    private void initialize() {
        // The host must be a MainActivity with its mBluetoothService already set when the delay
        // ends. Otherwise the cast or the next call throws.
        mBluetoothLeService = ((MainActivity)getActivity()).mBluetoothService;
        // The key is the class hash code, so every HomeFragment instance uses the same key.
        // onClick and onDestroy unregister with that same key.
        mBluetoothLeService.registListener(this.getClass().hashCode(),this);
        btFoodType.setOnClickListener(this);
        btBattery.setOnClickListener(this);
        btFresh.setOnClickListener(this);
        btSinal.setOnClickListener(this);
        getView().findViewById(R.id.rl_food_welltemp).setOnClickListener(this);
        // An empty saved choice keeps the default food.
        if (!TextUtils.isEmpty(SettingUtility.getCurrentChoice())) {
            mCurrentFood = JSON.parseObject(SettingUtility.getCurrentChoice(), Food.class);
        }
        // A ResourceId of 0 marks a food without its own icon, so the generic custom icon is
        // shown.
        btFoodType.setCompoundDrawablesWithIntrinsicBounds(0, mCurrentFood.ResourceId == 0 ? R.drawable.ic_home_type_custom : mCurrentFood.ResourceId, 0, 0);
        btFoodType.setText(mCurrentFood.Display);
        // If no target has been stored yet (IllegalTemp), the food's WellDone value is shown;
        // otherwise the stored target is. getTempValue converts it to the current unit, and the
        // suffix comes from string resources.
        tvWellDoTemp.setText(String.format("%d%s", Utils.getTempValue(SettingUtility.getTemperatureUnit(), SettingUtility.getCurrentTemperature() == Food.IllegalTemp ? mCurrentFood.WellDone : SettingUtility.getCurrentTemperature()), SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? getResources().getString(R.string.temp_unit_f) : getResources().getString(R.string.temp_unit_c)));
        // On the first run this saves the well-done target and the food choice, so later unit
        // changes and dialogs find stored values.
        if (SettingUtility.getCurrentTemperature() == Food.IllegalTemp) {
            SettingUtility.setCurrentTemperature(mCurrentFood.WellDone);
            SettingUtility.setCurrentChoice(JSON.toJSONString(mCurrentFood));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btFoodType) {
            Intent foodTypeIntent = new Intent(getActivity(), FoodChoiceActivity.class);
            startActivityForResult(foodTypeIntent, REQUEST_CHOICE);
        } else if (v == getView().findViewById(R.id.rl_food_welltemp)) {
            CreateTemperatureDialog(mCurrentFood);
        } else if (v == btFresh) {
            // The listener is dropped before the screen is finished, so service events stop
            // reaching this fragment; then the setup activity opens.
            mBluetoothLeService.disConnect();
            mBluetoothLeService.unregistListener(this.getClass().hashCode());
            IntentInterface.IntentAll(getActivity(), InitializeBlutoothActivity.class, "com.bellarex.thermometer.ui.home", null, -1);
            getActivity().finish();
        } else if (v == btBattery) {

        } else if (v == btSinal) {

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A delayed initialize() that has not run yet must not run without the screen.
        mHandler.removeCallbacksAndMessages(null);
        // the service is only bound after the delayed initialize()
        if (mBluetoothLeService != null) {
            mBluetoothLeService.unregistListener(this.getClass().hashCode());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other non-OK result leaves the current food as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CHOICE) {
            // When both extras are present, "data" is handled first, so "uuid" is compared with
            // the newly chosen food.
            if (data.hasExtra("data")) {
                mCurrentFood = data.getParcelableExtra("data");
                initializeView(mCurrentFood);
            }
            if (data.hasExtra("uuid")) {
                // getParcelableExtra can return null, and Uid would then throw.
                if (mCurrentFood == null)
                    return;
                // If the returned Uid names the current food, the screen falls back to the first
                // default food.
                if (mCurrentFood.Uid.equalsIgnoreCase(data.getStringExtra("uuid"))) {
                    mCurrentFood = Configuration.defaultFoods[0];
                    initializeView(mCurrentFood);
                }
            }
        }
    }

    /**
     * The icon and label always change. The target text and the stored settings change only when
     * the food defines WellDone; otherwise the previous target stays shown and stored. Both
     * callers pass mCurrentFood, so writing mCurrentFood.WellDone below stores this food's value.
     */
    private void initializeView(Food food) {
        btFoodType.setCompoundDrawablesWithIntrinsicBounds(0, food.ResourceId == 0 ? R.drawable.ic_home_type_custom : food.ResourceId, 0, 0);
        btFoodType.setText(food.Display);
        if (food.WellDone != Food.IllegalTemp) {
            tvWellDoTemp.setText(String.format("%d%s", Utils.getTempValue(SettingUtility.getTemperatureUnit(), food.WellDone), SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? getResources().getString(R.string.temp_unit_f) : getResources().getString(R.string.temp_unit_c)));
            tvWellDoTemp.setText(String.format("%d%s", Utils.getTempValue(SettingUtility.getTemperatureUnit(), food.WellDone), SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? getResources().getString(R.string.temp_unit_f) : getResources().getString(R.string.temp_unit_c)));
            SettingUtility.setCurrentTemperature(mCurrentFood.WellDone);
            SettingUtility.setCurrentChoice(JSON.toJSONString(food));
        }
    }

    /**
     * Builds a new dialog on each open with up to four doneness rows. A row gets its label and
     * click listener only when the food defines that temperature, so undefined levels do nothing
     * when tapped. A tap shows and stores that temperature as the target and closes the dialog;
     * the food choice itself is not stored here.
     */
    private void CreateTemperatureDialog(final Food food) {
        final Dialog mDialog = new Dialog(getActivity(), R.style.style_setting_alarm);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_targettemp_layout, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.temp_targettemp));
        if (food.Rare != Food.IllegalTemp) {
            Button btRare = (Button) view.findViewById(R.id.bt_rare);
            btRare.setText(String.format("%d%s", Utils.getTempValue(SettingUtility.getTemperatureUnit(), food.Rare), SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? getResources().getString(R.string.temp_unit_f) : getResources().getString(R.string.temp_unit_c)));
            view.findViewById(R.id.rl_rare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvWellDoTemp.setText(String.format("%d%s", Utils.getTempValue(SettingUtility.getTemperatureUnit(), food.Rare), SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? getResources().getString(R.string.temp_unit_f) : getResources().getString(R.string.temp_unit_c)));
                    // Reads from mCurrentFood instead of food. The only caller passes
                    // mCurrentFood, so the value shown and the value stored match.
                    SettingUtility.setCurrentTemperature(mCurrentFood.Rare);
                    mDialog.cancel();
                }
            });
        }
        if (food.MedRare != Food.IllegalTemp) {
            Button btMedRare = (Button) view.findViewById(R.id.bt_medrare);
            btMedRare.setText(String.format("%d%s", Utils.getTempValue(SettingUtility.getTemperatureUnit(), food.MedRare), SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? getResources().getString(R.string.temp_unit_f) : getResources().getString(R.string.temp_unit_c)));
            view.findViewById(R.id.rl_medrare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvWellDoTemp.setText(String.format("%d%s", Utils.getTempValue(SettingUtility.getTemperatureUnit(), food.MedRare), SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? getResources().getString(R.string.temp_unit_f) : getResources().getString(R.string.temp_unit_c)));
                    SettingUtility.setCurrentTemperature(mCurrentFood.MedRare);
                    mDialog.cancel();
                }
            });
        }
        if (food.Medium != Food.IllegalTemp) {
            Button btMedInum = (Button) view.findViewById(R.id.bt_medinum);
            btMedInum.setText(String.format("%d%s", Utils.getTempValue(SettingUtility.getTemperatureUnit(), food.Medium), SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? getResources().getString(R.string.temp_unit_f) : getResources().getString(R.string.temp_unit_c)));
            view.findViewById(R.id.rl_medinum).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvWellDoTemp.setText(String.format("%d%s", Utils.getTempValue(SettingUtility.getTemperatureUnit(), food.Medium), SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? getResources().getString(R.string.temp_unit_f) : getResources().getString(R.string.temp_unit_c)));
                    SettingUtility.setCurrentTemperature(mCurrentFood.Medium);
                    mDialog.cancel();
                }
            });
        }
        if (food.WellDone != Food.IllegalTemp) {
            Button btWellDone = (Button) view.findViewById(R.id.bt_welldone);
            btWellDone.setText(String.format("%d%s", Utils.getTempValue(SettingUtility.getTemperatureUnit(), food.WellDone), SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? getResources().getString(R.string.temp_unit_f) : getResources().getString(R.string.temp_unit_c)));
            view.findViewById(R.id.rl_welldone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvWellDoTemp.setText(String.format("%d%s", Utils.getTempValue(SettingUtility.getTemperatureUnit(), food.WellDone), SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? getResources().getString(R.string.temp_unit_f) : getResources().getString(R.string.temp_unit_c)));
                    SettingUtility.setCurrentTemperature(mCurrentFood.WellDone);
                    mDialog.cancel();
                }
            });
        }
        // The confirm button only closes the dialog; targets are stored by the row taps.
        final Button btConfirm = (Button) view.findViewById(R.id.bt_ensure);
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        // Gravity and content are set on the window before show().
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setContentView(view);
        mDialog.show();
    }

    @Override
    public void onReceiveData(final int event, final int operate, final String data) {
        // Whatever thread the service calls from, the post runs these view updates on the main
        // looper.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // battery level
                if(event == ServiceAction.ACTION_BATTERY_CHANGED){
                    // Buckets of 90, 70, 50 and 30: a level of 75 gives index 3, and 29 falls
                    // through to index 0.
                    if(operate >= 90)
                        btBattery.setBackgroundResource(batteryDrawable[4]);
                    else if(operate >= 70)
                        btBattery.setBackgroundResource(batteryDrawable[3]);
                    else if (operate >=50) {
                        btBattery.setBackgroundResource(batteryDrawable[2]);
                    }
                    else if(operate >= 30)
                        btBattery.setBackgroundResource(batteryDrawable[1]);
                    else
                        btBattery.setBackgroundResource(batteryDrawable[0]);
                }
                // current temperature
                else if(event == ServiceAction.ACTION_TEMPERATURE_CHANGED){
                    // operate is in Celsius and is converted only when the unit is Fahrenheit.
                    tvTemp.setText(String.format("%d°%s", SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit? Utils.CelciusToFahrenheit(operate):operate,SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? "F" : "C"));
                }
                // signal strength
                else if(event == ServiceAction.ACTION_SIGNAL_CHANGED){
                    LogUtil.i("信号值--"+operate);
                    // operate is signal strength; -90 or stronger shows the full icon.
                    if(operate >= -90)
                        btSinal.setBackgroundResource(R.drawable.ic_signal_ah3);
                    else
                        btSinal.setBackgroundResource(R.drawable.ic_signal_ah2);
                }
                // settings changed
                else if(event == ServiceAction.ACTION_TEMP_UNIT_CHANGEDD){
                    // After a unit change, the stored target is shown again, converted to the new
                    // unit.
                    tvWellDoTemp.setText(String.format("%d%s",Utils.getTempValue(SettingUtility.getTemperatureUnit(),SettingUtility.getCurrentTemperature()), SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? getResources().getString(R.string.temp_unit_f) : getResources().getString(R.string.temp_unit_c)));
                }
                // connection lost
                else if(event == ServiceAction.ACTION_BLUE_DISCONNECT){
                    // The reset waits 2000 ms. Then the signal shows as unavailable and the
                    // temperature as 0 °C, or its Fahrenheit conversion.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btSinal.setBackgroundResource(R.drawable.ic_signal_unah);
                            tvTemp.setText(String.format("%d°%s", SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit? Utils.CelciusToFahrenheit(0):0,SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? "F" : "C"));
                        }
                    },2000);
                }
                else if (event == ServiceAction.ACTION_BLUE_CONNECTED) {
                    // A new connection shows the middle signal icon until the next signal event
                    // refines it.
                    btSinal.setBackgroundResource(R.drawable.ic_signal_ah2);
                }
            }
        });

    }
}
