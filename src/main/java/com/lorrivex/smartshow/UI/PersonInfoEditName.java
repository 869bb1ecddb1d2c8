/*
 * Lets the user edit a nickname and a signature, then uploads them together with the notice and
 * buzzer settings copied from the shared person info. initView fills both fields from that shared
 * info and attaches a length-capping TextWatcher to each. The signature limit is count (20), with
 * a label showing the characters left. The nickname limit is count/2 (10), with a clear icon shown
 * only while the field holds text. saveMsg refuses an empty nickname and shows a loading dialog
 * while the request runs; only on success does it copy the new values back and close the screen.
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
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

import java.util.Objects;

//编辑名称
public class PersonInfoEditName extends AppBaseActivity {
    /**
     * Holds every view and helper of this screen; initView fills it, so the watchers and saveMsg
     * depend on initView having run first.
     */
    private HolderView holderView = new HolderView();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_person_info_edit_name);

        setShowHeader(getString(R.string.smartqm));
        initView();
    }
    private void initView(){
        holderView.cupOperator = new SmartCupOperator(t);

        holderView.dialog = LayoutLoadingDialog.createLoadingDialog(t.context);

        holderView.smart_person_info_edit_name_num_tv = t.findTextView(R.id.smart_person_info_edit_name_num_tv);
        holderView.smart_person_info_edit_signature_ed = (EditText) findViewById(R.id.smart_person_info_edit_signature_ed);
        // A null signature leaves the field empty with a hint. Otherwise the label starts at 20
        // minus the stored length, e.g. a 7-character signature shows 13.
        if (Application.getInstance().getPersonInfo().getSignature() == null){
            holderView.smart_person_info_edit_signature_ed.setHint(getString(R.string.smartPersonInfoEdit));
        }else{
            holderView.smart_person_info_edit_name_num_tv.setText(""+(20-Application.getInstance().getPersonInfo().getSignature().length()));
            holderView.smart_person_info_edit_signature_ed.setText(Application.getInstance().getPersonInfo().getSignature());
        }
        holderView.smart_person_info_edit_signature_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Length is measured after the edit has been applied, so it already includes
                    // the character just typed.
                    int edNum  = holderView.smart_person_info_edit_signature_ed.getText().toString().length();

                    int selectionStart =   holderView.smart_person_info_edit_signature_ed.getSelectionStart();
                    // Over the cap, the character just before the cursor is removed and the cursor
                    // is moved back by one. E.g. typing a 21st character at the end drops it and
                    // leaves 20.
                    if (edNum > holderView.count  ){
                        s.delete(selectionStart - 1 , selectionStart);
                        holderView.smart_person_info_edit_signature_ed.setText(s);
                        holderView.smart_person_info_edit_signature_ed.setSelection(selectionStart - 1);
                    }else{
                        // Within the cap, the label shows how many characters are left: count 20
                        // minus 15 typed gives 5.
                        holderView.smart_person_info_edit_name_num_tv.setText(""+(holderView.count -edNum ));
                    }
                }catch (Exception e){
                    // Any failure while trimming is only logged, leaving the text as it was.
                    e.printStackTrace();
                }
            }
        });
        holderView.smart_person_info_edit_name_ed = (EditText) findViewById(R.id.smart_person_info_edit_name_ed);
        // A nickname equal to this marker string is shown only as a hint, so the field starts
        // empty and saving then requires a new name.
        if (Application.getInstance().getPersonInfo().getNickname().equals("未设置")){
            holderView.smart_person_info_edit_name_ed.setHint(Application.getInstance().getPersonInfo().getNickname());
        }else{
            holderView.smart_person_info_edit_name_ed.setText(Application.getInstance().getPersonInfo().getNickname());
        }

        holderView.smart_person_info_edit_name_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    int edNum  = holderView.smart_person_info_edit_name_ed.getText().toString().length();

                    int selectionStart =   holderView.smart_person_info_edit_name_ed.getSelectionStart();
                    // The clear icon is visible only while the nickname field holds text.
                    if (edNum > 0){
                        holderView.smart_person_info_edit_name_delete_iv.setVisibility(View.VISIBLE);
                    }else {
                        holderView.smart_person_info_edit_name_delete_iv.setVisibility(View.GONE);
                    }
                    // The nickname cap is half of count, 20 / 2 = 10, so an 11th character is
                    // removed in the same way as in the signature field.
                    if (edNum > holderView.count/2 ){
                        s.delete(selectionStart - 1 , selectionStart);
                        holderView.smart_person_info_edit_name_ed.setText(s);
                        holderView.smart_person_info_edit_name_ed.setSelection(selectionStart - 1);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // The icon is found after the nickname watcher is attached; the watcher reads it only on
        // later edits, and the initial setText above runs before the watcher exists.
        holderView.smart_person_info_edit_name_delete_iv = t.findImageView_AutoBack(R.id.smart_person_info_edit_name_delete_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires the watcher, which hides this icon again because the
                // length drops to 0.
                holderView.smart_person_info_edit_name_ed.setText("");
            }
        });



        holderView.smart_person_info_nickNmae_save = t.findButton_AutoBack(R.id.smart_person_info_nickNmae_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMsg();
            }
        });
    }
    private class HolderView{
        /**
         * Signature limit, and through count/2 also the nickname limit.
         */
        private int count = 20;
        private SmartCupOperator cupOperator;
        private Dialog dialog;
        EditText smart_person_info_edit_name_ed,smart_person_info_edit_signature_ed;
        ImageView smart_person_info_edit_name_delete_iv;
        TextView smart_person_info_edit_name_num_tv;
        Button smart_person_info_nickNmae_save;
    }
    private void saveMsg() {

        // Stops before building any request when checkNet reports false.
        if (!t.checkNet()) return;
        // A fresh object carries only the edited fields, plus notice and buzzer copied from the
        // shared info so that those are resent unchanged.
        final PersonInfo person = new PersonInfo();
        person.setNotice(Application.getInstance().getPersonInfo().getNotice());
        person.setBuzzer(Application.getInstance().getPersonInfo().getBuzzer());
        final int nameLength = holderView.smart_person_info_edit_name_ed.getText().toString().length();
        final int signatureLength = holderView.smart_person_info_edit_signature_ed.getText().toString().length();
        if (nameLength == 0){
            t.tip(getString(R.string.smartResetPwdEnterID));
        }else {
            // This test always holds in this branch. The signature, by contrast, is sent only when
            // non-empty, so clearing it does not change the shared signature.
            if (nameLength > 0){
                person.setNickname(holderView.smart_person_info_edit_name_ed.getText().toString());
            }
            if (signatureLength > 0){
                person.setSignature(holderView.smart_person_info_edit_signature_ed.getText().toString());
            }
            holderView.dialog.show();
            // The callback dismisses the dialog on both outcomes; on failure the screen stays open
            // with the edits intact.
            holderView.cupOperator.savePersonInfo(person, new OnHttpPostCallbackResutl() {
                @Override
                public void onResult(boolean result, Object data) {
                    if (result) {
                        // The shared person info is updated only after the server accepts, so a
                        // failed save leaves it untouched.
                        if (nameLength > 0){
                            Application.getInstance().getPersonInfo().setNickname(person.getNickname());
                            }
                        if (signatureLength > 0){
                            Application.getInstance().getPersonInfo().setSignature(person.getSignature());
                        }
                        t.tip(getString(R.string.smartbccg));
                        finish();
                    }
                    holderView.dialog.dismiss();
                }
            });
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume. The header banner is shown while getWifiName reports
        // "unconnected", hidden otherwise, and left alone once the activity is finishing.
        t.startListenNet(true, Objects.requireNonNull(this.t).new NetChangeBroadcast() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (t.isFinishing()) {
                    return;
                }
                if(t.getWifiName().equals("unconnected")){
                    findViewById(R.id.smart_header_wfi_rl).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.smart_header_wfi_rl).setVisibility(View.GONE);
                }
            }
        });
    }

}
