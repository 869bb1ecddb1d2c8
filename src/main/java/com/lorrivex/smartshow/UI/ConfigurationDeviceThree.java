/*
 * Shows the third one-key networking page: an animated GIF from the app assets, drawn full size in
 * a WebView, together with a button. The running instance is kept in the static
 * configurationDeviceThree field.
 */
package com.lorrivex.smartshow.UI;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;

public class ConfigurationDeviceThree extends AppBaseActivity {

    private WebView runWebView = null;
    public static  ConfigurationDeviceThree configurationDeviceThree;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_configuration_device_three);
        setShowHeader("一键联网");
        runWebView = (WebView) findViewById(R.id.runWebView);

        // The markup removes padding and margin, sets a #f2f2f2 background and stretches the image
        // to 100% of the width and height.
        String textHtml = "<HTML><body style='padding:0px;margin:0px; background-color:#f2f2f2;'><div style='position: absolute;height: 100%; width: 100%;'><IMG style='background-size:100%;height:100%;width:100%;' src='file:///android_asset/smart_configuration_device_three.gif'/></div></body></html>";
        runWebView.loadDataWithBaseURL(null, textHtml, "text/html", "UTF-8", null);
        t.findButton_AutoBack(R.id.smart_congiguration_device_three_bt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        configurationDeviceThree=this;
    }
}
