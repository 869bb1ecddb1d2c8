/*
 * Shows a fixed star-level image chosen by s.isCN and, while resumed, shows or hides the header's
 * wifi row as network-change broadcasts arrive.
 */
package com.lorrivex.smartshow.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.s;

public class StarLevelDetails extends AppBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_star_level_details);
        setShowHeader(getString(R.string.smartxjbz));

        ImageView smart_star_level_details_bg_iv = t.findImageView(R.id.smart_star_level_details_bg_iv);
        smart_star_level_details_bg_iv.setImageResource(s.isCN ? R.drawable.smart_star_level_details_bg : R.drawable.smart_star_level_details_bg_y);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A listener is registered on each onResume. On each broadcast, unless the activity is
        // finishing, smart_header_wfi_rl is shown when getWifiName returns "unconnected" and
        // hidden for any other name.
        t.startListenNet(true, t.new NetChangeBroadcast() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!t.isFinishing()) {
                    if (t.getWifiName().equals("unconnected")) {
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.GONE);
                    }
                }

            }
        });
    }
}
