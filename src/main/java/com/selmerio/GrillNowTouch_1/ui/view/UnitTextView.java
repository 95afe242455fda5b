/*
 * A TextView that reads the temperature unit from SettingUtility once, at construction, and shows
 * either that unit's symbol or a temperature in it.
 */
package com.selmerio.GrillNowTouch_1.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selmerio.GrillNowTouch_1.bean.SettingUtility;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility.TempUnit;
import com.selmerio.GrillNowTouch_1.util.Utils;

public class UnitTextView extends TextView {
    /**
     * Fahrenheit is only the field default; each constructor overwrites it, so a later settings
     * change does not reach an existing view.
     */
    int unit=TempUnit.Fahrenheit;
    public UnitTextView(Context context) {
        super(context);
        unit = SettingUtility.getTemperatureUnit();
        setUnit();
    }

    public UnitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        unit = SettingUtility.getTemperatureUnit();
        setUnit();
    }

    public UnitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        unit = SettingUtility.getTemperatureUnit();
        setUnit();
    }

    public void setUnit()
    {
        setText(unit==TempUnit.Fahrenheit?"℉":"℃");
    }
    public void setTemp(int temp){
        // The input is taken as Fahrenheit: it is shown unchanged for Fahrenheit and converted
        // otherwise.
        setText(String.valueOf(unit==TempUnit.Fahrenheit?temp:Utils.FahrenheitToCelcius(temp)));
    }
}
