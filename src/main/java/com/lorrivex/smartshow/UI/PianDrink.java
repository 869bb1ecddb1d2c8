/*
 * Shows the daily drinking target and switches it between two modes told apart by the costomDrink
 * flag of the shared person info. Tapping the mode image while the flag is off saves it as on.
 * While the flag is on, the image opens ProjectSelectPopupWindow, seeded with the target rounded
 * down to thousands. The popup reports back through the static setProjectMsg, which saves the
 * chosen amount with the flag off. State lives in a static HolderView shared by the instance and
 * the static methods. Every save takes the target from the server reply and refreshes the shared
 * info and the views. onResume prompts for missing profile fields and watches the network.
 */
package com.lorrivex.smartshow.UI;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.dialog.NoBindingDialog;
import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.popupWindow.ProjectSelectPopupWindow;
import com.lorrivex.smartshow.sharedll.s;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

import java.util.Objects;

import org.json.JSONObject;

//饮水计划
public class PianDrink extends AppBaseActivity {
    private static String TAG = "PianDrink";
    /**
     * Static so that setProjectMsg, called without an instance, can reach the popup, the views and
     * the operator. Each initView refills it, so it points at the most recently created screen.
     */
    private static HolderView holderView = new HolderView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_pian_drink);
        setShowHeader(getResources().getString(R.string.smartDrinkingPlan));
        initView();
    }
    private void initView(){
        holderView.smartCupOperator = new SmartCupOperator(t);
        holderView.smart_pain_drink_tv = t.findTextView(R.id.smart_pain_drink_tv);
        try {
            // Any failure while reading the target falls back to showing 0ml.
            holderView.smart_pain_drink_tv.setText(Application.getInstance().getPersonInfo().getDrinkDaily()+"ml");
        }catch (Exception e){
            e.printStackTrace();

            holderView.smart_pain_drink_tv.setText("0ml");
        }

        holderView.smart_pian_drink_day_pian_iv = t.findImageView(R.id.smart_pian_drink_day_pian_iv);
        try {
            // The image follows the costomDrink flag: true picks the system drawable, false the my
            // drawable, each in two variants chosen by s.isCN.
            if (Application.getInstance().getPersonInfo().getCostomDrink()){
                holderView.smart_pian_drink_day_pian_iv.setImageResource(s.isCN?R.drawable.smart_pain_drink_system:R.drawable.smart_pain_drink_system_y);
            }else{
                holderView.smart_pian_drink_day_pian_iv.setImageResource(s.isCN?R.drawable.smart_pain_drink_my:R.drawable.smart_pain_drink_my_y);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        holderView.smart_pian_drink_day_pian_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the flag off, one tap saves it as on; selectDrink 0 tells the save callback
                // to show the system image.
                if (!Application.getInstance().getPersonInfo().getCostomDrink()) {
                    PersonInfo personInfo = new PersonInfo();
                    personInfo.setCostomDrink(true);
                    saveMsg(personInfo);
                    holderView.selectDrink = 0;
                }else{
                    // Integer division truncates to whole thousands, e.g. 2350 / 1000 * 1000 =
                    // 2000, which is passed to the popup as text.
                    int drinkWater = Application.getInstance().getPersonInfo().getDrinkDaily()/1000*1000;//向下取整到千位
                    holderView.projectSelectPopupWindow = new ProjectSelectPopupWindow(PianDrink.this, -1,drinkWater+"",3);
                    holderView.projectSelectPopupWindow.showAtLocation((View) findViewById(R.id.smart_pian_drink_ll), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });


        // The row opens the popup only while the flag is off; while it is on, the mode image is
        // the way in.
        holderView.smart_pian_drink_rl = t.findRelativeLayout_AutoBack(R.id.smart_pian_drink_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Application.getInstance().getPersonInfo().getCostomDrink()) {
                    int drinkWater = Application.getInstance().getPersonInfo().getDrinkDaily()/1000*1000;//向下取整到千位
                    holderView.projectSelectPopupWindow = new ProjectSelectPopupWindow(PianDrink.this, -1,drinkWater+"",3);
                    holderView.projectSelectPopupWindow.showAtLocation((View) findViewById(R.id.smart_pian_drink_ll), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });

    }
    private static class HolderView{
        TextView smart_pain_drink_tv;
        ImageView smart_pian_drink_day_pian_iv;
        RelativeLayout smart_pian_drink_rl;
        /**
         * After a successful save, 0 selects the system image and 1 the my image; any other value
         * leaves the image unchanged.
         */
        private int selectDrink = 0;
        private SmartCupOperator smartCupOperator;
        private ProjectSelectPopupWindow projectSelectPopupWindow;
    }
    /**
     * Assumes the popup was opened from this screen. An empty msg only dismisses it; otherwise msg
     * must parse as an int, or parseInt throws NumberFormatException to the caller.
     */
    public static void setProjectMsg(String msg) {
        holderView.projectSelectPopupWindow.dismiss();
        if (!msg.equals("")){
            holderView.selectDrink = 1;
            PersonInfo personInfo = new PersonInfo();
            personInfo.setDrinkDaily(Integer.parseInt(msg));
            personInfo.setCostomDrink(false);
            saveMsg(personInfo);
        }
    }
    private static void saveMsg(final PersonInfo personInfo) {
        // Notice and buzzer are copied from the shared info, so every save from this screen
        // resends them.
        personInfo.setNotice(Application.getInstance().getPersonInfo().getNotice());
        personInfo.setBuzzer(Application.getInstance().getPersonInfo().getBuzzer());
        holderView.smartCupOperator.savePersonInfo(personInfo, new OnHttpPostCallbackResutl() {
            @Override
            public void onResult(boolean result, Object data) {
                try {
                    if (result) {
                        // The reply's needwater, not the value sent, becomes the stored and
                        // displayed target. A non-JSON reply or a missing key throws before
                        // anything is updated, and the catch only logs it.
                        JSONObject jsonObject = new JSONObject(data.toString());
                        personInfo.setDrinkDaily(jsonObject.getInt("needwater"));
                        // The shared flag changes only here, so both click handlers keep acting on
                        // the old mode until the server confirms.
                        Application.getInstance().getPersonInfo().setCostomDrink(personInfo.getCostomDrink());
                        Application.getInstance().getPersonInfo().setDrinkDaily(jsonObject.getInt("needwater"));
                        switch (holderView.selectDrink){
                            case 0:
                                holderView.smart_pian_drink_day_pian_iv.setImageResource(s.isCN?R.drawable.smart_pain_drink_system:R.drawable.smart_pain_drink_system_y);
                                break;
                            case 1:
                                holderView.smart_pian_drink_day_pian_iv.setImageResource(s.isCN?R.drawable.smart_pain_drink_my:R.drawable.smart_pain_drink_my_y);
                                break;
                            default:
                                break;
                        }
                        // E.g. a needwater of 2400 shows as "2400ml".
                        holderView.smart_pain_drink_tv.setText(personInfo.getDrinkDaily()+"ml");
                        Log.i(TAG, "" + result);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Builds a two-button dialog: the positive button closes it and opens RegisterTwo, the
     * negative one only closes it; any build failure is logged.
     */
    private void alertAsk() {
        try {
            final NoBindingDialog.Builder builder = new NoBindingDialog.Builder(t.context);
            builder.setMessage((s.isCN?"<br>":"") + getString(R.string.smart_person_msg));
            builder.setTitle(getString(R.string.smart_wen_xin_ti));
            builder.setPositiveButton(getString(R.string.smart_li_tian_xie),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            //立即填写
                            t.startActivity(RegisterTwo.class);
                        }
                    });
            builder.setNegativeButton(getString(R.string.smart_xiao_tian_xie),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();

        // A missing weight, sex, birthday, height, purpose or scene, or a weight stored as "0",
        // raises the prompt on every resume until the profile is filled in.
        if (Application.getInstance().getPersonInfo().getWeight() == null
                ||Application.getInstance().getPersonInfo().getSex() == null
                ||Application.getInstance().getPersonInfo().getWeight().equals("0")
                ||Application.getInstance().getPersonInfo().getBirthday() == null
                ||Application.getInstance().getPersonInfo().getHeight() == null
                ||Application.getInstance().getPersonInfo().getPurpose() == null
                ||Application.getInstance().getPersonInfo().getScene() == null){
            alertAsk();
        }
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
