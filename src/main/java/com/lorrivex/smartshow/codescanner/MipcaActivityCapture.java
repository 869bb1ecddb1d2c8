/*
 * Scans a cup's QR code and binds the cup to the user. onCreate wires the scanner view to this
 * activity as its result handler, loads two sounds and makes a SmartCupOperator. handleResult
 * normalises the decoded text, checks it with CommonUtils.checkCupUid and sends it to bindCupUid.
 * A bound cup is saved on the person info before the screen moves on; a refused code gives a tip,
 * and scanning resumes later. The camera runs from onResume to onPause.
 */
package com.lorrivex.smartshow.codescanner;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;

import com.google.zxing.Result;
import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.UI.TabMain;
import com.lorrivex.smartshow.qrcode.barcodescanner.zxing.ZXingScannerView;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

/**
 * 扫描杯子二维码并绑定. The extra "isFromMyDevice" says where the user came from and where a bound
 * cup leads: 0 back to MyDevice, 1 (just registered) on to TabMain, 3 back to IndexCenter.
 */
public class MipcaActivityCapture extends AppBaseActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    private SmartCupOperator smartCupOperator;
    private SoundPool soundPool;
    private int isFromMyDevice;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_cup_qrcode_scan);
        setShowHeader(getString(R.string.smartScanCupQrcode));
        // A missing extra counts as 0, so the activity simply finishes after binding.
        isFromMyDevice = getIntent().getIntExtra("isFromMyDevice", 0);
        smartCupOperator = new SmartCupOperator(t);
        mScannerView = (ZXingScannerView) findViewById(R.id.cupQrScannerView);
        mScannerView.setResultHandler(this);
        // Sound ids follow the load order: 1 success, 2 failure.
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(this, R.raw.qrcode_di, 1);
        soundPool.load(this, R.raw.qrcode_failed, 2);
    }

    @Override
    public void handleResult(Result rawResult) {
        // Upper-cased first, so the marker is found whatever its case, and the uid is checked and
        // stored in capitals.
        String code = rawResult.getText().toUpperCase();
        // A cup code may be an address ending in "=<uid>"; the uid is the 20 characters after "=".
        if (code.contains("=VISAD")) {
            code = code.substring(code.indexOf("=VISAD") + 1);
            // For example, 25 characters after the "=" are cut to their first 20, marker included;
            // 12 characters are kept whole and left to checkCupUid.
            if (code.length() > 20) {
                code = code.substring(0, 20);
            }
        }
        // Final so the bind callback can read it.
        final String cupUid = code;
        if (!CommonUtils.checkCupUid(cupUid)) {
            soundPool.play(2, 1, 1, 0, 0, 1);
            t.tip(getString(R.string.smartIsNoSmartCup));
            restartCamera();
            return;
        }
        // Success cue at full volume on both sides, with no loop and normal rate.
        soundPool.play(1, 1, 1, 0, 0, 1);
        smartCupOperator.bindCupUid(cupUid, new OnHttpPostCallbackResutl() {
            @Override
            public void onResult(boolean isSuccess, Object sRet) {
                if (isSuccess) {
                    Application.getInstance().getPersonInfo().setBindingCup(cupUid);
                    t.tip(getString(R.string.bound_successfully));
                    if (isFromMyDevice == 1) {
                        t.startActivityAndThisFinish(TabMain.class);
                    } else {
                        // MyDevice and IndexCenter read the bound cup again when they resume.
                        finish();
                    }
                } else {
                    t.tip(getString(R.string.smartMugUsed));
                    restartCamera();
                }
            }
        });
    }

    /** Scanning resumes a second after a refused code, so the tip can be read first. */
    private void restartCamera() {
        // The handler was made on the main thread, so startCamera runs there too.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.startCamera();
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a pending restart so it cannot start the camera again after stopCamera.
        handler.removeCallbacksAndMessages(null);
        mScannerView.stopCamera();
    }
}
