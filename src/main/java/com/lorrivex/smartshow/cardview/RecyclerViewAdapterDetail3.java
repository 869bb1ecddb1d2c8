/*
 * Uses the same sizes as RecyclerViewAdapterDetail2 except the leading space, which grows by
 * offset. With windowWith 1080 and offset 100, cards are 216 pixels wide, with 640 before and 540
 * after.
 */
package com.lorrivex.smartshow.cardview;

import android.app.Activity;

import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.model.DrinkHistoryModel;

import java.util.ArrayList;

/**
 * Year cards: like the month cards, with offset pixels more blank space before them.
 */
public class RecyclerViewAdapterDetail3 extends RecyclerViewAdapterDetail {
    public RecyclerViewAdapterDetail3(Activity activity, ArrayList<DrinkHistoryModel> list, int offset) {
        super(activity, list, Application.windowWith / 5, Application.windowWith / 2 + offset,
                Application.windowWith / 2);
    }
}
