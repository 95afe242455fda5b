/*
 * ShotViewList stacks one ShotView row per probe name vertically, plus a placeholder row that
 * carries a status message. add creates the rows. Set parses a JSON reading and feeds each row
 * whose lowercased name is a key of an object in the "t" array, hiding rows with no match.
 * DisConnect hides every row. Every visible row shows its divider line except the last one, and
 * the placeholder shows only when no row is visible.
 */
package com.selmerio.GrillNowTouch_1.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShotViewList extends LinearLayout {
    Activity act_;

    View view_null_;

    List<View> view_list_;

    /**
     * In edit mode this returns before view_list_ and act_ exist, so the other methods need a real
     * run. The context must be an Activity. The placeholder is added first, so it sits above every
     * row.
     */
    public ShotViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (this.isInEditMode()) {
            return;
        }

        view_list_ = new ArrayList<View>();

        act_ = (Activity) context;

        view_null_ = act_.getLayoutInflater().inflate(R.layout.shot_view_null, null);
        Tool.changeFonts(view_null_, act_);
        addView(view_null_, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        setOrientation(LinearLayout.VERTICAL);
    }

    public void change_unit() {
        for (View view : view_list_) {
            ShotView shotView = (ShotView) view.findViewById(R.id.ct_shot_list_view);
            shotView.change_unit();
        }
    }

    /**
     * The row starts hidden and stays so until Set finds its name; the placeholder and divider
     * lines are left as they are.
     */
    public void add(String name) {
        View view = act_.getLayoutInflater().inflate(R.layout.shot_view_list, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 1.0f));

        ShotView shotView = (ShotView) view.findViewById(R.id.ct_shot_list_view);

        view.setVisibility(View.GONE);
        view_list_.add(view);
        shotView.setName(name);
        shotView.setValue(0);
    }

    /**
     * Unlike add(name), this row is visible at once and the placeholder is hidden.
     */
    public void add(String name, int value) {
        View view = act_.getLayoutInflater().inflate(R.layout.shot_view_list, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 1.0f));

        ShotView shotView = (ShotView) view.findViewById(R.id.ct_shot_list_view);

        view_list_.add(view);


        shotView.setName(name);
        shotView.setValue(value);

        view_null_.setVisibility(View.GONE);

        // Every row first shows its line; the backward scan below then hides the line of the last
        // visible row.
        for (int i = 0; i < view_list_.size(); i++) {
            view_list_.get(i).findViewById(R.id.ct_shot_list_line).setVisibility(View.VISIBLE);
        }


        for (int i = view_list_.size(); i > 0; i--) {
            View view1 = view_list_.get(i - 1);
            if (view1.getVisibility() == View.VISIBLE) {
                view1.findViewById(R.id.ct_shot_list_line).setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Counts only probe rows, never the placeholder.
     */
    public int getShowCount() {
        int showCnt = 0;
        for (int i = 0; i < view_list_.size(); i++) {
            View view = view_list_.get(i);

            if (view.getVisibility() == View.VISIBLE) {
                showCnt++;
            }
        }
        return showCnt;
    }

    /**
     * Shows the placeholder with a broken-connection message and hides all rows; Set brings them
     * back on the next reading.
     */
    public void DisConnect() {
        view_null_.setVisibility(View.VISIBLE);
        TextView textView_mess = (TextView) view_null_.findViewById(R.id.text_mess);
        textView_mess.setText("Connection is broken");

        for (View view : view_list_) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Example: with rows "A" and "B", the input {"t":[{"a":150}]} gives row A setValue(150) and
     * shows it, while B is hidden. For each row, the first object holding its key wins. Any parse
     * error is logged and stops the update, so rows already processed keep their new state.
     */
    public void Set(String str_contents) {
        try {
            JSONObject obj = new JSONObject(str_contents);

            JSONArray na_temps = obj.getJSONArray("t");

            for (View view : view_list_) {
                ShotView shotView = (ShotView) view.findViewById(R.id.ct_shot_list_view);
                boolean flag = false;
                for (int j = 0; j < na_temps.length(); j++) {
                    JSONObject mess = na_temps.getJSONObject(j);

                    // Only the row name is lowercased, so JSON keys must be lowercase to match;
                    // getName must not be null, so setName has to run first.
                    if (mess.has(shotView.getName().toLowerCase())) {
                        flag = true;
                        shotView.setValue(mess.getInt(shotView.getName().toLowerCase()));
                        view.setVisibility(View.VISIBLE);
                        view.findViewById(R.id.ct_shot_list_line).setVisibility(View.VISIBLE);
                        break;
                    }
                }
                if (!flag) {
                    view.setVisibility(View.GONE);
                }
            }

            // Same divider rule as in add: hide the line of the last visible row only.
            for (int i = view_list_.size(); i > 0; i--) {
                View view = view_list_.get(i - 1);
                if (view.getVisibility() == View.VISIBLE) {
                    view.findViewById(R.id.ct_shot_list_line).setVisibility(View.GONE);
                    break;
                }
            }

            if (getShowCount() == 0) {
                view_null_.setVisibility(View.VISIBLE);
                ((TextView) view_null_.findViewById(R.id.text_mess))
                        .setText("Please Insert Probes");

            } else {
                view_null_.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.e("ShotViewList", "Set." + e.getMessage());
        }
    }
}
