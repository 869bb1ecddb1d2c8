/*
 * Scans a cup's QR code and binds that cup to the current user. A value that passes
 * CommonUtils.checkCupUid is sent to SmartCupOperator.bindCupUid. On success the user's first-run
 * flag is cleared, the cup is recorded in the app-wide PersonInfo, and the flow moves on to
 * RegisterStep3Activity. The camera is started in onResume and stopped in onPause and onDestroy.
 */
package com.lorrivex.smartshow.activitysNewUI;

import android.os.Bundle;
import android.view.View;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.views.CupUidQrcodeScanerView;

public class RegisterStep4Activity extends AppBaseActivity {

    CupUidQrcodeScanerView qrScannerView;

    private String mUid, content;

    SmartCupOperator smartCupOperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step4);

        smartCupOperator = new SmartCupOperator(t);

        t.findImageButton_AutoBack(R.id.btnBack, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                t.startActivityAndThisFinish(RegisterStep2Activity.class);
            }
        });

        qrScannerView = (CupUidQrcodeScanerView) t.findViewById(R.id.qrScannerView);
        qrScannerView.setOnCupUidResult(new CupUidQrcodeScanerView.OnCupUidResult() {
            @Override
            public void onResult(final String cupUid) {
                // Values that fail the format check are never sent to the server.
                if (CommonUtils.checkCupUid(cupUid)) {
                    smartCupOperator.bindCupUid(cupUid, new OnHttpPostCallbackResutl() {
                        @Override
                        public void onResult(boolean isSuccess, Object sRet) {
                            if (isSuccess){
                                // The key includes the user name, so each account keeps its own
                                // first-run flag.
                                t.saveBool("isFirstTime"+ShareUser.readUserName(),false);

                                Application.getInstance().getPersonInfo().setBindingCup(cupUid);
                                t.startActivityAndThisFinish(RegisterStep3Activity.class);

                            }else{
                                // Every failed bind is reported as the cup already being used by
                                // someone else.
                                t.tip("该水杯已经被其他用户使用!");
                            }
                        }
                    });
                } else {
                    t.tip("此二维码不是SmartShow智能水杯的标识");
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        qrScannerView.startCamera();
    }

    @Override
    public void onDestroy() {
        // The camera is stopped here as well as in onPause, before the base class is torn down.
        qrScannerView.stopCamera();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        qrScannerView.stopCamera();
    }
}
