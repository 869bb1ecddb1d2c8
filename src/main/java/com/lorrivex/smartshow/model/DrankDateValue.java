/*
 * Pairs a date with the millilitres drunk on it; both are fixed by the constructor and only read
 * afterwards, and the Date reference is kept as passed.
 */
package com.lorrivex.smartshow.model;

import java.util.Date;

/**
 * Water drunk (ml) on one date.
 */
public class DrankDateValue {
    private Date date;
    private int value;

    public DrankDateValue(Date date, int value) {
        this.date = date;
        this.value = value;
    }

    public Date getDate() {
        return date;
    }

    public int getValue() {
        return value;
    }
}
