/*
 * Checks the rules beneath the screens without driving them. It covers the Utils conversions
 * between Celsius and Fahrenheit, how a Food reports its chosen doneness level, how FoodImpl and
 * TimerImpl store records keyed by Uid, and how AlarmHandler.cancel closes alarm dialogs by flag.
 * The storage test relies on insert replacing a record with the same Uid rather than adding a
 * second one. The last test opens three alarms through AlarmHandler.Show, two with probe flags and
 * one without, then cancels one flag and then all.
 */
package com.selmerio.GrillNowTouch_1.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.selmerio.GrillNowTouch_1.Flow;
import com.selmerio.GrillNowTouch_1.HostApp;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility;
import com.selmerio.GrillNowTouch_1.bean.impl.FoodImpl;
import com.selmerio.GrillNowTouch_1.bean.impl.TimerImpl;
import com.selmerio.GrillNowTouch_1.entities.Food;
import com.selmerio.GrillNowTouch_1.entities.Timer;
import com.selmerio.GrillNowTouch_1.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules under the screens: temperatures, stored foods and timers, alarms by flag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class RulesTest {

    @Test
    public void temperaturesConvertRoundingHalfUpAndTheUnsetMarkerPassesThrough() {
        // 100°F is 37.78°C, shown as 38; 0°F is -17.78°C, shown as -18, so negative results round
        // to the nearest whole degree as well.
        assertEquals(38, Utils.FahrenheitToCelcius(100));
        assertEquals(-18, Utils.FahrenheitToCelcius(0));
        assertEquals(212, Utils.CelciusToFahrenheit(100));
        // 37°C is 98.6°F, rounding up to 99.
        assertEquals(99, Utils.CelciusToFahrenheit(37));
        assertEquals(70, Utils.getTempValue(SettingUtility.TempUnit.Celcius, 70));
        // getTempValue turns a stored Celsius value into the shown unit: 70°C shows as 158°F.
        assertEquals(158, Utils.getTempValue(SettingUtility.TempUnit.Fahrenheit, 70));
        // setTempValue goes the other way: 160°F is 71.1°C, stored as 71.
        assertEquals(71, Utils.setTempValue(SettingUtility.TempUnit.Fahrenheit, 160));
        // Food.IllegalTemp marks an unset level and passes through both directions without
        // conversion.
        assertEquals(Food.IllegalTemp, Utils.getTempValue(SettingUtility.TempUnit.Fahrenheit, Food.IllegalTemp));
        assertEquals(Food.IllegalTemp, Utils.setTempValue(SettingUtility.TempUnit.Fahrenheit, Food.IllegalTemp));
    }

    @Test
    public void aFoodShowsItsChosenLevelInTheUnitAndAnUnsetLevelAsDashes() {
        // A new Food reports WellDone as its current level until setCur changes it.
        Food food = new Food();
        food.WellDone = 100;
        assertEquals("100°C", food.getCurValue());
        // The unit is a global setting, so the same food's text changes with it: 100°C becomes
        // 212°F.
        SettingUtility.setTemperatureUnit(SettingUtility.TempUnit.Fahrenheit);
        assertEquals("212°F", food.getCurValue());
        // Level 2 is MedRare, which this food never set, so its value prints as dashes.
        food.setCur(2);
        assertEquals("MedRare", food.getCurName());
        assertEquals("--", food.getCurValue());
    }

    @Test
    public void storedFoodsAndTimersAreReplacedByUidAndDeleted() {
        FoodImpl foods = new FoodImpl(RuntimeEnvironment.getApplication());
        Food food = new Food();
        food.Uid = "a1";
        food.Display = "Ribs";
        food.WellDone = 90;
        foods.insert(food);
        food.WellDone = 95;
        // Inserting the same Uid again replaces the stored food, so one record holds 95.
        foods.insert(food);
        assertEquals(1, foods.getFoods().size());
        assertEquals(95, foods.getFoodByUUID("a1").WellDone);
        // A level that was never set comes back from storage as IllegalTemp.
        assertEquals(Food.IllegalTemp, foods.getFoodByUUID("a1").Rare);
        foods.delete("a1");
        assertNull(foods.getFoodByUUID("a1"));

        TimerImpl timers = new TimerImpl(RuntimeEnvironment.getApplication());
        Timer timer = new Timer();
        timer.Uid = "t1";
        timer.total = 60;
        timers.insert(timer);
        // Progress and state are stored along with the total, as the reads below show.
        timer.current = 30;
        timer.state = Timer.Runing;
        timers.insert(timer);
        assertEquals(1, timers.getTimers().size());
        assertEquals(30, timers.getTimerByUUID("t1").current);
        assertEquals(Timer.Runing, timers.getTimerByUUID("t1").state);
        timers.delete("t1");
        assertTrue(timers.getTimers().isEmpty());
    }

    @Test
    public void cancelClosesTheAlarmsOfOneFlagOrAll() {
        Flow.idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The last argument is the flag that cancel matches; the timer alarm passes null.
        AlarmHandler.Show(main, "needle P1 Finished", null, "P1");
        Dialog p1 = Flow.latestDialog();
        AlarmHandler.Show(main, "needle P2 Finished", null, "P2");
        Dialog p2 = Flow.latestDialog();
        AlarmHandler.Show(main, "Timer 1 Finished", null, null);
        Dialog timer = Flow.latestDialog();

        AlarmHandler.cancel("P1");
        assertFalse(p1.isShowing());
        assertTrue(p2.isShowing() && timer.isShowing());
        // The string all closes every alarm, flagged or not, and empties the list.
        AlarmHandler.cancel("all");
        assertFalse(p2.isShowing() || timer.isShowing());
        assertTrue(AlarmHandler.list_.isEmpty());
    }
}
