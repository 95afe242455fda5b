/*
 * ShotView shows one probe's temperature reading next to a chosen food and its target doneness,
 * and raises an alarm once the reading reaches that target. init inflates the layout and makes the
 * reading text open a popup. The popup shows the current food and offers two paths: a doneness
 * dialog, or a FoodChoiceActivity whose result comes back through onActivityResult. Either path
 * updates mCurrentFood and redraws the labels through init_food. setValue keeps the raw reading in
 * but_c_'s tag so change_unit can redraw it in another unit, and iPopShow stops a second popup
 * from opening while one is up.
 */
package com.selmerio.GrillNowTouch_1.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmerio.GrillNowTouch_1.App;
import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.Tool;
import com.selmerio.GrillNowTouch_1.bean.Configuration;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility.TempUnit;
import com.selmerio.GrillNowTouch_1.bean.impl.FoodImpl;
import com.selmerio.GrillNowTouch_1.entities.Food;
import com.selmerio.GrillNowTouch_1.ui.AlarmHandler;
import com.selmerio.GrillNowTouch_1.ui.BaseActivity;
import com.selmerio.GrillNowTouch_1.ui.FoodChoiceActivity;
import com.selmerio.GrillNowTouch_1.util.Utils;

public class ShotView extends LinearLayout implements BaseActivity.IActivityResult {
    BaseActivity act_;

    View view_;

    /**
     * Set true when the popup opens; cleared 200 ms after it is dismissed, or at once when a
     * doneness is picked. init_dlg does nothing while it is true.
     */
    boolean iPopShow = false;

    TextView but_c_;

    PopupWindow Pop_;
    String name_;

    /**
     * Latches after an alarm so each crossing of the target alarms once; only a reading below
     * target minus one clears it.
     */
    boolean isShowAlarm = false;

    final int REQUEST_CHOICE = 1;

    /**
     * Has no overrides; it is used only to post the delayed reset of iPopShow.
     */
    Handler mHandler = new Handler() {

    };

    FoodImpl mFoodImpl;

    /**
     * Also restored to this default when the food currently in use comes back as a "uuid" extra in
     * onActivityResult.
     */
    Food mCurrentFood = Configuration.defaultFoods[0];

    /**
     * Only this constructor creates mFoodImpl, which onActivityResult uses to look up the chosen
     * food by Uid.
     */
    public ShotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

