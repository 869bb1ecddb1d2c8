/*
 * Runs a full-screen ZXing scanner view that reports its first result to this activity;
 * handleResult beeps, forwards the text and closes the screen.
 */
package com.lorrivex.smartshow.canner;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;

import com.google.zxing.Result;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.UI.SmartShowFragment;
import com.lorrivex.smartshow.qrcode.barcodescanner.zxing.ZXingScannerView;

/**
 * 二维码扫描: a camera scanner filling the screen. The scanned text goes to
 * SmartShowFragment.codeBack, which decides what it is (device, friend, web page), and the screen
 * closes.
 */
public class MipcaActivityCapture extends Activity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    private SoundPool soundPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        mScannerView.setResultHandler(this);
        setContentView(mScannerView);
        // The pool plays one stream at a time, and the beep is loaded here, ahead of any scan.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(this, R.raw.qrcode_di, 1);
    }

    @Override
    public void handleResult(Result rawResult) {
        // Sound id 1 is the success beep loaded in onCreate.
        soundPool.play(1, 1, 1, 0, 0, 1);
        // When no fragment has set codeBack the scanned text is dropped, but the screen still
        // closes.
        if (SmartShowFragment.codeBack != null) {
            SmartShowFragment.codeBack.qrcodeBack(rawResult.getText());
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera runs only while the screen is in front: it is opened on resume and released
        // on pause.
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }
}
