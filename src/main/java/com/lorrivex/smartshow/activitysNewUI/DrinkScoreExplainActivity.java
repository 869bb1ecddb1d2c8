/*
 * Shows a drink score passed in as the "score" extra, which defaults to "100", both as text and as
 * the fill of a progress bar.
 */
package com.lorrivex.smartshow.activitysNewUI;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;

/**
 * 饮水评分
 *
 */
public class DrinkScoreExplainActivity extends AppBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drink_score_explain);
		setShowHeader("饮水评分");
		ProgressBar progressBarTds=(ProgressBar)t.findViewById(R.id.progressBarDrinkscore);
		TextView tvScore=t.findTextView(R.id.tvScore);
		tvScore.setText(t.getPassStr("score", "100"));
		// A non-integer score such as "abc" stays visible as text, but the parse throws and the
		// bar falls back to 100, while "85" sets the bar to 85.
		try {
			int score=Integer.valueOf(tvScore.getText().toString());
			progressBarTds.setProgress(score);
		} catch (Exception e) {
			progressBarTds.setProgress(100);
		}
	}

}
