/*
 * Asks for the password of the Wi-Fi network the phone is on, then hands the network name and
 * password to WifiConfigUtils.startConfig. The name field is kept current by a network listener
 * registered in onResume and removed in onPause. A successful configuration opens TabMain, and a
 * failure goes back.
 */
package com.lorrivex.smartshow.activitysNewUI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.TabMain;
import com.lorrivex.smartshow.sharedll.Share;
import com.lorrivex.smartshow.sharedll.ShareNet;
import com.lorrivex.smartshow.sharedll.s;
import com.lorrivex.smartshow.utils.WifiConfigUtils;

public class RegisterStep3Activity extends AppBaseActivity {

    private TextView txtWifiName;
    private EditText txtWifiPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step3);

        txtWifiName = t.findTextView(R.id.txtWifiName);
        txtWifiPass = t.findEditText_PassToggleType(R.id.txtWifiPass, R.id.btnShowPass, true);

        t.findImageButton_AutoBack(R.id.btnBack, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back leads to the cup-binding screen, not to the previous screen on the stack.
                t.startActivityAndThisFinish(RegisterStep4Activity.class);
            }
        });
        t.findButton_AutoBack(R.id.btnNext, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String sWifiName = txtWifiName.getText().toString();
                // The password is trimmed before any check or use.
                final String mWifiPass = t.getEditTextTrimText(txtWifiPass);

                // Checks run from broadest to narrowest: a connection with a non-empty name, then
                // a Wi-Fi type other than Error, then a password unless the type is PassNone. The
                // first failing check shows its message and stops.
                if (!t.isWifiConnected() || Share.isEmpty(sWifiName)) {
                    t.alert(R.string.wificonnected_first);
                    return;
                }

                ShareNet.WifiType nowWifiType = t.getWifiType();
                if (nowWifiType == ShareNet.WifiType.Error) {
                    t.alert("请先连接到WiFi网络!");
                    return;
                }

                if (s.isEmpty(mWifiPass) && nowWifiType != ShareNet.WifiType.PassNone) {
                    t.alert("此WiFi需要密码，请先输入密码!");
                    return;
                }

                // The first Runnable runs when configuration succeeds and opens TabMain; the
                // second runs on failure and goes back.
                WifiConfigUtils.startConfig(t, sWifiName, mWifiPass, new Runnable() {
                    @Override
                    public void run() {
                        t.startActivityAndThisFinish(TabMain.class);
                        t.finish();
                    }
                },new Runnable() {
                    @Override
                    public void run() {
                        t.onBackPressed();
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with startListenNet in onResume, so the listener is active only while the screen
        // is in the foreground.
        t.stopListenNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        t.startListenNet(true, t.new NetChangeBroadcast() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast that arrives after the activity starts finishing leaves the name
                // field alone.
                if (!t.isFinishing()) {
                    txtWifiName.setText(t.getWifiName());
                }
            }
        });
    }
}
