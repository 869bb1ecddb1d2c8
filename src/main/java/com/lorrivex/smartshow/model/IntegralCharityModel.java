/*
 * Plain holder of four string values (year, integral, water and money), set and read through
 * accessors with no conversion, so any parsing or number formatting is left to callers.
 */
package com.lorrivex.smartshow.model;

/**
 * 积分兑换爱心 实体类
 */
public class IntegralCharityModel {

    private String year;
    private String integral;
    private String water;
    private String money;

    public String getYear() {
        return year;
    }

    public String getIntegral() {
        return integral;
    }

    public String getWater() {
        return water;
    }

    public String getMoney() {
        return money;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setWater(String water) {
        this.water = water;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
