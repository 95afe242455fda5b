/*
 * Holds one countdown or stopwatch style record: a Uid, a state code, a total and a current count,
 * plus an index. It is Parcelable, and the parcel carries Uid, state, total and current in a fixed
 * order. index is not included, so a rebuilt Timer has 1.
 */
package com.selmerio.GrillNowTouch_1.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class Timer implements Parcelable{

	public static final Parcelable.Creator<Timer> CREATOR = new Parcelable.Creator<Timer>() {
		@Override
		public Timer createFromParcel(Parcel source) {
			return new Timer(source);
		}
		@Override
		public Timer[] newArray(int size) {
			return new Timer[size];
		}
	};
	
	/**
	 * Codes stored in state; a new Timer starts as Reset (2).
	 */
	public static final int Runing = 0;
	public static final int Stoped = 1;
	public static final int Reset = 2;
	
	public Timer()
	{
		
	}
	/**
	 * Read order (Uid, state, total, current) must match writeToParcel exactly, or total and
	 * current are swapped.
	 */
	public Timer(Parcel p)
	{
		Uid = p.readString();
		state = p.readInt();
		total = p.readInt();
		current = p.readInt();
	}
	public String Uid;
	public int state = Reset;
	public int total = 0;
	public int index = 1;
	public int current = 0;
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeString(Uid);
		p.writeInt(state);
		p.writeInt(total);
		p.writeInt(current);
	}
}
