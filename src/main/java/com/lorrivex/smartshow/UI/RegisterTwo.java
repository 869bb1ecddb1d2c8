/*
 * Collects a user's birthday, weight, height, purpose, scene and sex, then saves them and reloads
 * the stored profile. Each picker row opens a ProjectSelectPopupWindow with an index from 0 to 4.
 * The chosen value comes back through the static setProjectMsg, which writes both the row's label
 * and the PersonInfo being built, so the holder it reaches is static. The next button checks the
 * labels; saveMsg then posts the PersonInfo, and loadUserMsg reads the profile back, stores it in
 * Application and finishes. A popup must have been opened before setProjectMsg runs, because it
 * dismisses the stored popup first.
 */
package com.lorrivex.smartshow.UI;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.popupWindow.ProjectSelectPopupWindow;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

public class RegisterTwo extends AppBaseActivity {
    /**
     * Static so the static setProjectMsg can reach the views and the PersonInfo being built; each
     * onCreate overwrites these fields with the new activity's views and objects.
     */
    private static HolderView holderView = new HolderView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_register_two);
        initViw();
    }

    private void initViw() {
        setShowHeader(getString(R.string.smart_wan_shan));

        Intent intent = getIntent();
        // A missing extra reads as false, and the back button then stays as the layout has it;
        // only a true value hides it.
        holderView.fromStart = intent.getBooleanExtra("fromStart", false);

        if (holderView.fromStart) {
            holderView.btnBack = t.findLinearLayout(R.id.btnBack);
            holderView.btnBack.setVisibility(View.GONE);
        }
        holderView.smartCupOperator = new SmartCupOperator(t);
        // The Application profile is read once here and is used only to seed notice and buzzer on
        // the new PersonInfo below.
        holderView.personInfo = Application.getInstance().getPersonInfo();
        // pInfoMsg starts with the current notice and buzzer and collects what the pickers and
        // sex buttons set; a sex never tapped is never set on it.
        holderView.pInfoMsg = new PersonInfo();
        holderView.pInfoMsg.setNotice(holderView.personInfo.getNotice());
        holderView.pInfoMsg.setBuzzer(holderView.personInfo.getBuzzer());


        holderView.smart_register_two_weight_tv = t.findTextView(R.id.smart_register_two_weight_tv);
        holderView.smart_register_two_birth_tv = t.findTextView(R.id.smart_register_two_birth_tv);
        holderView.smart_register_two_height_tv = t.findTextView(R.id.smart_register_two_height_tv);
        holderView.smart_register_two_project_tx = t.findTextView(R.id.smart_register_two_project_tx);
        holderView.smart_register_two_scene_tx = t.findTextView(R.id.smart_register_two_scene_tx);
        // Each picker row builds a new popup and keeps it in the holder so setProjectMsg can
        // dismiss it. The second constructor argument matches the setProjectMsg case that fills
        // this row, here 4 for the birthday.
        holderView.smart_register_two_birth_rl = t.findRelativeLayout_AutoBack(R.id.smart_register_two_birth_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holderView.projectSelectPopupWindow = new ProjectSelectPopupWindow(RegisterTwo.this, 4, null, 3);
                holderView.projectSelectPopupWindow.isRegister = true;
                holderView.projectSelectPopupWindow.showAtLocation((View) findViewById(R.id.smart_register_two_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        // Index 0 matches the weight case in setProjectMsg.
        holderView.smart_register_two_weight_rl = t.findRelativeLayout_AutoBack(R.id.smart_register_two_weight_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holderView.projectSelectPopupWindow = new ProjectSelectPopupWindow(RegisterTwo.this, 0, null, 3);
                holderView.projectSelectPopupWindow.isRegister = true;
                holderView.projectSelectPopupWindow.showAtLocation((View) findViewById(R.id.smart_register_two_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        // Index 1 matches the height case.
        holderView.smart_register_two_height_rl = t.findRelativeLayout_AutoBack(R.id.smart_register_two_height_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holderView.projectSelectPopupWindow = new ProjectSelectPopupWindow(RegisterTwo.this, 1, null, 3);
                holderView.projectSelectPopupWindow.isRegister = true;
                holderView.projectSelectPopupWindow.showAtLocation((View) findViewById(R.id.smart_register_two_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        // Index 2 matches the purpose case, which sets the project label.
        holderView.smart_register_two_project_rl = t.findRelativeLayout_AutoBack(R.id.smart_register_two_project_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holderView.projectSelectPopupWindow = new ProjectSelectPopupWindow(RegisterTwo.this, 2, null, 1);
                holderView.projectSelectPopupWindow.isRegister = true;
                holderView.projectSelectPopupWindow.showAtLocation((View) findViewById(R.id.smart_register_two_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        // Index 3 matches the scene case.
        holderView.smart_register_two_scene_rl = t.findRelativeLayout_AutoBack(R.id.smart_register_two_scene_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holderView.projectSelectPopupWindow = new ProjectSelectPopupWindow(RegisterTwo.this, 3, null, 1);
                holderView.projectSelectPopupWindow.isRegister = true;
                holderView.projectSelectPopupWindow.showAtLocation((View) findViewById(R.id.smart_register_two_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });


        // The checks run in the order birthday, weight, height, purpose, scene. They stop at the
        // first label whose text still equals its prompt string and show that prompt as a tip.
        // Only when no label matches does saveMsg run; sex is not checked here.
        holderView.smart_register_two_next = t.findButton_AutoBack(R.id.smart_register_two_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holderView.smart_register_two_birth_tv.getText().toString().equals(getResources().getString(R.string.smartChooseDate))) {
                    t.tip(getResources().getString(R.string.smartChooseDate) + "！");
                } else if (holderView.smart_register_two_weight_tv.getText().toString().equals(getString(R.string.smartChooseWeight))) {
                    t.tip(getString(R.string.smartChooseWeight) + "！");
                } else if (holderView.smart_register_two_height_tv.getText().toString().equals(getString(R.string.smartChooseHeight))) {
                    t.tip(getString(R.string.smartChooseHeight) + "！");
                } else if (holderView.smart_register_two_project_tx.getText().toString().equals(getString(R.string.smartChooseYourTarget))) {
                    t.tip(getString(R.string.smartChooseYourTarget) + "！");
                } else if (holderView.smart_register_two_scene_tx.getText().toString().equals(getString(R.string.smartChooseScene))) {
                    t.tip("" + getString(R.string.smartChooseScene));
                } else {
                    saveMsg();
                }
            }
        });
        // Tapping one sex icon shows it selected and resets the other to its plain drawable, so at
        // most one looks selected; the last tap decides the stored value, 1 for man and 2 for
        // lady.
        holderView.smart_register_man = t.findImageView_AutoBack(R.id.smart_register_man, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holderView.smart_register_man.setImageResource(R.drawable.smart_register_man_select);
                holderView.smart_register_lady.setImageResource(R.drawable.smart_register_lady);
                holderView.pInfoMsg.setSex(1);
            }
        });

        // Mirror of the man icon, storing 2.
        holderView.smart_register_lady = t.findImageView_AutoBack(R.id.smart_register_lady, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holderView.smart_register_man.setImageResource(R.drawable.smart_register_man);
                holderView.smart_register_lady.setImageResource(R.drawable.smart_register_lady_select);
                holderView.pInfoMsg.setSex(2);
            }
        });
    }

    /**
     * When t.checkNet() returns false nothing happens: no dialog is shown and no request is sent.
     * The dialog is kept in the holder so loadUserMsg's callback can close it, which keeps it up
     * across both requests.
     */
    private void saveMsg() {
        if (t.checkNet()) {
            holderView.dialog = LayoutLoadingDialog.createLoadingDialog(t.context);
            holderView.dialog.show();
            holderView.smartCupOperator.savePersonInfo(holderView.pInfoMsg, new OnHttpPostCallbackResutl() {
                @Override
                public void onResult(boolean result, Object obj) {
                    try {
                        // On a failed save the dialog is dismissed here; otherwise it is dismissed
                        // when loadUserMsg's callback runs or an exception is caught.
                        if (result) {
                            loadUserMsg();
                        } else {
                            holderView.dialog.dismiss();
                        }
                    } catch (Exception E) {
                        holderView.dialog.dismiss();
                        E.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Loads the profile for the user name read from ShareContext.user. The dialog is dismissed
     * first on either result. On success the returned object is cast to PersonInfo and replaces
     * the Application profile before the activity finishes. On failure nothing more happens and
     * the screen stays open with the entered values.
     */
    private void loadUserMsg() {
        holderView.smartCupOperator.loadPersonInfo(ShareContext.user.readUserName(), new OnHttpPostCallbackResutl() {
            @Override
            public void onResult(boolean result, Object obj) {
                holderView.dialog.dismiss();
                if (result) {
                    t.tip(getString(R.string.smartbccg));
                    PersonInfo pInfoMsg = (PersonInfo) obj;
                    Application.getInstance().setPersonInfo(pInfoMsg);
                    finish();
                }
            }
        });
    }

    /**
     * The popup is dismissed before anything else, even for an empty msg. An empty msg or an index
     * outside 0 to 4 leaves the labels and PersonInfo unchanged. For example, index 0 with "70"
     * stores weight "70" and shows "70kg".
     */
    public static void setProjectMsg(String msg, int index) {
        holderView.projectSelectPopupWindow.dismiss();
        if (!"".equals(msg)) {
            switch (index) {
                case 0:
                    holderView.pInfoMsg.setWeight(msg);
                    holderView.smart_register_two_weight_tv.setText(msg + "kg");
                    break;
                case 1:
                    holderView.pInfoMsg.setHeight(msg);
                    holderView.smart_register_two_height_tv.setText(msg + "cm");
                    break;
                case 2:
                    holderView.pInfoMsg.setPurpose(msg);
                    holderView.smart_register_two_project_tx.setText(msg);
                    break;
                case 3:
                    holderView.pInfoMsg.setScene(msg);
                    holderView.smart_register_two_scene_tx.setText(msg);
                    break;
                case 4:
                    holderView.smart_register_two_birth_tv.setText(msg);
                    // The label keeps the text as picked. PersonInfo gets it with the first two
                    // marker characters turned into "-" and the third removed, so "1990年5月3日" is
                    // stored as "1990-5-3".
                    holderView.pInfoMsg.setBirthday(msg.replaceAll("年", "-").replaceAll("月", "-").replaceAll("日", ""));
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Holds views and request state for the current screen; dialog spans saveMsg and loadUserMsg,
     * and projectSelectPopupWindow is the last popup opened.
     */
    private static class HolderView {
        TextView smart_register_two_weight_tv, smart_register_two_height_tv, smart_register_two_project_tx, smart_register_two_scene_tx, smart_register_two_birth_tv;
        RelativeLayout smart_register_two_weight_rl, smart_register_two_height_rl, smart_register_two_project_rl, smart_register_two_scene_rl, smart_register_two_birth_rl;
        Button smart_register_two_next;
        private Dialog dialog;
        ImageView smart_register_man, smart_register_lady;
        private PersonInfo personInfo;
        private PersonInfo pInfoMsg;
        private SmartCupOperator smartCupOperator;
        private ProjectSelectPopupWindow projectSelectPopupWindow;
        LinearLayout btnBack;
        private boolean fromStart = false;

    }
}
