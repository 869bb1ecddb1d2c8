/*
 * Only shows the drink history layout under a fixed header, and sets no data from code.
 */
package com.lorrivex.smartshow.activitysNewUI;

import android.os.Bundle;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;

/**
 * 历史饮水信息
 *
 */
public class DrinkHistoryActivity extends AppBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drink_history);
		setShowHeader("历史饮水量");
	}

}
