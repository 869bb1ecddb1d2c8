/*
 * Holds one water amount and one time, both as plain strings, with no conversion or checks in the
 * setters or getters.
 */
package com.lorrivex.smartshow.model;

/**
 * 历史饮水弹出框Model
 * @ClassName: DrinkWaterHistoryDialogModel
 */
public class DrinkWaterHistoryDialogModel {
	private String water;
	private String time;
	public String getWater() {
		return water;
	}
	public String getTime() {
		return time;
	}
	public void setWater(String water) {
		this.water = water;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
