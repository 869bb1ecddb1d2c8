/*
 * Lets a user change their password. The form is filled with the phone number saved in shared
 * preferences, and three eye icons switch the old, new and confirm fields between masked and plain
 * text. The submit button runs local checks before calling WebAccountOperator.changePassword. All
 * views, flags and helpers live in one HolderView instance that the listeners and the request
 * callback share. A success reply blanks the locally saved password and opens a one-button dialog
 * that clears the user and goes to Login, while failure replies map error codes to messages.
 */
package com.lorrivex.smartshow.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.dialog.OneButtonDialog;
import com.lorrivex.smartshow.sharedll.Share;
import com.lorrivex.smartshow.utils.CommonUitls;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;
import com.lorrivex.smartshow.utils.ShareHttp;
import com.lorrivex.smartshow.utils.WebAccountOperator;

import org.json.JSONObject;

public class UpdatePwd extends AppBaseActivity{

    //临时数据
    private HolderView holderView = new UpdatePwd.HolderView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_update_pwd);
        setShowHeader(getString(R.string.smartSetUpDatePw));

        // Built from t before initView, so the submit listener always finds an operator ready.
        holderView.webAccountOperator = new WebAccountOperator(t);

        initView();


    }




    /**
     * 初始化控件
     * */
    private void initView(){
        // Shown while changePassword is pending and dismissed first thing in its callback.
        holderView.dialog = LayoutLoadingDialog.createLoadingDialog(t.context);

        holderView.preference = t.getContext().getSharedPreferences(
                "sclead",

                t.getContext().MODE_PRIVATE);
        // Falls back to an empty string, so the phone field starts blank when no number has been
        // saved under this key.
        holderView.userMobile = holderView.preference.getString("smart_mobile", "");

        //获取控件实例
        holderView.smart_update_pwd_phone_et = t.findEditText(R.id.smart_update_pwd_phone_et);
        holderView.smart_update_pwd_phone_et.setText(holderView.userMobile);   //显示
        holderView.smart_update_pwd_old_et = t.findEditText(R.id.smart_update_pwd_old_et);
        holderView.smart_update_pwd_new_et = t.findEditText(R.id.smart_update_pwd_new_pwd_et);
        holderView.smart_update_pwd_sure_et  =t.findEditText(R.id.smart_update_pwd_sure_et);

        // Each eye icon flips its own flag, where true means the field is masked. A tap while true
        // switches the field to the visible-password input type and the see drawable, and a tap
        // while false goes back to masked text and the unsee drawable.
        holderView.smart_update_pwd_old_see_iv = t.findImageView_AutoBack(R.id.smart_update_pwd_old_see_iv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holderView.oldUnsee){   //如果当前为不可见
                    holderView.oldUnsee = false;
                    holderView.smart_update_pwd_old_see_iv.setImageResource(R.drawable.smart_update_pwd_see);
                    holderView.smart_update_pwd_old_et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Puts the caret back at the end of the text after the input type changes, so
                    // typing continues after the existing characters.
                    Selection.setSelection(holderView.smart_update_pwd_old_et.getText(), holderView.smart_update_pwd_old_et.getText().length());

                }else {
                    //当前可见
                    holderView.oldUnsee = true;
                    holderView.smart_update_pwd_old_see_iv.setImageResource(R.drawable.smart_update_pwd_unsee);
                    holderView.smart_update_pwd_old_et.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Selection.setSelection(holderView.smart_update_pwd_old_et.getText(), holderView.smart_update_pwd_old_et.getText().length());

                }
            }
        });
        // Same toggle as the old-password icon, driven by sureUnsee for the confirmation field.
        holderView.smart_update_pwd_sure_see_iv = t.findImageView_AutoBack(R.id.smart_update_pwd_sure_see_iv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holderView.sureUnsee){  //如果当前为不可见
                    holderView.sureUnsee = false;
                    holderView.smart_update_pwd_sure_see_iv.setImageResource(R.drawable.smart_update_pwd_see);
                    holderView.smart_update_pwd_sure_et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Selection.setSelection(holderView.smart_update_pwd_sure_et.getText(), holderView.smart_update_pwd_sure_et.getText().length());
                }else {
                    //当前可见
                    holderView.sureUnsee = true;
                    holderView.smart_update_pwd_sure_see_iv.setImageResource(R.drawable.smart_update_pwd_unsee);
                    holderView.smart_update_pwd_sure_et.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Selection.setSelection(holderView.smart_update_pwd_sure_et.getText(), holderView.smart_update_pwd_sure_et.getText().length());

                }
            }
        });
        // Same toggle again for the new-password field, driven by newUnsee.
        holderView.smart_update_pwd_new_see_iv = t.findImageView_AutoBack(R.id.smart_update_pwd_new_see_iv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holderView.newUnsee){   //如果当前为不可见
                    holderView.newUnsee = false;
                    holderView.smart_update_pwd_new_see_iv.setImageResource(R.drawable.smart_update_pwd_see);
                    holderView.smart_update_pwd_new_et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Selection.setSelection(holderView.smart_update_pwd_new_et.getText(), holderView.smart_update_pwd_new_et.getText().length());

                }else {
                    //当前可见
                    holderView.newUnsee = true;
                    holderView.smart_update_pwd_new_see_iv.setImageResource(R.drawable.smart_update_pwd_unsee);
                    holderView.smart_update_pwd_new_et.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Selection.setSelection(holderView.smart_update_pwd_new_et.getText(), holderView.smart_update_pwd_new_et.getText().length());

                }
            }
        });
        // Submit only triggers updatePwd; all checks and the request happen there.
        holderView.smart_update_pwd_suer_btn = t.findButton_AutoBack(R.id.smart_update_pwd_suer_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePwd();    //修改密码
            }
        });



    }


    /**修改密码*/
    private void updatePwd() {
        // The checks run in order and stop at the first failure, each showing one tip: old
        // password empty, new password empty, new password length outside 6 to 20 characters
        // inclusive, confirmation empty, then confirmation not equal to the new password. For
        // example, a 5-character new password fails at the length check even when the confirmation
        // matches it.
        String oldPwd = holderView.smart_update_pwd_old_et.getText().toString();
        String newPwd = holderView.smart_update_pwd_new_et.getText().toString();
        String suerNewPwd = holderView.smart_update_pwd_sure_et.getText().toString();
        if (Share.isEmpty(oldPwd)) {
            t.tip(getString(R.string.smartjmm));
        } else if (Share.isEmpty(newPwd)) {
            t.tip(getString(R.string.smartxmm));
        } else if (newPwd.length() < 6 || newPwd.length() > 20) {
            t.tip(getString(R.string.smartmmcd));
        } else if (Share.isEmpty(suerNewPwd)) {
            t.tip(getString(R.string.smartzxmm));
        }else if (!suerNewPwd.equals(newPwd)){
            t.tip(getString(R.string.smartbzxmm));
        } else {
            // When t.checkNet() returns false nothing more happens here; the loading dialog is
            // shown only once the request is about to start.
            if (t.checkNet()) {
                holderView.dialog.show();
                // The phone number is read from the field at submit time, so a user edit replaces
                // the value loaded from preferences.
                holderView.webAccountOperator.changePassword(holderView.smart_update_pwd_phone_et.getText().toString()
                        , oldPwd, suerNewPwd, new ShareHttp.CallBackStringEvent() {
                            @Override
                            public void onEvent(String sRet) {
                                try {
                                        // Dismissing first means the loading dialog closes on
                                        // every path, including a null reply and a JSON failure
                                        // caught below.
                                        holderView.dialog.dismiss();
                                        if (sRet == null) {
                                            t.tip(getString(R.string.smartfwqfwsb));
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(sRet);
                                        // getString throws JSONException when the key is absent,
                                        // and the outer catch only prints it, so the user then
                                        // sees no message.
                                        String  reslut = jsonObject.getString("result");

                                        // Only the exact string success counts; any other result
                                        // goes to the error-code branch.
                                        if (reslut.equals("success")) {
                                            //修改成功
                                            CommonUitls.saveMsgToLocal("pwd", "");

                                            // Reached after the stored password has been blanked.
                                            // The dialog uses the success text as both title and
                                            // message, and any exception while building it is only
                                            // printed.
                                            try{
                                                OneButtonDialog.Builder builder = new OneButtonDialog.Builder(t.context);
                                                builder.setMessage(getString(R.string.smartxgcg));
                                                builder.setTitle(getString(R.string.smartxgcg));
                                                builder.setPositiveButton(getString(R.string.smartqdok),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // On OK the dialog closes, t.user.clearUser() runs
                                                                // and this screen finishes before Login starts, so
                                                                // this screen is not left on the back stack.
                                                                dialog.dismiss();
                                                                t.user.clearUser();
                                                                t.finish();
                                                                startActivity(new Intent(UpdatePwd.this,Login.class));
                                                            }



                                                        });
                                                builder.create().show();
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // Codes 105, 106 and 107 each get their own long tip,
                                            // and any other code gets the generic failure text. A
                                            // reply without an error key throws here and ends in
                                            // the outer catch.
                                            if (jsonObject.getString("error").equals("105")) {
                                                t.tipLong(getString(R.string.smartdengluguoshi));
                                            } else if (jsonObject.getString("error").equals("106")) {
                                                t.tipLong(getString(R.string.smartserviceerror));
                                            } else if (jsonObject.getString("error").equals("107")) {
                                                t.tipLong(getString(R.string.smartymmr));
                                            } else {
                                                t.tipLong(getString(R.string.smartxgsb));
                                            }

                                        }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Holds the views, the loading dialog, the operator and the three mask flags shared by the
     * listeners and the request callback.
     */
    private class HolderView{

        private Dialog dialog;



        private WebAccountOperator webAccountOperator;
        //UI
        EditText smart_update_pwd_phone_et;
        EditText smart_update_pwd_old_et;
        EditText smart_update_pwd_new_et;
        EditText smart_update_pwd_sure_et;

        ImageView smart_update_pwd_old_see_iv;
        ImageView smart_update_pwd_sure_see_iv;
        ImageView smart_update_pwd_new_see_iv;

        Button smart_update_pwd_suer_btn;

        /**
         * All three start true, so the first eye tap on each field switches it to visible text.
         */
        private boolean oldUnsee = true;
        private boolean newUnsee = true;
        private boolean sureUnsee = true;

        //手机号
        SharedPreferences preference = null;     //保存下次输入的用户名
        /**
         * Copy of the saved mobile number, used only to fill the phone field at start.
         */
        private String userMobile = null;      //用户名









    }


    /**
     * Registers a network-change listener through t.startListenNet(true, ...) each time the screen
     * resumes. On every broadcast the header's wifi view is shown when t.getWifiName() returns
     * unconnected and hidden otherwise, and the isFinishing check skips view work once the
     * activity is closing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        t.startListenNet(true, t.new NetChangeBroadcast() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!t.isFinishing()) {
                    if(t.getWifiName().equals("unconnected")){
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.VISIBLE);
                    }
                    else{
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.GONE);
                    }
                }
            }
        });
    }



}
