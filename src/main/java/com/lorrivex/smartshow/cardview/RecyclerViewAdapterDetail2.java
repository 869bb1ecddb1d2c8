/*
 * Passes RecyclerViewAdapterDetail a card width of a fifth of Application.windowWith, with half of
 * windowWith before and after. With windowWith 1080 this gives 216-pixel cards and 540 pixels on
 * each side.
 */
package com.lorrivex.smartshow.cardview;

import android.app.Activity;

import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.model.DrinkHistoryModel;

import java.util.ArrayList;

/**
 * Month cards: five to a screen, with half a screen of blank space before and after them.
 */
public class RecyclerViewAdapterDetail2 extends RecyclerViewAdapterDetail {
    public RecyclerViewAdapterDetail2(Activity activity, ArrayList<DrinkHistoryModel> list) {
        super(activity, list, Application.windowWith / 5, Application.windowWith / 2, Application.windowWith / 2);
    }
}
