/*
 * Hosts a camera scanner view and hands the cup uid it reads back to the screen that started it.
 * The camera runs only between onResume and onPause, so it stops whenever the screen is not in
 * front.
 */
package com.lorrivex.smartshow.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.views.CupUidQrcodeScanerView;

//二维码绑定
public class SetCupBindingQrcodeActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_cup_binding_qrcode);
        setShowHeader("扫描二维码");
        mScannerView = (CupUidQrcodeScanerView) findViewById(R.id.mScannerView);
        mScannerView.setOnCupUidResult(new CupUidQrcodeScanerView.OnCupUidResult() {
            @Override
            public void onResult(String cupUid) {
                Intent data = new Intent();
                data.putExtra("uid", cupUid);
                // Result code 1 and the "uid" extra are what SetCupBindingActivity reads; its
                // check needs a positive code.
                setResult(1, data);
                finish();
            }
        });
    }

    CupUidQrcodeScanerView mScannerView;


    @Override
    public void onResume() {
        super.onResume();
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }


}
