/*
 * Shows the purity value read with getPassStr under "tds" as text and on a progress bar,
 * defaulting to "100%".
 */
package com.lorrivex.smartshow.activitysNewUI;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;

public class TdsExplainActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tds_explain);
        setShowHeader("纯净度含义");

        ProgressBar progressBarTds = (ProgressBar) t.findViewById(R.id.progressBarTds);

        TextView tvTds = t.findTextView(R.id.tvTds);
        tvTds.setText(t.getPassStr("tds", "100%"));

        try {
            // Strips the percent sign and parses an integer, so "85%" sets the bar to 85; text
            // that fails to parse, such as a decimal, fills the bar to 100.
            int tds = Integer.valueOf(tvTds.getText().toString().replace("%", ""));
            progressBarTds.setProgress(tds);
        } catch (Exception e) {
            progressBarTds.setProgress(100);
        }
    }
}
