/*
 * Shows the user's profile and lets them change weight, height, goal, scene, birthday, sex and
 * avatar. Each onResume runs initView, which reads the application-wide profile, fills the labels
 * and wires the click handlers. A row tap opens a ProjectSelectPopupWindow, and its choice comes
 * back through the static setProjectMsg, which records it in the pending-changes object and
 * updates the label. Save sends the pending changes through SmartCupOperator and, on success,
 * copies each non-null field into the shared profile and closes the page. A new avatar is uploaded
 * straight away and does not wait for save.
 */
package com.lorrivex.smartshow.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.popupWindow.ProjectSelectPopupWindow;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.views.CircleImageView;

import java.util.Date;

/**
 * 用户信息修改页面
 */
public class PersonInfo extends AppBaseActivity {

    /**
     * A single static holder is shared by every instance of this activity, so the static
     * setProjectMsg can reach the views and the pending changes without an activity reference;
     * each initView overwrites its contents.
     */
    private static HolderView holderView = new HolderView();

    /**
     * Holds the bound views plus two model objects. personInfo is the application-wide profile.
     * pInfoMsg carries the current notice and buzzer, collects the fields changed on this page
     * and stays null for anything else untouched.
     */
    private static class HolderView {
        RelativeLayout smart_person_info_birth_rl;
        RelativeLayout smart_person_info_height_rl;
        RelativeLayout smart_person_info_project_rl;
        RelativeLayout smart_person_info_scene_rl;
        RelativeLayout smart_person_info_weight_rl;
        ImageView smart_person_info_write_msg_iv;
        CircleImageView smart_person_info_head_iv;
        TextView smart_person_info_signaturee_tv;
        TextView smart_person_info_user_name_tv;
        ImageView smart_person_info_man;
        ImageView smart_person_info_ladys;
        TextView smart_person_info_birth_tv;
        TextView smart_person_info_person_tv;
        TextView smart_person_info_scene_tx;
        TextView smart_person_info_project_tx;
        TextView smart_person_info_weight_tv;
        TextView smart_person_info_height_tv;
        Button smart_person_info_save_bt;

        /**
         * Holds the picker opened by the most recent row tap; setProjectMsg dismisses whichever
         * one is stored here.
         */
        private ProjectSelectPopupWindow projectSelectPopupWindow;
        /**
         * Set only when the avatar is tapped while the network check passes; onActivityResult
         * forwards results to it while it is non-null.
         */
        ShareContext.PhotoSelector photoSelector = null;
        private SmartCupOperator smartCupOperator;
        private Dialog dialog;
        private com.lorrivex.smartshow.model.PersonInfo pInfoMsg;
        private com.lorrivex.smartshow.model.PersonInfo personInfo;

    }

