/*
 * Lets the user bind a cup identifier to their account or unbind it, either from the text field
 * through the save button or from a QR scan result. The image button does two jobs, chosen by
 * showDeleteOrNo: while a cup is bound it unbinds, and otherwise it opens the scanner. A scan
 * starts with startActivityForResult and comes back in onActivityResult, which checks the uid,
 * binds it, saves the location and moves on to the add-device screen. A successful bind or unbind
 * also updates the person info held by Application. Failures whose message holds the token phrase
 * bring up a re-login alert.
 */
package com.lorrivex.smartshow.activitys;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.Index_AddDevice1;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.utils.LocationMsg;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

//绑定杯子
public class SetCupBindingActivity extends AppBaseActivity implements LocationMsg.LocationCallBack {

    private static final String TAG = "SetCupBindingActivity";
    TextView txtCupBinding;
    Button btnSaveCupBinding;
    ImageButton imageButton;

    /**
     * Sends the bind, unbind and location requests; every server call on this screen goes through
     * it.
     */
    SmartCupOperator cupOperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_cup_binding);
        setShowHeader("帐号绑定");
        // Created before the listeners below, because their callbacks call it.
        cupOperator = new SmartCupOperator(t);
        txtCupBinding = t.findTextView(R.id.txtCupBinding);
        // Shows the uid already bound to the account; an empty string means no cup is bound.
        txtCupBinding.setText("" + Application.getInstance().getPersonInfo().getBindingCup());
        // The flag starts true at its field, so it is only cleared here, and the image button then
        // scans instead of unbinding.
        if (Application.getInstance().getPersonInfo().getBindingCup().equals("")) {
            showDeleteOrNo = false;
        }
        btnSaveCupBinding = t.findButton_AutoBack(R.id.btnSaveCupBinding, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper-cased before the format check and the request, so typed input is checked
                // and sent in upper case.
                BindingUID = txtCupBinding.getText().toString().toUpperCase();
                if (CommonUtils.checkCupUid(BindingUID)) {
                    cupOperator.bindCupUid(BindingUID, new OnHttpPostCallbackResutl() {
                        @Override
                        public void onResult(boolean isSuccess, Object sRet) {
                            if (isSuccess) {
                                t.tip("绑定成功");
                                imageButton.setImageResource(R.drawable.delete);
                                showDeleteOrNo = true;
                                Application.getInstance().getPersonInfo().setBindingCup(txtCupBinding.getText().toString());
                                t.startActivity(Index_AddDevice1.class);
                                // Finishing after starting the next screen takes this one off the
                                // back stack.
                                finish();
                            } else {
                                // A failure message holding the token phrase brings up the
                                // re-login alert; any other message is shown as a tip.
                                if (sRet.toString().contains("api token验证不通过")) {
                                    Application.getInstance().alertErroLogin(t);
                                } else {
                                    t.tip(sRet.toString());
                                }

                            }
                        }
                    });
                } else {
                    t.tip("此二维码不是SmartShow智能水杯的标识");

                }

            }
        });
        //点击扫一扫
        imageButton = t.findImageButton_AutoBack(R.id.ivCupBindingScanQR, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag decides the action: unbind the uid now in the text field, or open the
                // scanner with request code 0.
                if (showDeleteOrNo) {
                    cupOperator.unbindCupUid(txtCupBinding.getText().toString().toUpperCase(), new OnHttpPostCallbackResutl() {
                        @Override
                        public void onResult(boolean success, Object data) {
                            if (success) {
                                // On success the icon, the flag, the field and the stored binding
                                // are all reset, so the next click scans again.
                                imageButton.setImageResource(R.drawable.icon_qrcode_scan);
                                showDeleteOrNo = false;
                                txtCupBinding.setText("");
                                Application.getInstance().getPersonInfo().setBindingCup("");
                                t.tip("解绑成功!");
                            } else {
                                if (data.toString().contains("api token验证不通过")) {
                                    Application.getInstance().alertErroLogin(t);
                                } else {
                                    t.tip(data.toString());
                                }
                            }
                        }
                    });

                } else {
                    Intent intent = new Intent(SetCupBindingActivity.this, SetCupBindingQrcodeActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
        // Sets the first icon from the same empty-string test that set the flag above, so icon and
        // action match.
        imageButton.setImageResource(Application.getInstance().getPersonInfo().getBindingCup().equals("") ? R.drawable.icon_qrcode_scan : R.drawable.delete);
        //获取定位信息
        LocationMsg locationMsg = new LocationMsg(this, SetCupBindingActivity.this, t.getActivity());
    }

    private String content = null;
    /**
     * Holds the upper-cased uid from the latest bind attempt.
     */
    private String BindingUID = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is ignored. Only positive result codes go on: the scan screen returns
        // 1, while RESULT_CANCELED (0) and RESULT_OK (-1) are skipped.
        if (resultCode > 0) {
            btnSaveCupBinding.setVisibility(View.VISIBLE);
            txtCupBinding.setText(data.getStringExtra("uid"));
            BindingUID = txtCupBinding.getText().toString().toUpperCase();
            if (CommonUtils.checkCupUid(BindingUID)) {
                cupOperator.bindCupUid(BindingUID, new OnHttpPostCallbackResutl() {
                    @Override
                    public void onResult(boolean isSuccess, Object sRet) {
                        if (isSuccess) {
                            t.tip("绑定成功");
                            imageButton.setImageResource(R.drawable.delete);
                            showDeleteOrNo = true;
                            Application.getInstance().getPersonInfo().setBindingCup(txtCupBinding.getText().toString());
                            // The location is saved once a bind succeeds, and its result is
                            // ignored.
                            cupOperator.saveLocation(new OnHttpPostCallbackResutl() {
                                @Override
                                public void onResult(boolean success, Object data) {
                                }
                            });
                            // This path does not call finish, so this screen stays on the back
                            // stack.
                            t.startActivity(Index_AddDevice1.class);
                        } else {
                            // Every failure on this path is reported as a cup already in use, and
                            // the field and stored binding are cleared; there is no token check
                            // here.
                            txtCupBinding.setText("");
                            Application.getInstance().getPersonInfo().setBindingCup("");
                            t.tip("该水杯已经被其他用户使用!");
                        }
                    }
                });
            } else {
                t.tip("此二维码不是SmartShow智能水杯的标识");
            }

        }
    }

    /**
     * Required by LocationMsg.LocationCallBack; this screen does nothing with the location it
     * receives.
     */
    @Override
    public void onCurrentLocation(Location location) {
    }

    private boolean showDeleteOrNo = true;
}
