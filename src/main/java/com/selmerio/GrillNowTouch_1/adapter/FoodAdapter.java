/*
 * Supplies list or grid items that each show one Food as a full-width orange button with an icon
 * above its label. getView builds a LinearLayout holding a single Button the first time and stores
 * a ViewHolder in the layout's tag, so a recycled view skips construction and only has its text,
 * icon, tag and listener set again. The Food itself goes into the button's tag, which lets the one
 * shared click listener tell which item was pressed.
 */
package com.selmerio.GrillNowTouch_1.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.entities.Food;

import java.util.List;

public class FoodAdapter extends BaseAdapter {
	Context mContext;
	List<Food> mFoods;
	/**
	 * Used as the button's height, not its width; the button always fills the parent horizontally.
	 */
	int width;
	View.OnClickListener mClickListener;

	public FoodAdapter(Context context, List<Food> foods, int foodWidth,
			View.OnClickListener listener) {
		mContext = context;
		mFoods = foods;
		width = foodWidth;
		mClickListener = listener;

	}

	public int getCount() {
		return mFoods.size();
	}

	public Food getItem(int position) {
		return mFoods.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		Button btFood;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		
		if (convertView == null) {

			vh=new ViewHolder();
			
			LinearLayout linearLayout = new LinearLayout(mContext);
			Button buttonFood = new Button(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, width);
			vh.btFood = buttonFood;
			vh.btFood.setTextColor(Color.WHITE);

			lp.topMargin=2;
			lp.leftMargin=2;
			lp.rightMargin=2;
			lp.bottomMargin=2;
			
			linearLayout.addView(buttonFood, lp);
			
			convertView=linearLayout;
			convertView.setTag(vh);
			
			vh.btFood.setPadding(0, 35, 0, 20);
			// puts the label under the top icon
			vh.btFood.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		} 
		else {
			vh=(ViewHolder) convertView.getTag();
			
		}

		ViewGroup viewGroup=(ViewGroup)convertView;
		
		// keep the child button from taking focus away from the list
		viewGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS); 

		vh.btFood.setText(getItem(position).Display);
		vh.btFood.setBackgroundColor(0xfffd762c);
		// A ResourceId of 0 means the Food has no icon of its own, so the default custom icon is
		// drawn above the label instead.
		vh.btFood.setCompoundDrawablesWithIntrinsicBounds(0, (getItem(position).ResourceId==0)?
				 R.drawable.ic_home_type_custom:getItem(position).ResourceId, 0, 0);

		vh.btFood.setTag(getItem(position));
		vh.btFood.setOnClickListener(mClickListener);
		return convertView;
		
	}

}
