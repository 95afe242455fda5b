/*
 * Shows a grid of foods, the built-in defaults first and then the custom foods read from FoodImpl,
 * and returns the picked food to the caller. Picking a default finishes at once with that food
 * under "data". Picking a custom food, or pressing the add button, opens FoodTypeInfoActivity, and
 * onActivityResult uses its result to update the grid and the result this screen returns. The
 * mFoods list is shared with the adapter, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.selmerio.GrillNowTouch_1.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import cn.trinea.android.common.util.SystemUtils;

import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.Tool;
import com.selmerio.GrillNowTouch_1.adapter.FoodAdapter;
import com.selmerio.GrillNowTouch_1.bean.Configuration;
import com.selmerio.GrillNowTouch_1.bean.IntentInterface;
import com.selmerio.GrillNowTouch_1.bean.impl.FoodImpl;
import com.selmerio.GrillNowTouch_1.entities.Food;
import com.selmerio.GrillNowTouch_1.util.LogUtil;

import java.util.ArrayList;
import java.util.UUID;

public class FoodChoiceActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener  {

	/**
	 * These values serve both as request codes for FoodTypeInfoActivity and as its "type" extra.
	 */
	public interface FoodInfoType{
		public int CREATE_NEW_TYPE = 1;
		public int FOODINFO_TYPE = 2;
	}

	Button btReturn,btAddNew;
	GridView gvFoodChoice;
	ArrayList<Food> mFoods = new ArrayList<Food>();
	/* 食物类型仓库 */
		FoodImpl mFoodImpl;

	FoodAdapter mFoodAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置Activity使用的View
		setContentView(R.layout.activity_foodchoice);
		/* 初始化View */
		btReturn = (Button) findViewById(R.id.bt_returen);
		btAddNew = (Button) findViewById(R.id.bt_addnew);
		gvFoodChoice = (GridView)findViewById(R.id.gv_food_choice);
		/* 初始化字体 */
		Tool.changeFonts(this);
		/* 初始化数据 */
		initialize();

	}

	/** 初始化数据 */
	private void initialize() {
		btReturn.setOnClickListener(this);
		btAddNew.setOnClickListener(this);
		setUpDefaultFoodChoice();
		LogUtil.i("UUID-->"+UUID.randomUUID().toString().replaceAll("-", ""));
	}
	
	
	private void setUpDefaultFoodChoice(){
		if (null == mFoodImpl) {
			// 初始化仓库
			mFoodImpl = new FoodImpl(mContext);
		}
		
		for (Food d : Configuration.defaultFoods)
		{
			mFoods.add(d);
		}
		mFoods.addAll(mFoodImpl.getFoods());
		
		// 调整大小并且设置适配
		int columnWidth = (SystemUtils.getSystemDisplay(mContext)[0] -20) / 3;
		mFoodAdapter = new FoodAdapter(mContext, mFoods, columnWidth, this);
		gvFoodChoice.setAdapter(mFoodAdapter);
		
		gvFoodChoice.setOnItemClickListener(this);
	}

	/** 销毁的时候 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 单击事件派发 */
	@Override
	public void onClick(View v) {
		if (v == btReturn) {
			finish();
		}else if(v == btAddNew){ //新建食物类型
			Bundle bundle = new Bundle();
			bundle.putInt("type", FoodInfoType.CREATE_NEW_TYPE);
			IntentInterface.IntentAll(this,FoodTypeInfoActivity.class,bundle,FoodInfoType.CREATE_NEW_TYPE);
		}
		// Any clicked view that carries a tag is taken to be a food entry; the tag is cast to Food
		// without a type check.
		if(null != v.getTag()){//非新建食物类型
			Food mFood = (Food)v.getTag();
			if(mFood.Default == 1){//默认食物类型
				Intent intent  =  new Intent();
				intent.putExtra("data", mFood);
				setResult(Activity.RESULT_OK,intent);
				
				finish();
			}else{//修改自有食物类型
				Bundle bundle = new Bundle();
				bundle.putInt("type", FoodInfoType.FOODINFO_TYPE);
				bundle.putString("uuid", mFood.Uid);
				IntentInterface.IntentAll(this,FoodTypeInfoActivity.class,bundle,FoodInfoType.FOODINFO_TYPE);
			
				// A provisional result holding the unedited food, so the caller still gets this
				// food if the editor is left with back; a later onActivityResult may replace it.
				Intent intent  =  new Intent();
				intent.putExtra("data", mFood);
				setResult(Activity.RESULT_OK,intent);
			}
		}
	}

	/** 从其他Activity返回的时候 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor leaves the grid and any earlier result untouched.
		if(Activity.RESULT_OK != resultCode){
			return;
		}
		
		if(FoodInfoType.CREATE_NEW_TYPE == requestCode){
			// The create path always sends true; the default matters only when the extra is
			// missing.
			boolean isadd = data.getBooleanExtra("isCreate", true);
			if(isadd){
				//刷新界面
				Food tempFood = mFoodImpl.getFoodByUUID(data.getStringExtra("uuid"));
				mFoods.add(tempFood);
				Intent intent  =  new Intent();
				intent.putExtra("data", tempFood);
				setResult(Activity.RESULT_OK,intent);
			}
			mFoodAdapter.notifyDataSetChanged();
		}else if(FoodInfoType.FOODINFO_TYPE == requestCode){
			boolean isadd = data.getBooleanExtra("isCreate", true);
			// A delete result, where "isCreate" is false, removes an entry; an edit result puts
			// the saved food in place of the old one and returns it.
			if(isadd){
				Food edited = mFoodImpl.getFoodByUUID(data.getStringExtra("uuid"));
				// The loop runs to the end, so every entry with a matching Uid is replaced.
				for(int i = 0; i < mFoods.size(); i++){
					if(mFoods.get(i).Uid.equals(edited.Uid)){
						mFoods.set(i, edited);
					}
				}
				mFoodAdapter.notifyDataSetChanged();
				Intent intent  =  new Intent();
				intent.putExtra("data", edited);
				setResult(Activity.RESULT_OK,intent);
			}
			if(!isadd){
				//刷新界面
				String selectedFoodUUid = null;
				for(Food food : mFoods){
					if(food.Uid.equals(data.getStringExtra("uuid"))){
						selectedFoodUUid = food.Uid;
						// The removal inside the for-each is followed at once by break, so the
						// iterator is never advanced after the list changes.
						mFoods.remove(food);
						break;
					}
				}
				mFoodAdapter.notifyDataSetChanged();
				// A result is set only when a matching entry was found and removed.
				if(!TextUtils.isEmpty(selectedFoodUUid)){
					Intent intent  =  new Intent();
					intent.putExtra("uuid", selectedFoodUUid);
					setResult(Activity.RESULT_OK,intent);
				}
				return;
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		if(id < 0){
			return;
		}
		
	}
}
