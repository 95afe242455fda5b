/*
 * Holds one food's target temperatures for four doneness levels, plus which level is selected, and
 * formats the selected one for display. The no-argument constructor marks all four temperatures as
 * IllegalTemp and selects WellDone (4). Parcel support carries every public field between
 * components, but not the selection, which falls back to 4 on rebuild.
 */
package com.selmerio.GrillNowTouch_1.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.selmerio.GrillNowTouch_1.App;
import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility;
import com.selmerio.GrillNowTouch_1.bean.SettingUtility.TempUnit;
import com.selmerio.GrillNowTouch_1.util.Utils;

public class Food implements Parcelable {
	/**
	 * getCurValue() shows anything below -1000 as "--".
	 */
	public static final int IllegalTemp = -65535;
	public static final Parcelable.Creator<Food> CREATOR = new Parcelable.Creator<Food>() {
		@Override
		public Food createFromParcel(Parcel source) {
			return new Food(source);
		}
		@Override
		public Food[] newArray(int size) {
			return new Food[size];
		}
	};
	public Food()
	{
		Rare = IllegalTemp;
		MedRare = IllegalTemp;
		Medium = IllegalTemp;
		WellDone = IllegalTemp;
		Default = 0;
		cur_ = 4;
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one order without the
	 * other shifts every value. cur_ is not in the parcel, so it takes its initializer value 4.
	 */
	public Food(Parcel p)
	{
		Uid = p.readString();
		Display = p.readString();
		Rare = p.readInt();
		MedRare = p.readInt();
		Medium = p.readInt();
		WellDone = p.readInt();
		Default = p.readInt();
		ResourceId = p.readInt();
	}
	
	public void setCur(int c)
	{
		cur_ = c;
	}
	/**
	 * Maps cur_ 1 to 4 onto the column names used in the Food table; any other value gives an
	 * empty string.
	 */
	public String getCurName()
	{
		if(cur_ == 1)
		{
			return "Rare";
		}else if(cur_ == 2)
		{
			return "MedRare";
		}else if(cur_ == 3)
		{
			return "Medium";
		}else if(cur_ == 4)
		{
			return "WellDone";
		}
		return "";
	}
	/**
	 * Values of cur_ outside 1 to 4 return 0, which getCurValue formats as a real temperature
	 * rather than "--".
	 */
	public int getCurValueInt()
	{
		if(cur_ == 1)
		{
			return Rare;
		}else if(cur_ == 2)
		{
			return MedRare;
		}else if(cur_ == 3)
		{
			return Medium;
		}else if(cur_ == 4)
		{
			return WellDone;
		}
		return 0;
	}
	/**
	 * Example: a new Food has WellDone at -65535, which is below -1000, so it shows "--". A value
	 * of 60 is passed with the current unit to Utils.getTempValue, and the result is printed
	 * followed by the unit string.
	 */
	public String getCurValue() {
		if(getCurValueInt() < -1000)
		{
			return "--";
		}
		// The suffix is temp_unit_f only for Fahrenheit, otherwise temp_unit_c; App.getInstance()
		// must be initialized before this is called.
		return String.format("%d%s", Utils.getTempValue(SettingUtility.getTemperatureUnit(), getCurValueInt()), SettingUtility.getTemperatureUnit()==TempUnit.Fahrenheit?App.getInstance().getResources().getString(R.string.temp_unit_f):App.getInstance().getString(R.string.temp_unit_c));
	}
	public int getCur(){return cur_;}
	public String Uid;
	public String Display;
	public int Rare;
	public int MedRare;
	public int Medium;
	public int WellDone;
	public int Default;
	public int ResourceId;
	
	// selected doneness: 1 Rare, 2 MedRare, 3 Medium, 4 WellDone
	private int cur_ = 4;
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeString(Uid);
		p.writeString(Display);
		p.writeInt(Rare);
		p.writeInt(MedRare);
		p.writeInt(Medium);
		p.writeInt(WellDone);
		p.writeInt(Default);
		p.writeInt(ResourceId);
	}
}