    /**
     * Only sets the layout and header title; views are bound in onResume so the labels are rebuilt
     * every time the page returns to the foreground.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_person_info);
        setShowHeader(getResources().getString(R.string.smartPersonalInfo));
    }

    /**
     * The first try block covers the profile-driven labels, so an exception there stops the
     * remaining labels from being filled but still lets the avatar, rows, sex buttons and save
     * button be wired below.
     */
    private void initView() {
        try {
            holderView.dialog = LayoutLoadingDialog.createLoadingDialog(t.context);
            holderView.smartCupOperator = new SmartCupOperator(t);
            // The profile object is held by reference, so the setters used after an avatar upload
            // or a save change the profile that the rest of the app reads.
            holderView.personInfo = Application.getInstance().getPersonInfo();
            // A fresh pending-changes object is created on every resume, so choices made before
            // leaving for another screen (for example PersonInfoEditName) are discarded unless
            // they were already saved.
            holderView.pInfoMsg = new com.lorrivex.smartshow.model.PersonInfo();
            holderView.pInfoMsg.setNotice(holderView.personInfo.getNotice());
            holderView.pInfoMsg.setBuzzer(holderView.personInfo.getBuzzer());
            holderView.smart_person_info_user_name_tv = t.findTextView(R.id.smart_person_info_user_name_tv);
            // If the nickname equals the placeholder literal, the stored user name from ShareUser
            // is shown instead. A null nickname would throw here and end the label setup.
            holderView.smart_person_info_user_name_tv.setText(!Application.getInstance().getPersonInfo().getNickname()
                    .equals("未设置") ? Application.getInstance().getPersonInfo().getNickname() : ShareUser.readUserName());//用户昵称
            holderView.smart_person_info_signaturee_tv = t.findTextView_AutoBack(R.id.smart_person_info_signaturee_tv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    t.startActivity(PersonInfoEditName.class);
                }
            });
            holderView.smart_person_info_signaturee_tv.setText(Application.getInstance().getPersonInfo().getSignature() == null ?
                    getResources().getString(R.string.smartSetNewName) : Application.getInstance().getPersonInfo().getSignature());//签名
            holderView.smart_person_info_weight_tv = t.findTextView(R.id.smart_person_info_weight_tv);//体重
            // A stored weight of "65" is shown as "65kg". A null weight shows the prompt string
            // instead.
            holderView.smart_person_info_weight_tv.setText(holderView.personInfo.getWeight() == null ?
                    getResources().getString(R.string.smartChooseWeight) : holderView.personInfo.getWeight() + "kg");//体重
            holderView.smart_person_info_height_tv = t.findTextView(R.id.smart_person_info_height_tv);//身高
            holderView.smart_person_info_height_tv.setText(holderView.personInfo.getHeight() == null ?
                    getResources().getString(R.string.smartChooseHeight) : holderView.personInfo.getHeight() + "cm");//身高
            holderView.smart_person_info_project_tx = t.findTextView(R.id.smart_person_info_project_tx);//目标
            // The purpose is compared with the picker's skin-hydration string; any other value is
            // shown as the healthy-drinking label.
            holderView.smart_person_info_project_tx.setText(holderView.personInfo.getPurpose() == null ?
                    getResources().getString(R.string.smartChooseYourTarget) : holderView.personInfo.getPurpose()
                    .equals(getResources().getString(R.string.smartMoisturizing)) ? getResources().getString(R.string.smartMoisturizing) : getResources().getString(R.string.smartHealthyDrinking));//目标
            holderView.smart_person_info_scene_tx = t.findTextView(R.id.smart_person_info_scene_tx);//场景
            // Likewise, the scene is compared with the picker's indoor string; any other is shown
            // as outdoor.
            holderView.smart_person_info_scene_tx.setText(holderView.personInfo.getScene() == null ?
                    getResources().getString(R.string.smartChooseScene) : holderView.personInfo.getScene().equals(getResources().getString(R.string.smartIndoor)) ?
                    getResources().getString(R.string.smartIndoor) : getResources().getString(R.string.smartOutdoor));//场景
            holderView.smart_person_info_birth_tv = t.findTextView(R.id.smart_person_info_birth_tv);//生日
            holderView.smart_person_info_birth_tv.setText(holderView.personInfo.getBirthday() == null ?
                    getResources().getString(R.string.smartChooseDate) : holderView.personInfo.getBirthday());//生日
            holderView.smart_person_info_person_tv = t.findTextView(R.id.smart_person_info_person_tv);//年龄
            // countAge returns 0 when the birthday is null or is the placeholder, and 0 is shown
            // as an empty label rather than "0".
            holderView.smart_person_info_person_tv.setText(countAge(holderView.personInfo.getBirthday()) == 0 ? ""
                    : countAge(holderView.personInfo.getBirthday()) + "");//年龄

        } catch (Exception e) {
            e.printStackTrace();
        }
        holderView.smart_person_info_write_msg_iv = t.findImageView_AutoBack(R.id.smart_person_info_write_msg_iv,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        t.startActivity(PersonInfoEditName.class);
                    }
                });//信息编辑

        holderView.smart_person_info_head_iv = t.findcircleImageView(R.id.smart_person_info_head_iv);//头像

        // A null photo falls back to the default head drawable. The catch sets the same drawable,
        // so any failure while reading the photo also ends with the default image.
        try {
            Bitmap bitmap = Application.getInstance().getPersonInfo().getPhoto();//获取头像
            if (bitmap == null) {
                holderView.smart_person_info_head_iv.setImageResource(R.drawable.smart_habit_head);//设置头像
                throw new Exception();
            } else {
                holderView.smart_person_info_head_iv.setImageBitmap(bitmap);//设置头像
            }
        } catch (Exception e) {
            holderView.smart_person_info_head_iv.setImageResource(R.drawable.smart_habit_head);//设置头像
        }
        // Avatar changes do not go through pInfoMsg or the save button; the picked bitmap is
        // uploaded as soon as it is chosen.
        holderView.smart_person_info_head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (t.checkNet())
                    holderView.photoSelector = t.showPhotoSelector(true, new ShareContext.OnPhotoSelectorFinish() {
                        @Override
                        public void onPhoto(final Bitmap bitmap) {
                            holderView.smartCupOperator.uploadPhoto(bitmap, new OnHttpPostCallbackResutl() {
                                @Override
                                public void onResult(boolean isSecess, Object result) {
                                    if (isSecess) {
                                        // On success the upload result is cast to a String and
                                        // stored as the picture, and the bitmap is kept in the
                                        // profile so later screens can show it without downloading
                                        // it.
                                        holderView.personInfo.setPicture((String) result, false);
                                        holderView.personInfo.setPhoto(bitmap);
                                        holderView.smart_person_info_head_iv.setImageBitmap(bitmap);
                                    } else {
                                        t.tip(getString(R.string.smartuploadfail));
                                    }

                                }
                            });
                        }
                    });
            }
        });

        // The second constructor argument (0 to 4) picks the field and comes back as whichAlert in
        // setProjectMsg. The current profile value is passed in as well; the last argument is 3
        // for weight, height and birthday and 1 for goal and scene.
        holderView.smart_person_info_weight_rl = t.findRelativeLayout_AutoBack(R.id.smart_person_info_weight_rl, new View.OnClickListener() {//体重
            @Override
            public void onClick(View v) {
                holderView.projectSelectPopupWindow = new ProjectSelectPopupWindow(PersonInfo.this, 0, holderView.personInfo.getWeight(), 3);
                // Every picker is anchored to the bottom centre of the smart_person_info_window_ll
                // container.
                holderView.projectSelectPopupWindow.showAtLocation((View) findViewById(R.id.smart_person_info_window_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        holderView.smart_person_info_height_rl = t.findRelativeLayout_AutoBack(R.id.smart_person_info_height_rl, new View.OnClickListener() {//身高
            @Override
            public void onClick(View v) {
                holderView.projectSelectPopupWindow = new ProjectSelectPopupWindow(PersonInfo.this, 1, holderView.personInfo.getHeight(), 3);
                holderView.projectSelectPopupWindow.showAtLocation((View) findViewById(R.id.smart_person_info_window_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        holderView.smart_person_info_project_rl = t.findRelativeLayout_AutoBack(R.id.smart_person_info_project_rl, new View.OnClickListener() {//目标
            @Override
            public void onClick(View v) {
                holderView.projectSelectPopupWindow = new ProjectSelectPopupWindow(PersonInfo.this, 2, holderView.personInfo.getPurpose(), 1);
                holderView.projectSelectPopupWindow.showAtLocation((View) findViewById(R.id.smart_person_info_window_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        holderView.smart_person_info_scene_rl = t.findRelativeLayout_AutoBack(R.id.smart_person_info_scene_rl, new View.OnClickListener() {//场景
            @Override
            public void onClick(View v) {
                holderView.projectSelectPopupWindow = new ProjectSelectPopupWindow(PersonInfo.this, 3, holderView.personInfo.getScene(), 1);
                holderView.projectSelectPopupWindow.showAtLocation((View) findViewById(R.id.smart_person_info_window_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        holderView.smart_person_info_birth_rl = t.findRelativeLayout_AutoBack(R.id.smart_person_info_birth_rl, new View.OnClickListener() {//生日
            @Override
            public void onClick(View v) {
                holderView.projectSelectPopupWindow = new ProjectSelectPopupWindow(PersonInfo.this, 4, holderView.personInfo.getBirthday(), 3);
                holderView.projectSelectPopupWindow.showAtLocation((View) findViewById(R.id.smart_person_info_window_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        holderView.smart_person_info_man = t.findImageView(R.id.smart_person_info_man);//男
        holderView.smart_person_info_ladys = t.findImageView(R.id.smart_person_info_ladys);//女

        // The initial selection comes from the saved profile. The taps below only change the icons
        // and pInfoMsg, so the profile's sex stays unchanged until a save succeeds.
        if (holderView.personInfo.getSexIsMale()) {

            holderView.smart_person_info_man.setImageResource(R.drawable.smart_register_lady_select);
            holderView.smart_person_info_ladys.setImageResource(R.drawable.smart_register_man);
        } else {
            holderView.smart_person_info_man.setImageResource(R.drawable.smart_register_lady);
            holderView.smart_person_info_ladys.setImageResource(R.drawable.smart_register_man_select);
        }
        holderView.smart_person_info_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//男选择
                holderView.smart_person_info_man.setImageResource(R.drawable.smart_register_lady_select);
                holderView.smart_person_info_ladys.setImageResource(R.drawable.smart_register_man);
                // The male choice is recorded as sex code 1 and the female choice below as 2; no
                // sex is sent unless one of these is tapped.
                holderView.pInfoMsg.setSex(1);

            }
        });
        holderView.smart_person_info_ladys.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {//女选择
                holderView.smart_person_info_man.setImageResource(R.drawable.smart_register_lady);
                holderView.smart_person_info_ladys.setImageResource(R.drawable.smart_register_man_select);
                holderView.pInfoMsg.setSex(2);
            }
        });
        holderView.smart_person_info_save_bt = t.findButton_AutoBack(R.id.smart_person_info_save_bt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMsg();
            }
        });//保存

    }

    /**
     * @param whichAlert 修改的哪个属性 0-体重 1-身高 2-目标 3-场景 4-生日
     */
    public static void setProjectMsg(String result, int whichAlert) {

        // The picker is dismissed before the result is checked, so an empty result closes it
        // without changing anything. This assumes one of the row handlers has already stored a
        // picker.
        holderView.projectSelectPopupWindow.dismiss();//隐藏
        if (!"".equals(result)) {

            // Each case writes the value into pInfoMsg only, not into the shared profile, so
            // nothing persists until saveMsg succeeds.
            switch (whichAlert) {
                case 0:
                    holderView.pInfoMsg.setWeight(result);
                    holderView.smart_person_info_weight_tv.setText(result + "kg");
                    break;
                case 1:
                    holderView.pInfoMsg.setHeight(result);
                    holderView.smart_person_info_height_tv.setText(result + "cm");
                    break;
                case 2:
                    holderView.pInfoMsg.setPurpose(result);
                    holderView.smart_person_info_project_tx.setText(result);
                    break;
                case 3:
                    holderView.pInfoMsg.setScene(result);
                    holderView.smart_person_info_scene_tx.setText(result);
                    break;
                case 4:
                    holderView.smart_person_info_birth_tv.setText(result);
                    // The label keeps the picker's text, but the pending value is converted to
                    // dashes: "1990年5月3日" becomes "1990-5-3". The age label is worked out from the
                    // unconverted text.
                    holderView.pInfoMsg.setBirthday(result.replaceAll("年", "-").replaceAll("月", "-").replaceAll("日", ""));
                    holderView.smart_person_info_person_tv.setText(countAge(result) + "");
                    break;
            }
        }
    }

    /**
     * 保存当前修改的信息
     */
    private void saveMsg() {
        // With no network nothing happens here; the loading dialog is shown only when a request is
        // actually sent.
        if (t.checkNet()) {
            holderView.dialog.show();
            // The whole pending object is sent, including the notice and buzzer copied in initView
            // and nulls for fields not touched on this page.
            holderView.smartCupOperator.savePersonInfo(holderView.pInfoMsg, new OnHttpPostCallbackResutl() {//保存修改数据
                @Override
                public void onResult(boolean isSecess, Object result) {
                    if (isSecess) {
                        // Only fields the user actually changed are non-null, so each check copies
                        // just those into the shared profile and leaves the rest as they were.
                        if (holderView.pInfoMsg.getWeight() != null) {

                            holderView.personInfo.setWeight(holderView.pInfoMsg.getWeight());
                        }
                        if (holderView.pInfoMsg.getHeight() != null) {

                            holderView.personInfo.setHeight(holderView.pInfoMsg.getHeight());
                        }
                        if (holderView.pInfoMsg.getPurpose() != null) {

                            holderView.personInfo.setPurpose(holderView.pInfoMsg.getPurpose());
                        }
                        if (holderView.pInfoMsg.getScene() != null) {

                            holderView.personInfo.setScene(holderView.pInfoMsg.getScene());
                        }
                        if (holderView.pInfoMsg.getBirthday() != null) {

                            holderView.personInfo.setBirthday(holderView.pInfoMsg.getBirthday());
                        }
                        if (holderView.pInfoMsg.getSex() != null) {

                            holderView.personInfo.setSex(holderView.pInfoMsg.getSex());
                        }
                        t.tip(getString(R.string.smartbccg));
                        // After a successful save the page closes. On failure no tip is shown and
                        // the page stays open with the pending changes kept.
                        finish();

                    }
                    // The loading dialog is dismissed in both outcomes, after the success branch
                    // has called finish.
                    holderView.dialog.dismiss();
                }
            });
        }

    }

    /**
     * 计算年龄
     */
    private static int countAge(String birthday) {
        // Returns 0 when the birthday is null or equals the placeholder literal; otherwise the
        // Chinese date markers become dashes, for example "2000年1月2日" becomes "2000-1-2", before
        // CommonUtils parses it and works out the age.
        int ac = 0;
        if (birthday != null && !"请选择日期".equals(birthday)) {
            Date date = CommonUtils.stringToDate(birthday.replaceAll("年", "-").replaceAll("月", "-").replaceAll("日", ""));
            ac = CommonUtils.getAgeByBirthday(date);
        }

        return ac;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the photo selector only after an avatar tap has created one; otherwise
        // they are ignored here.
        if (holderView.photoSelector != null)
            holderView.photoSelector.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView runs on every resume, so labels changed on other screens (such as the signature
        // edited in PersonInfoEditName) are refreshed from the profile when the user comes back.
        initView();
        t.startListenNet(true, t.new NetChangeBroadcast() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!t.isFinishing()) {
                    // The header's Wi-Fi warning row is shown while getWifiName reports
                    // "unconnected" and hidden otherwise. The check is skipped once the activity
                    // is finishing, so views are not touched after it closes.
                    if (t.getWifiName().equals("unconnected")) {
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

}
