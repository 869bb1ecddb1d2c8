/*
 * Shows the value read with getPassStr under "temperature" as text and on a progress bar,
 * defaulting to "100℃".
 */
package com.lorrivex.smartshow.activitysNewUI;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;

public class TemperatureExplainActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_explain);
        setShowHeader("温度提醒");

        ProgressBar progressBarTds = (ProgressBar) t.findViewById(R.id.progressBarTemperature);

        TextView tvTds = t.findTextView(R.id.tvTemperature);
        tvTds.setText(t.getPassStr("temperature", "100℃"));

        try {
            // The variables keep the purity screen's names but hold the temperature widgets.
            // Stripping "℃" and parsing an integer turns "60℃" into 60; a value that fails to
            // parse fills the bar to 100.
            int temperature = Integer.valueOf(tvTds.getText().toString().replace("℃", ""));
            progressBarTds.setProgress(temperature);
        } catch (Exception e) {
            progressBarTds.setProgress(100);
        }
    }
}
