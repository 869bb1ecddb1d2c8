/*
 * Shows the firmware-upgrade page by setting the smart_device_update layout and a header taken
 * from the smartSetFirmwareUpgrade string.
 */
package com.lorrivex.smartshow.UI;

import android.os.Bundle;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;

public class DeviceUpdate extends AppBaseActivity {

    private HolderView hardware = new HolderView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_device_update);
        setShowHeader(getResources().getString(R.string.smartSetFirmwareUpgrade));
        initView();
    }

    private void initView() {

    }

    private class HolderView {

    }
}
