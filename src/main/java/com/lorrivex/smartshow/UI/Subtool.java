/*
 * Shows a fixed header title and one background image, picking between two drawables by s.isCN.
 */
package com.lorrivex.smartshow.UI;

import android.os.Bundle;
import android.widget.ImageView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.s;

public class Subtool extends AppBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_subtool);
        setShowHeader("功能介绍");

        ImageView smart_subtool_bg = t.findImageView(R.id.smart_subtool_bg);
        // Nothing else is set up here: no click handlers and no network listener.
        smart_subtool_bg.setImageResource(s.isCN ? R.drawable.smart_subtool_z : R.drawable.smart_subtool_y);
    }
}
