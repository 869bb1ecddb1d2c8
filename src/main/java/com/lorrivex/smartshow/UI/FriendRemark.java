/*
 * Lets the user set a remark for one friend, who is identified by the friendMobile Intent extra.
 * initView prepares the loading dialog, shows the clear icon only while the text box holds text,
 * and binds the save button to saveRemark. saveRemark sends the mobile number and text through
 * SmartCupOperator.saveFriendRemark while the dialog shows; on success it reloads TabMain's data,
 * shows a tip and closes the screen. onResume keeps the header's wifi banner in step with the
 * network.
 */
package com.lorrivex.smartshow.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

public class FriendRemark extends AppBaseActivity {
    private HolderView holderView = new HolderView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_friend_remark);
        setShowHeader(getString(R.string.remarksforfriends2));

        holderView.smartCupOperator = new SmartCupOperator(t);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        Intent intent = getIntent();
        holderView.friendMobile = intent.getStringExtra("friendMobile");

        // Created once here and reused for every save; saveRemark shows it and every exit path it
        // takes dismisses it.
        holderView.dialog=LayoutLoadingDialog.createLoadingDialog(t.context);
        // The handler uses smart_friend_remark_et, which is assigned just below; a click can only
        // arrive after initView returns, so the field is set by then.
        holderView.smart_friend_remark_delete_iv=t.findImageView_AutoBack(R.id.smart_friend_remark_delete_iv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清空文字框
                holderView.smart_friend_remark_et.setText("");
            }
        });
        holderView.smart_friend_remark_et=t.findEditText(R.id.smart_friend_remark_et);
        holderView.smart_friend_remark_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the length from the view itself; empty text, including after the clear
                // icon is pressed, hides the icon.
                int fontLenght=holderView.smart_friend_remark_et.getText().toString().length();
                if (fontLenght>0){
                    holderView.smart_friend_remark_delete_iv.setVisibility(View.VISIBLE);
                }else{
                    holderView.smart_friend_remark_delete_iv.setVisibility(View.GONE);
                }
            }
        });
        holderView.smart_friend_remark_bt=t.findButton_AutoBack(R.id.smart_friend_remark_bt, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveRemark();//保存朋友备注
            }
        });

    }

    /**
     * 保存朋友备注
     */
    private void saveRemark() {
        holderView.dialog.show();
        try {
            // The text is sent as typed, and an empty box sends ""; there is no length check here.
            holderView.smartCupOperator
                    .saveFriendRemark(holderView.friendMobile,
                            holderView.smart_friend_remark_et.getText().toString(), new OnHttpPostCallbackResutl() {
                                @Override
                                public void onResult(boolean flag, Object msg) {
                                    if(flag==true){
                                        try {
                                            // A failure while reloading TabMain is logged and
                                            // ignored, so the tip and finish still follow.
                                            TabMain.loadMyFile();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        t.tip(getString(R.string.smarthaoyoubeizhutianjiachengg));
                                        finish();
                                    }else{
                                        // On failure, only a message containing the api token
                                        // check text opens the login alert; any other failure just
                                        // closes the dialog.
                                        if(msg.toString().contains("api token验证不通过")){
                                            Application.getInstance().alertErroLogin(t);
                                        }
                                    }
                                    // Reached on both callback outcomes, including after finish()
                                    // on success.
                                    holderView.dialog.dismiss();
                                }
                            });
        } catch (Exception e) {
            // Covers an exception thrown while starting the request, when no callback will come to
            // close the dialog.
            holderView.dialog.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //监听网络变化
        t.startListenNet(true, t.new NetChangeBroadcast() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Skips the banner update once the activity is finishing.
                if(!t.isFinishing()){
                    if(t.getWifiName().equals("unconnected")){
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.VISIBLE);
                    }else{
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    /**
     * Keeps this screen's views and request state; friendMobile comes from the Intent and is sent
     * with every save.
     */
    private class HolderView {
        private Dialog dialog ;
        private Button smart_friend_remark_bt;
        private EditText smart_friend_remark_et;
        private ImageView smart_friend_remark_delete_iv;
        private String friendMobile = null;
        private SmartCupOperator smartCupOperator;
    }
}
