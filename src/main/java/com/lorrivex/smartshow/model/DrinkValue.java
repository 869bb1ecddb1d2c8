/*
 * Pairs a moment with the millilitres drunk then, both fixed by the constructor; the Date
 * reference is kept as passed, so changing that Date later changes this value too.
 */
package com.lorrivex.smartshow.model;

import java.util.Date;

/**
 * Water drunk (ml) at one time of the cup's drink history.
 */
public class DrinkValue {
    private Date time;
    private int value;

    public DrinkValue(Date time, int value) {
        this.time = time;
        this.value = value;
    }

    public Date getTime() {
        return time;
    }

    public int getValue() {
        return value;
    }
}
