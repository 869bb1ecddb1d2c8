/*
 * Holds one reminder slot as two text values, the time and the amount, each with a getter and
 * setter; neither value is parsed or checked here.
 */
package com.lorrivex.smartshow.model;

/**
 * One drink-reminder slot: the time and the amount to drink.
 */
public class NoticeTime {
    private String time;
    private String drinkWater;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDrinkWater() {
        return drinkWater;
    }

    public void setDrinkWater(String drinkWater) {
        this.drinkWater = drinkWater;
    }
}
