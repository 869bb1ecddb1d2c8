/*
 * Shows the about screen: the base class inflates the layout with its header and back link, then
 * the version label is filled with a prefix string followed by the app's version name.
 */
package com.lorrivex.smartshow.UI;

import android.os.Bundle;
import android.widget.TextView;

import com.lorrivex.smartshow.R;

/**
 * 关于我们
 *
 */
public class AboutUs extends BaseActivity {

    private TextView smart_version_code;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityView(R.layout.smart_about_us, getString(R.string.about), true, getString(R.string.personal), false);
        setContentView(mView);
        smart_version_code = (TextView) findViewById(R.id.smart_version_code);
        smart_version_code.setText(getString(R.string.version)+ cm.getAppVersionName(mContext));
    }
}
