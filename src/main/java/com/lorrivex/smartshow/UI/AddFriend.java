/*
 * Sends a friend request for a typed mobile number through a SmartCupOperator, and links to the
 * RadarSearch page. onCreate builds the operator before initView, because the click listener made
 * there reads holderView.smartCupOperator. A click checks the number with CommonUtils.isMobileNO
 * and refuses the number stored under "smart_mobile" in the "sclead" preferences. It then shows
 * the loading dialog and sends the request, and the callback dismisses that dialog on every
 * outcome. onResume registers a network listener that shows or hides the header's Wi-Fi bar.
 */
package com.lorrivex.smartshow.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

public class AddFriend extends AppBaseActivity {

    /**
     * Holds the views, loading dialog and operator that initView, the click handler and the
     * request callback all share.
     */
    private HolderView holderView = new HolderView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_add_friend);
        setShowHeader(getResources().getString(R.string.smartAddFriends));
        // Set before initView so the operator exists by the time the add-friend button can be
        // clicked.
        holderView.smartCupOperator = new SmartCupOperator(t);
        initView();
    }

    private void initView() {
        holderView.dialog = LayoutLoadingDialog.createLoadingDialog(t.context);
        // The click listener captures this preference object and compares the typed number with
        // its "smart_mobile" entry, the case the smartCanNotMySelf alert rejects.
        SharedPreferences preference = t.getContext().getSharedPreferences("sclead", t.getContext().MODE_PRIVATE);
        holderView.smart_add_new_friend_mobile_et = t.findEditText(R.id.smart_add_new_friend_mobile_et);
        holderView.radar_search_friend_ll = t.findLinearLayout_AutoBack(R.id.radar_search_friend_ll, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t.startActivity(RadarSearch.class);
            }
        });
        holderView.smart_add_friend_bt = t.findButton_AutoBack(R.id.smart_add_friend_bt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newFriend = holderView.smart_add_new_friend_mobile_et.getText().toString();
                // The format check comes first, and an invalid number only shows the
                // smartEnterRightPhone toast without sending anything.
                if (CommonUtils.isMobileNO(newFriend)) {
                    if (newFriend.equals(preference.getString("smart_mobile", ""))) {
                        t.alert(getResources().getString(R.string.smartCanNotMySelf));
                    } else {
                        // When t.checkNet() returns false, nothing more happens on this click: no
                        // dialog and no request.
                        if (t.checkNet()) {
                            holderView.dialog.show();
                            // The field text is read again here instead of reusing newFriend, and
                            // both come from the same field during one click.
                            holderView.smartCupOperator.addFriend(holderView.smart_add_new_friend_mobile_et.getText().toString(), new OnHttpPostCallbackResutl() {
                                @Override
                                public void onResult(boolean isSucced, Object jsonObject) {
                                    // On success the field is cleared and the page closes. On
                                    // failure, a reply containing the token-check message leads
                                    // to the login alert, and other failures show their message.
                                    if (isSucced) {
                                        holderView.smart_add_new_friend_mobile_et.setText("");
                                        Toast.makeText(AddFriend.this, getString(R.string.smartAppleSucced), Toast.LENGTH_LONG).show();
                                        finish();
                                    } else if (jsonObject.toString().contains("api token验证不通过")) {
                                        //token失效
                                        Application.getInstance().alertErroLogin(t);
                                    } else {
                                        t.alert(jsonObject.toString());
                                    }
                                    // Reached after every branch, including the success branch
                                    // that has already called finish().
                                    holderView.dialog.dismiss();

                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(AddFriend.this, getResources().getString(R.string.smartEnterRightPhone), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stored on the Application singleton each time this page comes back to the front.
        Application.getInstance().mShareContext = t;
        //网络改变监听
        t.startListenNet(true, t.new NetChangeBroadcast() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                //如果AddFriend已退出，就不再作处理
                if (!AddFriend.this.t.isFinishing()) {
                    // Only the exact name "unconnected" counts as no Wi-Fi and shows
                    // smart_header_wfi_rl; any other name hides it.
                    boolean isWifiConnected = !t.getWifiName().equals("unconnected");
                    if (isWifiConnected == false) {
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.GONE);


                    }
                }
            }
        });
    }

    /**
     * All fields stay null until onCreate and initView assign them.
     */
    private class HolderView {
        EditText smart_add_new_friend_mobile_et;
        LinearLayout radar_search_friend_ll;
        Button smart_add_friend_bt;
        private Dialog dialog;
        private SmartCupOperator smartCupOperator;
    }
}
