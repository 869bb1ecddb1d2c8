/*
 * Parcelable record of one day's drink history: date, target, amount and column height, all kept
 * as strings. writeToParcel writes the four fields in a fixed order. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.lorrivex.smartshow.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DrinkHistoryModel implements Parcelable {
	private String date;
	private String drinking_target;
	private String drinking_amount;
	private String column_height;

	public DrinkHistoryModel() {

	}

	/**
	 * Reads must match writeToParcel's order exactly; swapping two lines here would silently put
	 * each value into the wrong field.
	 */
	public DrinkHistoryModel(Parcel source) {
		date = source.readString();
		drinking_target = source.readString();
		drinking_amount = source.readString();
		column_height = source.readString();
	}

	public String getDate() {
		return date;
	}

	public String getDrinking_target() {
		return drinking_target;
	}

	public String getDrinking_amount() {
		return drinking_amount;
	}

	public String getColumn_height() {
		return column_height;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDrinking_target(String drinking_target) {
		this.drinking_target = drinking_target;
	}

	public void setDrinking_amount(String drinking_amount) {
		this.drinking_amount = drinking_amount;
	}

	public void setColumn_height(String column_height) {
		this.column_height = column_height;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(date);
		dest.writeString(drinking_target);
		dest.writeString(drinking_amount);
		dest.writeString(column_height);
	}
	/**
	 * Android finds this static CREATOR field by name to rebuild objects from a Parcel, so it must
	 * stay public static final and be named CREATOR.
	 */
	public static final Parcelable.Creator<DrinkHistoryModel> CREATOR  = new Parcelable.Creator<DrinkHistoryModel>() {

		@Override
		public DrinkHistoryModel createFromParcel(Parcel source) {
			return new DrinkHistoryModel(source);
		}

		@Override
		public DrinkHistoryModel[] newArray(int size) {
			return new DrinkHistoryModel[size];
		}

	};
}
