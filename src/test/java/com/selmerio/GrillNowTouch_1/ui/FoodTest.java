/*
 * Works through FoodChoiceActivity's grid and the FoodTypeInfoActivity editor that it opens for
 * adding, editing and deleting a food. With the unit set to Fahrenheit, temperatures typed into
 * the editor must be stored in Celsius in FoodImpl, and stored values must be shown back in
 * Fahrenheit. Each editor's result is handed back to the grid screen by hand, and the grid's count
 * and items then show the change.
 */
package com.selmerio.GrillNowTouch_1.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.selmerio.GrillNowTouch_1.Flow;
import com.selmerio.GrillNowTouch_1.HostApp;
import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility;
import com.selmerio.GrillNowTouch_1.bean.impl.FoodImpl;
import com.selmerio.GrillNowTouch_1.entities.Food;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The food editor opened from the food grid, for the user's own foods. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class FoodTest {

    private static void type(Activity editor, int field, String text) {
        ((EditText) editor.findViewById(field)).setText(text);
    }

    /**
     * Delivers the editor's result code and result intent to the grid screen, as Android would on
     * return. The editor's own intent serves as the request.
     */
    private static void returnTo(FoodChoiceActivity choice, Activity editor) {
        shadowOf(choice).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void aCustomFoodTypedInFahrenheitIsStoredInCelsiusListedEditedAndDeleted() {
        Flow.idle();
        // Flow.idle() has already run, so the setting is saved into the started app rather than
        // before it.
        SettingUtility.setTemperatureUnit(SettingUtility.TempUnit.Fahrenheit);
        FoodImpl foods = new FoodImpl(RuntimeEnvironment.getApplication());
        FoodChoiceActivity choice = Robolectric.buildActivity(FoodChoiceActivity.class).setup().get();
        GridView grid = choice.findViewById(R.id.gv_food_choice);
        // Eight foods are in the grid before any custom one is added.
        assertEquals(8, grid.getAdapter().getCount());

        choice.findViewById(R.id.bt_addnew).performClick();
        FoodTypeInfoActivity editor = HostApp.next(choice);
        assertEquals("Custom", ((TextView) editor.findViewById(R.id.tv_title)).getText().toString());
        // A new food opens under the "Custom" title with no delete button.
        assertEquals(View.GONE, editor.findViewById(R.id.bt_target_delete).getVisibility());
        type(editor, R.id.ed_temp_name, "Brisket");
        type(editor, R.id.ed_temp_welldone, "203");
        editor.findViewById(R.id.bt_target_ensure).performClick();
        assertTrue(editor.isFinishing());
        Food saved = foods.getFoods().get(0);
        // 203°F is stored as (203 − 32) × 5/9 = 95°C.
        assertEquals(95, saved.WellDone);
        // A temperature left blank is stored as Food.IllegalTemp.
        assertEquals(Food.IllegalTemp, saved.Rare);
        returnTo(choice, editor);
        assertEquals(9, grid.getAdapter().getCount());
        // The custom food is appended after the eight others, at index 8.
        assertEquals("Brisket", ((Food) grid.getAdapter().getItem(8)).Display);

        Flow.tap(grid, 8);
        editor = HostApp.next(choice);
        assertEquals("203", ((EditText) editor.findViewById(R.id.ed_temp_welldone)).getText().toString());
        // A stored IllegalTemp is shown as an empty field.
        assertEquals("", ((EditText) editor.findViewById(R.id.ed_temp_rare)).getText().toString());
        type(editor, R.id.ed_temp_welldone, "212");
        editor.findViewById(R.id.bt_target_ensure).performClick();
        // Saving an edit updates the same food, found by its Uid: 212°F is stored as (212 − 32) ×
        // 5/9 = 100°C.
        assertEquals(100, foods.getFoodByUUID(saved.Uid).WellDone);
        returnTo(choice, editor);
        assertEquals(100, ((Food) grid.getAdapter().getItem(8)).WellDone);

        Flow.tap(grid, 8);
        editor = HostApp.next(choice);
        editor.findViewById(R.id.bt_target_delete).performClick();
        Flow.idle();
        Dialog confirm = Flow.latestDialog();
        // Delete first asks for confirmation, and only the confirm button removes the food.
        assertTrue(HostApp.texts(confirm).contains("Delete this food?"));
        confirm.findViewById(R.id.bt_ensure).performClick();
        assertTrue(foods.getFoods().isEmpty());
        returnTo(choice, editor);
        assertEquals(8, grid.getAdapter().getCount());
        // The grid screen's own result carries the deleted food's uuid back to its caller.
        assertEquals(saved.Uid, shadowOf(choice).getResultIntent().getStringExtra("uuid"));
    }
}
