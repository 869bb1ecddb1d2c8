/*
 * Sets up the firmware upgrade screen with its layout and header title; it adds no listeners and
 * starts no work.
 */
package com.lorrivex.smartshow.activitys;

import android.os.Bundle;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;

//固件升级
public class SetFirmwareUpgradeActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_firmware_upgrade);
        setShowHeader("固件升级");


    }


}
