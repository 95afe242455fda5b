/*
 * Creates or edits a custom food: a name and four doneness temperatures. The "type" extra picks
 * the mode; in edit mode the food named by the "uuid" extra is loaded and its temperatures are
 * shown in the user's unit through Utils.getTempValue. OK converts the fields back with
 * Utils.setTempValue, saves through FoodImpl.insert and returns the uuid. Delete asks for
 * confirmation first and then returns the uuid with "isCreate" false. FoodChoiceActivity reads
 * these extras to update its list.
 */
package com.selmerio.GrillNowTouch_1.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.Tool;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility.TempUnit;
import com.selmerio.GrillNowTouch_1.bean.impl.FoodImpl;
import com.selmerio.GrillNowTouch_1.entities.Food;
import com.selmerio.GrillNowTouch_1.util.Res;
import com.selmerio.GrillNowTouch_1.util.Uiutil;
import com.selmerio.GrillNowTouch_1.util.Utils;

import java.util.UUID;

public class FoodTypeInfoActivity extends BaseActivity implements
		View.OnClickListener {
	
	Button btReturn,btDelete,btOk;
	EditText edRare,edMedrare,edMedinum,edWelldone,edName;
	TextView tvTitle;
	/* 食物类型仓库 */
	FoodImpl mFoodImpl;
	
	/**
	 * initialize replaces this with the saved setting; the same unit is used both to display and
	 * to store the temperatures.
	 */
	int unit=TempUnit.Fahrenheit;
	
	Food mCurrent;
	
	int type = FoodChoiceActivity.FoodInfoType.FOODINFO_TYPE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置Activity使用的View
		setContentView(R.layout.activity_foodtype_info);
		/* 初始化View */
		btReturn = (Button) findViewById(R.id.bt_returen);
		btOk = (Button) findViewById(R.id.bt_target_ensure);
		btDelete = (Button) findViewById(R.id.bt_target_delete);
		edRare=(EditText) findViewById(R.id.ed_temp_rare);
		edMedrare=(EditText) findViewById(R.id.ed_temp_medrare);
		edMedinum=(EditText) findViewById(R.id.ed_temp_medinum);
		edWelldone=(EditText) findViewById(R.id.ed_temp_welldone);
		edName =(EditText) findViewById(R.id.ed_temp_name);
		tvTitle = (TextView)findViewById(R.id.tv_title);
		
		/* 初始化字体 */
		Tool.changeFonts(this);
		/* 初始化数据 */
		initialize();

	}

	/** 初始化数据 */
	private void initialize() {
		unit=SettingUtility.getTemperatureUnit();		
		btReturn.setOnClickListener(this);
		btDelete.setOnClickListener(this);
		btOk.setOnClickListener(this);

		mFoodImpl = new FoodImpl(mContext);
		if(getIntent().getExtras() != null){
			// A missing "type" key gives 0, which is not CREATE_NEW_TYPE, so the edit branch is
			// taken.
			type = getIntent().getExtras().getInt("type");
		}
		if(type == FoodChoiceActivity.FoodInfoType.CREATE_NEW_TYPE){
			tvTitle.setText(getResources().getString(R.string.custom));
			btDelete.setVisibility(View.GONE);
		}else{
			tvTitle.setText(getResources().getString(R.string.food_info));
			// Edit mode needs a "uuid" extra that names a stored food; OK later updates this same
			// object, keeping its Uid.
			mCurrent = mFoodImpl.getFoodByUUID(getIntent().getExtras().getString("uuid"));
			// -65535 marks an unset temperature
			if(mCurrent.Rare != Food.IllegalTemp){
				edRare.setText(String.valueOf(Utils.getTempValue(unit, mCurrent.Rare)));
			}
			if(mCurrent.MedRare != Food.IllegalTemp){
				edMedrare.setText(String.valueOf(Utils.getTempValue(unit, mCurrent.MedRare)));
			}
			if(mCurrent.Medium != Food.IllegalTemp){
				edMedinum.setText(String.valueOf(Utils.getTempValue(unit, mCurrent.Medium)));
			}
			if(mCurrent.WellDone != Food.IllegalTemp){
				edWelldone.setText(String.valueOf(Utils.getTempValue(unit, mCurrent.WellDone)));
			}
			edName.setText(mCurrent.Display);
		}
		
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
		}else if(v == btDelete){
			
			// The dialog's content holds bt_ensure and bt_cancel, which are looked up through its
			// decor view.
			final Dialog dialog = Uiutil.waitDialog(mContext, "Delete",Res.getString(mContext, R.string.delete_tips));
			dialog.getWindow().getDecorView().findViewById(R.id.bt_ensure).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//删除并返回之前界面
					mFoodImpl.delete(mCurrent.Uid);
					dialog.cancel();
					Intent intent =new Intent();
					intent.putExtra("uuid", mCurrent.Uid);
					// FoodChoiceActivity treats "isCreate" false as a delete and drops the entry
					// with this uuid.
					intent.putExtra("isCreate", false);
					setResult(Activity.RESULT_OK,intent);
					
					finish();
				}
			});
			dialog.getWindow().getDecorView().findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.show();
			
		}else if(v == btOk){
				// In create mode mCurrent is still null here; the new id is a random UUID with its
				// dashes removed, 32 hex characters.
				if(null == mCurrent){
					mCurrent = new Food();
					mCurrent.Uid = UUID.randomUUID().toString().replace("-", "");
					mCurrent.ResourceId = R.drawable.ic_home_type_custom;
				}
				// Default 0 marks a user food, so choosing it again in FoodChoiceActivity opens
				// this editor instead of returning at once.
				mCurrent.Default = 0;
				// Overwritten a few lines down by the name field unless that is left empty.
				mCurrent.Display = getResources().getString(R.string.custom);
				mCurrent.Rare = getTempByUnit(edRare);
				mCurrent.MedRare = getTempByUnit(edMedrare);
				mCurrent.Medium = getTempByUnit(edMedinum);
				mCurrent.WellDone = getTempByUnit(edWelldone);
				if (edName.getText().length() > 0) {
					mCurrent.Display = edName.getText().toString();
				}
				
				//仓库中更新 or 写入
				mFoodImpl.insert(mCurrent);
				
				// Creation and an edit both return the food's uuid, so the list shows what was saved.
				if(type == FoodChoiceActivity.FoodInfoType.CREATE_NEW_TYPE){
					Intent intent  =  new Intent();
					intent.putExtra("uuid", mCurrent.Uid);
					intent.putExtra("isCreate", true);
					setResult(Activity.RESULT_OK,intent);
				} else {
					setResult(Activity.RESULT_OK, new Intent().putExtra("uuid", mCurrent.Uid));
				}
				
				mCurrent = null;
				finish();
		}
	}
	
	/**
	 * Gives Food.IllegalTemp for an empty field and the typed integer otherwise, and passes either
	 * one through Utils.setTempValue. Text that is not an integer makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private int getTempByUnit(EditText et){
		int mTemp;
		String str=et.getText().toString();
		if(TextUtils.isEmpty(str))
			mTemp=Food.IllegalTemp;
		else 
			mTemp=Integer.valueOf(et.getText().toString()); 
		return Utils.setTempValue(unit,mTemp);
	}
	
	
}
