/*
 * Serializable holder for one list row: a tds string, a name and a drawable.
 */
package com.lorrivex.smartshow.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class TdsListItem implements Serializable {
    public String tds;
    public String name;
    public Drawable drawable;


}