        mFoodImpl = new FoodImpl(context);
    }

    public ShotView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Redraws the stored reading in the current unit, plus the target value. It returns early
     * while the tag is null, which is the case until setValue has run.
     */
    public void change_unit() {
        if(but_c_.getTag() == null){
            return;
        }
        // The tag holds the int boxed by setValue; toString then parseInt recovers it.
        int temp = Integer.parseInt(but_c_.getTag().toString());
        but_c_.setText(String.format("%d%s", Utils.getTempValue(SettingUtility
                        .getTemperatureUnit(), temp),
                SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? App
                        .getInstance().getResources().getString(R.string.temp_unit_f) : App.getInstance().getString(R.string.temp_unit_c)));

        TextView text_c = (TextView) view_.findViewById(R.id.shot_view_c);
        text_c.setText(mCurrentFood.getCurValue() + "");
    }

    /**
     * Stores and shows the raw reading, then compares it with the current food's target. Example
     * with target 63: a reading of 63 alarms once. A reading of 62 matches neither branch (62 is
     * not below 62), so the alarm state stays. A reading of 61 clears the latch and cancels the
     * alarm. This one-degree band keeps a reading that wavers at the target from re-alarming.
     */
    public void setValue(int temp) {

        but_c_.setTag(temp);
        but_c_.setText(String.format("%d%s", Utils.getTempValue(SettingUtility
                        .getTemperatureUnit(), temp),
                SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? App
                        .getInstance().getResources().getString(R.string.temp_unit_f) : App.getInstance().getString(R.string.temp_unit_c)));

        int value = mCurrentFood.getCurValueInt();

        // A target below -2000 counts as no target, so neither alarm branch runs.
        if (value < -2000) {
            return;
        }

        if (temp >= value) {

            if (!isShowAlarm) {
                isShowAlarm = true;
                // Both the message and the JSON payload use name_, so setName must run before any
                // reading reaches the target; ShotViewList.add calls setName before setValue.
                AlarmHandler.Show(act_, String.format(
                                "needle %s Finished", name_),
                        "{\"alarm\": \"" + name_.toLowerCase() + "\"}", name_);

            }
        } else if (temp < value - 1) {
            isShowAlarm = false;
            AlarmHandler.cancel_alarm(name_);
        }

    }

    /**
     * The context is cast to BaseActivity, so this view can only be hosted by one. The shot_view
     * layout is inflated directly into this LinearLayout.
     */
    public void init(Context context) {
        act_ = (BaseActivity) context;
        view_ = act_.getLayoutInflater().inflate(R.layout.shot_view, this);
        Tool.changeFonts(view_, act_);

        but_c_ = (TextView) view_.findViewById(R.id.show_view_dev_c);
        but_c_.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                init_dlg();
            }
        });

        LayoutInflater infla = LayoutInflater.from(act_);
        infla.inflate(R.layout.dialog_targettemp_layout, null);

    }

    /**
     * Fills the popup's target temperature and doneness name from mCurrentFood.
     */
    public void set_dlg(View vv1) {
        TextView tv_welltemp1 = (TextView) vv1
                .findViewById(R.id.tv_food_welltemp1);
        tv_welltemp1.setText(mCurrentFood.getCurValue() + "");

        TextView tv_food_name1 = (TextView) vv1.findViewById(R.id.tv_food_name1);
        tv_food_name1.setText(mCurrentFood.getCurName());
    }

    /**
     * Sets up the popup. The food icon falls back to the custom icon when ResourceId is 0. The
     * food row opens the doneness dialog. The icon starts FoodChoiceActivity with REQUEST_CHOICE
     * and closes the popup.
     */
    public void init_dlg_food(final View vv) {
        TextView bt_food_type1 = (TextView) vv.findViewById(R.id.bt_food_type1);
        bt_food_type1.setCompoundDrawablesWithIntrinsicBounds(0,
                mCurrentFood.ResourceId == 0 ? R.drawable.ic_home_type_custom : mCurrentFood.ResourceId, 0, 0);
        bt_food_type1.setText(mCurrentFood.Display);

        vv.findViewById(R.id.rl_food_but).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CreateTemperatureDialog(mCurrentFood, vv);
            }
        });

        set_dlg(vv);


        bt_food_type1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                act_.startActivityForResult(new Intent(act_,
                        FoodChoiceActivity.class), REQUEST_CHOICE);
                // Passes this view to act_ as its IActivityResult; onActivityResult below handles
                // REQUEST_CHOICE.
                act_.setActivityResult(ShotView.this);
                Pop_.dismiss();
            }
        });

    }

    /**
     * Builds a doneness dialog for food. Each of the four levels whose temperature is not
     * Food.IllegalTemp gets its label in the current unit, plus a handler. The handler selects
     * index 1 to 4 (rare to well done) on mCurrentFood, redraws, and closes both the popup and the
     * dialog. A level equal to IllegalTemp keeps its layout text and gets no handler.
     */
    private void CreateTemperatureDialog(final Food food, final View mView) {

        final Dialog mDialog = new Dialog(act_,
                R.style.style_setting_alarm);
        View vv = LayoutInflater.from(act_).inflate(
                R.layout.dialog_targettemp_layout, null);
        ((TextView) vv.findViewById(R.id.tv_title)).setText(getResources()
                .getString(R.string.temp_targettemp));

        // -65535 marks a doneness level without a temperature
        if (food.Rare != Food.IllegalTemp) {
            ((Button) vv.findViewById(R.id.bt_rare)).setText(String.format(
                    "%d%s",
                    Utils.getTempValue(SettingUtility.getTemperatureUnit(),
                            food.Rare),
                    SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? getResources()
                            .getString(R.string.temp_unit_f) : getResources()
                            .getString(R.string.temp_unit_c)));
            vv.findViewById(R.id.rl_rare).setOnClickListener(
                    new OnClickListener() {

                        public void onClick(View v) {
                            // The handlers write to mCurrentFood, not to the food argument;
                            // CreateTemperatureDialog is only called with mCurrentFood.
                            mCurrentFood.setCur(1);
                            init_food(mCurrentFood);

                            Pop_.dismiss();
                            // Cleared here directly, as well as by the delayed reset in the
                            // dismiss listener.
                            iPopShow = false;
                            mDialog.cancel();

                        }
                    });
        }
        if (food.MedRare != Food.IllegalTemp) {
            ((Button) vv.findViewById(R.id.bt_medrare)).setText(String.format(
                    "%d%s",
                    Utils.getTempValue(SettingUtility.getTemperatureUnit(),
                            food.MedRare),
                    SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? getResources()
                            .getString(R.string.temp_unit_f) : getResources()
                            .getString(R.string.temp_unit_c)));
            vv.findViewById(R.id.rl_medrare).setOnClickListener(
                    new OnClickListener() {

                        public void onClick(View v) {

                            mCurrentFood.setCur(2);
                            init_food(mCurrentFood);

                            Pop_.dismiss();
                            iPopShow = false;
                            mDialog.cancel();
                        }
                    });
        }
        if (food.Medium != Food.IllegalTemp) {
            ((Button) vv.findViewById(R.id.bt_medinum)).setText(String.format(
                    "%d%s",
                    Utils.getTempValue(SettingUtility.getTemperatureUnit(),
                            food.Medium),
                    SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? getResources()
                            .getString(R.string.temp_unit_f) : getResources()
                            .getString(R.string.temp_unit_c)));
            vv.findViewById(R.id.rl_medinum).setOnClickListener(
                    new OnClickListener() {

                        public void onClick(View v) {

                            mCurrentFood.setCur(3);
                            init_food(mCurrentFood);

                            Pop_.dismiss();
                            iPopShow = false;
                            mDialog.cancel();
                        }

                    });
        }
        if (food.WellDone != Food.IllegalTemp) {
            ((Button) vv.findViewById(R.id.bt_welldone)).setText(String
                    .format("%d%s", Utils.getTempValue(SettingUtility
                                    .getTemperatureUnit(),
                            food.WellDone),
                            SettingUtility.getTemperatureUnit() == TempUnit.Fahrenheit ? getResources()
                                    .getString(R.string.temp_unit_f)
                                    : getResources()
                                    .getString(R.string.temp_unit_c)));
            vv.findViewById(R.id.rl_welldone).setOnClickListener(
                    new OnClickListener() {

                        public void onClick(View v) {

                            mCurrentFood
                                    .setCur(4);
                            init_food(mCurrentFood);

                            Pop_.dismiss();
                            iPopShow = false;
                            mDialog.cancel();

                        }

                    });
        }


        // Only closes the dialog; the selection stays as it was.
        vv.findViewById(R.id.bt_ensure).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        mDialog.cancel();
                    }
                });

        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setContentView(vv);
        mDialog.show();
    }

    /**
     * Chooses the popup by the button's screen y. When y is above 300dp in pixels, it uses
     * dialog_pop_food1 and shifts the popup up by 220dp; otherwise it drops below the button.
     * Example at density 2: the limit is 600 px, so a button at y=700 gets a -440 px offset.
     */
    public void init_dlg() {
        if (iPopShow)
            return;

        int[] location = getLocation(but_c_);

        LayoutInflater infla = act_.getLayoutInflater();
        infla.inflate(R.layout.dialog_pop_food, null);

        int w2 = dip2px(act_, 300);

        View vv = null;
        if (location[1] > w2) {
            vv = act_.getLayoutInflater().inflate(R.layout.dialog_pop_food1,
                    null);
        } else {
            vv = act_.getLayoutInflater()
                    .inflate(R.layout.dialog_pop_food, null);
        }

        Tool.changeFonts(vv,act_);
        // Set before the popup is built, so a repeated tap during setup returns early.
        iPopShow = true;
        init_dlg_food(vv);

        Pop_ = new PopupWindow(vv, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        Pop_.setOutsideTouchable(true);

        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // platform versions.
        Pop_.setBackgroundDrawable(new BitmapDrawable());
        Pop_.setAnimationStyle(R.style.PopupAnimation);

        if (location[1] > w2)
            Pop_.showAsDropDown(but_c_, 0, dip2px(act_, -220));
        else
            Pop_.showAsDropDown(but_c_, 0, 0);

        Pop_.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // After a dismiss, init_dlg ignores taps for 200 ms, including a tap on but_c_
                // that was itself the outside touch that closed the popup.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        iPopShow = false;
                    }
                }, 200);
            }
        });
    }

    /**
     * Rounds to the nearest pixel; for example, 300dp at density 1.5 gives 450.5, which becomes
     * 450.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns {x, y, width, height} in screen pixels. The size comes from measuring with
     * UNSPECIFIED specs, which gives the view's unconstrained size; init_dlg uses only y.
     */
    public int[] getLocation(View v) {
        int[] loc = new int[4];
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        loc[0] = location[0];
        loc[1] = location[1];

        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        loc[2] = v.getMeasuredWidth();
        loc[3] = v.getMeasuredHeight();

        return loc;
    }

    public void setName(String name) {
        name_ = name;

        ((TextView) view_.findViewById(R.id.show_view_ct_name)).setText(name_);
    }

    public String getName() {
        return name_;
    }

    /**
     * Ignores any result other than RESULT_OK. A "data" extra replaces mCurrentFood with the
     * parcelled food, or with the stored copy that has the same Uid when FoodImpl finds one. A
     * "uuid" extra equal to the current food's Uid, compared ignoring case, resets to the default
     * food. When both extras are present they are handled in that order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CHOICE:
                if (data.hasExtra("data")) {

                    mCurrentFood = data.getParcelableExtra("data");
                    Food f = mFoodImpl.getFoodByUUID(mCurrentFood.Uid);

                    if (f != null)
                        mCurrentFood = f;

                    init_food(mCurrentFood);
                }

                if (data.hasExtra("uuid")) {
                    if (mCurrentFood == null)
                        break;

                    if (mCurrentFood.Uid
                            .equalsIgnoreCase(data.getStringExtra("uuid"))) {
                        mCurrentFood = Configuration.defaultFoods[0];
                        init_food(mCurrentFood);
                    }
                }
                break;
        }

    }

    /**
     * The parameter shadows the field. The method shows the display name, target value and
     * doneness name, then makes the food layout visible; until this first runs, that layout keeps
     * its inflated visibility.
     */
    public void init_food(Food mCurrentFood) {
        ((TextView) view_.findViewById(R.id.shot_view_display))
                .setText(mCurrentFood.Display);

        TextView text_c = (TextView) view_.findViewById(R.id.shot_view_c);
        text_c.setText(mCurrentFood.getCurValue() + "");
        ((TextView) view_.findViewById(R.id.shot_view_c_name))
                .setText(mCurrentFood.getCurName());
        view_.findViewById(R.id.shot_view_layout).setVisibility(View.VISIBLE);
    }
}
