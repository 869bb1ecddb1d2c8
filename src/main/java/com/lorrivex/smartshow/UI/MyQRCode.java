/*
 * Shows the user's profile card with a generated QR code. onCreate copies nick_name, signature,
 * head_img and isFromA from the launching Intent, builds the view, and then initView fills in the
 * name and signature only when those extras are present. It loads the head image through the
 * cache, and a background thread encodes a URL carrying the stored auth_id into an 800×800 image
 * file with the default head picture. When that succeeds, the file is decoded and shown on the UI
 * thread.
 */
package com.lorrivex.smartshow.UI;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrivex.smartshow.BaseApplication;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.canner.QRCodeUtil;
import com.lorrivex.smartshow.utils.CommonUitls;
import com.lorrivex.smartshow.utils.NetworkRequests;

import java.io.File;

public class MyQRCode extends BaseActivity {
    private HolderView holderView=new HolderView();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        holderView.nick_name=intent.getStringExtra("nick_name");
        holderView.signature=intent.getStringExtra("signature");
        holderView.head_img=intent.getStringExtra("head_img");
        // Passed in the argument slot where MessageCenter passes its back-label string resource.
        String isFromA=intent.getStringExtra("isFromA");
        getActivityView(R.layout.smart_my_qr_code,getString(R.string.my_qr_ode),true, isFromA,false);
        setContentView(mView);
        initView();

    }
 private void initView(){
     holderView.smart_nick_name_tx=cm.findTextView(R.id.smart_nick_name_tx);
     holderView.smart_qr_qm_tx=cm.findTextView(R.id.smart_qr_qm_tx);
     holderView.imageView  =cm.findImageView (R.id.smart_my_qr_iv);
     holderView.smart_head_img_iv=cm.findImageView (R.id.smart_head_img_iv);
     if(holderView.nick_name!=null){
         holderView.smart_nick_name_tx.setText(holderView.nick_name);
     }
     if(holderView.signature!=null){
         holderView.smart_qr_qm_tx.setText(holderView.signature);
     }
     NetworkRequests.loadImgByCache(holderView.head_img, holderView.smart_head_img_iv,R.mipmap.smart_me_head );
     // The timestamp in the name gives each opening of the screen a new file, written under
     // getFileRoot.
     final String filePath =getFileRoot(mContext)
             + File.separator
             + "qr_" + System.currentTimeMillis() + ".jpg";
     //异步线程
     new Thread(new Runnable() {
         @Override
         public void run() {

             // Removes the final character of HTTP_LIVE_URL and appends the add_friend query with
             // the locally stored auth_id.
             String  qrUrl= BaseApplication.HTTP_LIVE_URL.substring(0,BaseApplication.HTTP_LIVE_URL.length()-1)+ "?action=add_friend&auth_id="+ CommonUitls.getLocalStringValue("auth_id");
             // The QR image is written straight to filePath, and the returned flag decides whether
             // the view is updated.
             boolean success = QRCodeUtil.createQRImage(qrUrl, 800, 800,
                     BitmapFactory.decodeResource(getResources(), R.mipmap.smart_me_head), filePath);
             if (success) {
                 // The ImageView is updated on the UI thread because this code runs on the worker
                 // thread.
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {

                         holderView.imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
                     }
                 });

             }

         }

     }).start();
 }
    /**
     * Uses the app's external files folder when storage is mounted and that folder exists;
     * otherwise it falls back to internal files storage.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }
 private class HolderView{
     private String nick_name;
     private String signature;
     private String head_img;
     private TextView smart_nick_name_tx;
     private TextView smart_qr_qm_tx;
     private ImageView imageView;
     private ImageView smart_head_img_iv;
 }
}
