/*
 * An activity that shows the user's accumulated points, the total donated, a list of past donation
 * records and a summary popup, and that can share a screenshot with the user's donation rank.
 * onCreate builds the views and then fetches the data once through SmartCupOperator. The result
 * fills the two text views, turns each row of the data array into an IntegralCharityModel for
 * ListViewInitCommon, stores donate_rank for sharing and opens IntegralCharityPopupWindow.
 * onResume listens for network changes and shows or hides the header's Wi-Fi banner.
 */
package com.lorrivex.smartshow.UI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.adapter.ListViewInitCommon;
import com.lorrivex.smartshow.model.IntegralCharityModel;
import com.lorrivex.smartshow.popupWindow.IntegralCharityPopupWindow;
import com.lorrivex.smartshow.sharedll.s;
import com.lorrivex.smartshow.swipe.SwipeMenuListView;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.ShareUtils;
import com.lorrivex.smartshow.utils.SmartCupOperator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralCharity extends AppBaseActivity {

    private static final String TAG = "IntegralCharity";
    private HolderView holderView = new HolderView();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_integral_charity);
        setShowHeader(getString(R.string.smartHabitsZhifen));
        initView();
        loadIntegralCharity();
    }

    private void initView() {
        holderView.cupOperator=new SmartCupOperator(t);
        holderView.smart_integral_charity_bg_iv=t.findImageView(R.id.smart_integral_charity_bg_iv);
        holderView.smart_integral_charity_bg_iv.setImageResource(s.isCN?R.drawable.smart_integral_charity_bg:R.drawable.smart_integral_charity_bg_y);
        holderView.swipeMenuListView=(SwipeMenuListView)t.findViewById(R.id.listView);
        holderView.smart_integral_charity_score_tv=t.findTextView(R.id.smart_integral_charity_score_tv);
        holderView.smart_integral_charity_accumulated_donated_tv=t.findTextView(R.id.smart_integral_charity_accumulated_donated_tv);
        // The share message uses donate_rank, which stays "0" until loadIntegralCharity succeeds.
        // The screenshot is taken with a null view, and the literal "url" is passed where Habit
        // passes the upload result.
        holderView.share_msg=t.findImageButton_AutoBack(R.id.logo_add_friend, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap=CommonUtils.screenshot(null,IntegralCharity.this);
                String filename=CommonUtils.saveToSD(bitmap);
                String msg=getString(R.string.smartcishanpaiming)+holderView.donate_rank+getStringMsg(R.string.smartcishanpaimingc);
                ShareUtils.showShare(t,filename,"url",msg,getString(R.string.smartgongyihaow),false);
            }
        });
    }

    /**
     * Called only from onCreate, so the list is filled once and not refreshed when the activity
     * resumes; a failed request or lost network leaves the list empty.
     */
    private void loadIntegralCharity() {
        if (t.checkNet()) {
            holderView.cupOperator.findIntegralCharity(new OnHttpPostCallbackResutl() {
                @Override
                public void onResult(boolean success, Object result) {
                    if (success) {
                        try {
                            JSONObject jsonObject=new JSONObject(result.toString());
                            holderView.smart_integral_charity_score_tv.setText(jsonObject.getString("accumulated_score"));
                            String msg=getStringMsg(R.string.smartleijijuank) +jsonObject.getString("accumulated_donated")+getStringMsg(R.string.smartleijijuanky);
                            holderView.smart_integral_charity_accumulated_donated_tv.setText(msg);
                            JSONArray array=jsonObject.getJSONArray("data");
                            for (int i=0;i<array.length();i++) {
                                IntegralCharityModel integralCharityModel=new IntegralCharityModel();
                                Log.i(TAG,array.getString(i));
                                // Each row arrives as an array string and is flattened by
                                // stripping brackets and quotes; for [a,b,c,d], a is the year, b
                                // the points, c the money and d the water. A row must hold at
                                // least four comma-separated fields, because index 3 is read.
                                String str=array.getString(i);
                                String str1= str.replace("[","");
                                String str2=str1.replace("]","");
                                String str3=str2.replace("\"","");
                                String[] gallery = str3.split(",");
                                integralCharityModel.setIntegral(gallery[1]);
                                integralCharityModel.setMoney(gallery[2]);
                                integralCharityModel.setWater(gallery[3]);
                                integralCharityModel.setYear(gallery[0]);
                                holderView.charityModel.add(integralCharityModel);
                            }
                            // Only constructed; the instance isn't kept, and it receives the list
                            // view, the collected models and the mode value 2.
                            ListViewInitCommon listViewInitCommon=new ListViewInitCommon(t.getContext(),holderView.swipeMenuListView,holderView.charityModel,2);
                            holderView.donate_rank=jsonObject.getString("donate_rank");
                            // Showing a popup on an activity that is finishing can fail with a
                            // window-token error, so the popup is skipped then; the list and rank
                            // have already been set.
                            if (isFinishing()) {
                                return;
                            }
                            holderView.projectSelectPopupWindow = new IntegralCharityPopupWindow(IntegralCharity.this,t,jsonObject.getString("nickname"),jsonObject.getString("accumulated_score"),jsonObject.getString("accumulated_donated"),jsonObject.getString("donate_rank"));
                            //显示窗口
                            holderView.projectSelectPopupWindow.showAtLocation((View) findViewById(R.id.smart_integral_charity_ll),
                                    Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every network-change broadcast the Wi-Fi banner is shown when t.getWifiName() returns
        // "unconnected" and hidden otherwise, and it is not touched once the activity is
        // finishing.
        t.startListenNet(true, t.new NetChangeBroadcast() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(!t.isFinishing()){
                    if (t.getWifiName().equals("unconnected")) {
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private class HolderView
    {
        private SwipeMenuListView swipeMenuListView;
        private TextView smart_integral_charity_score_tv, smart_integral_charity_accumulated_donated_tv;
        private List<IntegralCharityModel> charityModel= new ArrayList<IntegralCharityModel>();
        private SmartCupOperator cupOperator;
        private ImageView smart_integral_charity_bg_iv;
        private IntegralCharityPopupWindow projectSelectPopupWindow;
        private ImageView share_msg;
        /**
         * Starts as "0" so that sharing before the data loads still builds a message.
         */
        private String donate_rank="0";
    }
}
