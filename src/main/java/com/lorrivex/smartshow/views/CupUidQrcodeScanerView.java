/*
 * Extends the ZXing scanner view. Each decoded code is uppercased and checked as a cup UID. A
 * valid code is passed to an OnCupUidResult listener. Any other code is rejected with a sound, a
 * toast and a delayed camera restart. Sounds and the fallback dialog are prepared once in init,
 * which also registers this view as its own result handler.
 */
package com.lorrivex.smartshow.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.Result;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.qrcode.barcodescanner.zxing.ZXingScannerView;
import com.lorrivex.smartshow.utils.CommonUtils;

/**
 *   杯子UID二维码扫描
 *
 */
public class CupUidQrcodeScanerView extends ZXingScannerView implements ZXingScannerView.ResultHandler {
    private SoundPool soundPool;
    private AlertDialog.Builder dialogBuilder;
    Handler handle = new Handler();
    OnCupUidResult onCupUidResult = null;

    public CupUidQrcodeScanerView(Context context) {
        super(context);
        init(context ,null);
    }

    public CupUidQrcodeScanerView(Context context, AttributeSet attributeSet) {
        super(context ,attributeSet);
        init(context ,attributeSet);
    }

    private void init(Context context ,AttributeSet attributeSet) {
        // In the layout editor, no handler, sounds or dialog are set up.
        if(isInEditMode()) {
            return ;
        }

        setResultHandler(this);
        // Allows two simultaneous streams; the first loaded sound is played for accepted codes and
        // the second for rejected ones.
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(context, R.raw.qrcode_di, 1);
        soundPool.load(context, R.raw.qrcode_failed, 2);
        dialogBuilder = new AlertDialog.Builder(context);

        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();
    }

    @Override
    public void handleResult(Result rawResult) {
        // Uppercased before validation, so the listener always receives the uppercase form.
        String qrcode_uid = rawResult.getText().toUpperCase();
        if (CommonUtils.checkCupUid(qrcode_uid)) {
            // Sound IDs 1 and 2 rely on the two loads in init having been given those IDs in load
            // order.
            soundPool.play(1, 1, 1, 0, 0, 1);
            if(onCupUidResult !=null){
                onCupUidResult.onResult(qrcode_uid);
            }else {
                // Without a listener the valid code is not delivered; a dialog asks for
                // setOnCupUidResult to be called instead.
                dialogBuilder.setMessage("请使用'setOnCupUidResult(OnCupUidResult onCupUidResult)'方法,为扫描结果执行回调").show();
            }
        } else {
            soundPool.play(2, 1, 1, 0, 0, 1);
            Toast.makeText(getContext(), "此二维码不是SmartShow智能水杯的标识", Toast.LENGTH_SHORT).show();
            // startCamera runs on this view's Handler 1000 ms later; the valid path does not call
            // it.
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCamera();
                }
            }, 1000);
        }
        // Raw text and barcode format are logged for both outcomes.
        Log.v("CupUidQrcodeScanerView", rawResult.getText());
        Log.v("CupUidQrcodeScanerView", rawResult.getBarcodeFormat().toString());
    }

    public void setOnCupUidResult(OnCupUidResult onCupUidResult){
        this.onCupUidResult = onCupUidResult ;
    }

    public interface OnCupUidResult {
        void onResult(String uid);
    }
}
