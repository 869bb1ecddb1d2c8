/*
 * Shows the signed-in user's name, signature and avatar, a row of device icons, and entries to
 * other screens. onCreateView inflates the layout and initView binds views from local storage and
 * wires navigation rows. Each onResume asks cm to refresh user data and then redraws from local
 * storage through setMsgToView. getUserMsg fills the same views straight from a server response
 * instead. Device entries are sliced to a two-character key used to look up an image URL in
 * BaseApplication.local_device.
 */
package com.lorrivex.smartshow.UI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.lorrivex.smartshow.BaseApplication;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.utils.CommonUitls;
import com.lorrivex.smartshow.utils.NetworkRequests;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends BaseFragment {

    private static String TAG = "MeFragment";
    public HorizontalScrollView mTouchView;
    private HolderView holderView = new HolderView() ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getFragmentViw sets mView, which initView and the return value depend on, so it must run
        // first.
        getFragmentViw(inflater.inflate(R.layout.smart_me_fragment, container, false),2);
        initView();
        return  mView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header text is set here because getView() is only non-null after onCreateView has
        // returned.
        TextView tvFHead =  (TextView) getView().findViewById(R.id.tvTop);
        tvFHead.setText(getString(R.string.personal));
    }
    private void initView() {
        // One try covers all binding, so an exception skips every binding after it and is only
        // logged.
        try {
            holderView.scrollView = (HorizontalScrollView) mView.findViewById(R.id.scroll_view);
            holderView.linear = (LinearLayout) mView.findViewById(R.id.linear);
            holderView.smart_me_user_name_tx = cm.findTextView(R.id.smart_me_user_name_tx);
            holderView.smart_me_user_name_tx.setText(cm.getLocalStringValue("nick_name"));
            holderView.smart_me_user_signature_tx = cm.findTextView(R.id.smart_me_user_signature_tx);
            holderView.smart_me_user_signature_tx.setText(cm.getLocalStringValue("signature"));
            holderView.smart_me_img = cm.findImageView(R.id.smart_me_img);
            // The avatar comes from the stored picture_url and is loaded through cm.cacheImage
            // with two mipmap resources.
            cm.cacheImage(mActivity,R.mipmap.smart_succeed_connet,R.mipmap.smart_me_head,holderView.smart_me_img,cm.getLocalStringValue("picture_url"));
            // Each row opens its screen with no extras.
            cm.findLinearLayout(R.id.smart_me_info_ll, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, PersonalInformation.class));
                }
            });
            cm.findLinearLayout(R.id.smart_me_security_account_ll, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, SecurityAccount.class));
                }
            });
            cm.findLinearLayout(R.id.smart_me_set_ll, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, SetApp.class));
                }
            });
            cm.findLinearLayout(R.id.smart_me_user_guide_ll, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, UserGuide.class));
                }
            });
            cm.findLinearLayout(R.id.smart_me_yijian_ll, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, UserFeedback.class));
                }
            });
            cm.findLinearLayout(R.id.smart_me_about_us_ll, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext,AboutUs.class));
                }
            });
            cm.findLinearLayout(R.id.smart_shop_on_line_ll, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, ShopOnLine.class));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }


    }


    private void getUserMsg() {
        String httpurl = BaseApplication.getInstance().getCupUrl("Home/User/user_info");
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("errmsg").equals("success")){
                                JSONObject itemObject = new JSONObject(jsonObject.getString("item"));
                                // The device_list string is stripped of quotes and brackets, then
                                // split on commas: ["ABCDE12FG","HIJKL34MN"] becomes two entries;
                                // "[]" becomes a single empty string.
                                String[] device_list = itemObject.getString("device_list").replace("\"", "").replace("\"", "").replace("[", "").replace("]", "").split(",");
                                if (response.contains("nick_name"))
                                    holderView.smart_me_user_name_tx.setText(itemObject.getString("nick_name") );
                                if (response.contains("picture_url"))
                                    try {
                                        cm.cacheImage(mActivity, R.mipmap.smart_succeed_connet, R.mipmap.smart_me_head, holderView.smart_me_img, itemObject.getString("picture_url"));
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        holderView.smart_me_img.setImageResource(R.mipmap.smart_me_head);
                                    }
                                if (response.contains("signature"))
                                    holderView.smart_me_user_signature_tx.setText(itemObject.getString("signature"));
                                // Clears earlier icons so a repeated refresh does not add
                                // duplicates.
                                holderView.linear.removeAllViews();
                                // An empty first entry means no devices, as with "[]" above, so no
                                // icons are added.
                                if (!device_list[0].equals("")){
                                    for(int i = 0 ; i < device_list.length ; i++){
                                        final String device_id_o = device_list[i];
                                        // Takes characters at indexes 5 and 6 as the lookup key:
                                        // "ABCDE12FG" gives "12".
                                        final String device_id = device_id_o.substring(5,7);
                                        String img_url = BaseApplication.local_device.get(device_id);
                                        // Each icon is 100 by 100 pixels with a 20-pixel left
                                        // margin inside the horizontal row.
                                        LinearLayout.LayoutParams linear_img = new LinearLayout.LayoutParams(100,100);
                                        linear_img.setMargins(20, 0, 0, 0);
                                        final ImageView img = new ImageView(mActivity);
                                        img.setLayoutParams(linear_img);
                                        // The launcher icon shows until Glide replaces it, or the
                                        // error resource is used if loading fails.
                                        img.setImageResource(R.mipmap.ic_launcher);
                                        holderView.linear.addView(img);
                                        img.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                    Intent intent = new Intent(mContext, DeviceDetails.class);
                                                    // The detail screen gets the full entry, not the
                                                    // two-character key.
                                                    intent.putExtra("deviceId", device_id_o);
                                                    intent.putExtra("isFromP", getString(R.string.personal));
                                                    startActivity(intent);
                                            }
                                        });
                                        try {
                                            Glide.with(mActivity).load(img_url).error(R.mipmap.smart_me_head).into(img);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }else if (jsonObject.getString("errcode").equals("2000")){//登录状态已过期
                                if (!holderView.isAlert){
                                    holderView.isAlert = true;
                                    cm.confirmAlertEixtLogin(mActivity,getString(R.string.exit_out),getString(R.string.smartqdok) );
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error ) {
                // Network errors only log; the views keep their current values.
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = NetworkRequests.creatParameter("user_info");
                // Requests three fields; unlike the login screen's request, sex is not included.
                String item = "{\"item\":[\"nick_name\",\"picture_url\",\"signature\"]}" ;
                params.put("item",item);
                return params;
            }
        };
        requestQueue.add(stringRequest);


    }
    /**
     * Redraws everything from local storage and rebuilds the device row the same way as
     * getUserMsg.
     */
    private void setMsgToView() {
        holderView.smart_me_user_name_tx.setText(cm.getLocalStringValue("nick_name"));
        holderView.smart_me_user_signature_tx.setText(cm.getLocalStringValue("signature"));
        // The avatar view is looked up again on each call before the image loads.
        holderView.smart_me_img = cm.findImageView(R.id.smart_me_img);
        cm.cacheImage(mActivity,R.mipmap.smart_succeed_connet,R.mipmap.smart_me_head,holderView.smart_me_img,cm.getLocalStringValue("picture_url"));
        // No quote or bracket stripping here, so the stored value is split as a plain
        // comma-separated list; an empty value gives one empty entry and no icons.
        String[] device_list = cm.getLocalStringValue("device_list").split(",");
        holderView.linear.removeAllViews();
        if (!device_list[0].equals("")){
            for(int i = 0 ; i < device_list.length ; i++){
                final String device_id_o = device_list[i];
                final String device_id = device_id_o.substring(5,7);
                String img_url = BaseApplication.local_device.get(device_id);
                LinearLayout.LayoutParams linear_img = new LinearLayout.LayoutParams(100,100);
                linear_img.setMargins(20, 0, 0, 0);
                final ImageView img = new ImageView(mActivity);
                img.setLayoutParams(linear_img);
                img.setImageResource(R.mipmap.ic_launcher);
                holderView.linear.addView(img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            Intent intent = new Intent(mContext, DeviceDetails.class);
                            intent.putExtra("deviceId", device_id_o);
                            intent.putExtra("isFromP", getString(R.string.personal));
                            startActivity(intent);
                    }
                });
                try {
                    Glide.with(mActivity).load(img_url).error(R.mipmap.smart_me_head).into(img);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Views bound in initView plus the flag that limits the expiry alert.
     */
    private class HolderView {
        private HorizontalScrollView scrollView;
        private LinearLayout linear;
        private TextView smart_me_user_name_tx;
        private TextView smart_me_user_signature_tx;
        private ImageView smart_me_img,smart_me_er_img;
        /**
         * Set once the exit-login alert has been shown and never reset in this fragment.
         */
        private boolean isAlert = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks cm to refresh user data, then setMsgToView redraws from whatever is stored at that
        // moment.
        cm.getUserMsg(mContext);
        setMsgToView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
