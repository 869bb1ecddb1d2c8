/*
 * First step of the one-key networking flow: it shows the current Wi-Fi name, takes its password
 * and moves on to ConfigurationDeviceTwo. The name and password live in public static fields, and
 * the instance in configurationDeviceOne, so other pages can read them without intent extras.
 * wifiName is filled only by the network listener that onResume starts. wifiPwd is set when the
 * button is clicked.
 */
package com.lorrivex.smartshow.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;

public class ConfigurationDeviceOne extends AppBaseActivity {

    private HolderView holderView = new HolderView();
    /**
     * Overwritten on each network-change callback with t.getWifiName(), which can be the text
     * "unconnected".
     */
    public static String wifiName;
    /**
     * Copied from the password field on each button click, so an empty field stores an empty
     * string.
     */
    public static String wifiPwd;
    public static ConfigurationDeviceOne configurationDeviceOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_configuration_device_one);
        setShowHeader(getString(R.string.smartSetOneKeyNetworking));
        initView();
        // Assigned after initView, so the static reference is only published once the views are
        // found.
        configurationDeviceOne = this;
    }

    private void initView() {
        holderView.smart_wifi_name_et = t.findTextView(R.id.smart_wifi_name_et);
        holderView.smart_wifi_pwd_et = t.findEditText(R.id.smart_wifi_pwd_et);
        holderView.smart_configuration_device_one_bt = t.findButton_AutoBack(R.id.smart_configuration_device_one_bt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                wifiPwd = holderView.smart_wifi_pwd_et.getText().toString();
                t.startActivity(ConfigurationDeviceTwo.class);
            }
        });
    }

    private class HolderView {
        private TextView smart_wifi_name_et;
        private EditText smart_wifi_pwd_et;
        private Button smart_configuration_device_one_bt;
    }

    /**
     * Returns false and shows the smart_configuration_one_alert tip when the password field is
     * empty. Otherwise it copies the text into wifiPwd and returns true.
     */
    private boolean checkEditText() {
        if (holderView.smart_wifi_pwd_et.getText().length() == 0) {
            t.tip(getString(R.string.smart_configuration_one_alert));
            return false;
        } else {
            wifiPwd = holderView.smart_wifi_pwd_et.getText().toString();
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //网络改变监听
        t.startListenNet(true, t.new NetChangeBroadcast() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                //如果当前页面已退出，就不再作处理
                if (!ConfigurationDeviceOne.this.t.isFinishing()) {
                    boolean isWifiConnected = !t.getWifiName().equals("unconnected");
                    if (isWifiConnected == false) {
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.GONE);


                    }
                    // The name is saved and shown in the field on every callback, whether or not
                    // Wi-Fi is connected.
                    wifiName = t.getWifiName();
                    holderView.smart_wifi_name_et.setText(t.getWifiName());
                }
            }
        });
    }
}
