/*
 * Shows the cup introduction screen by inflating its fixed layout and setting the header title; it
 * has no other behavior.
 */
package com.lorrivex.smartshow.activitys;

import android.os.Bundle;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;

/**
 * 水杯介绍
 */
public class CupExplainActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cup_explain);

        setShowHeader("水杯介绍");
    }
}
