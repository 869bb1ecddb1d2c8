/*
 * Builds the add-friends screen, which offers four ways to reach other users and fetches the
 * signed-in user's profile to hand on to the QR-code screen. The view setup and the profile
 * request run in that order from onCreate. Both share a single HolderView instance that holds the
 * found views and the fetched profile fields. The request callback writes the profile fields into
 * it, and the QR-code click listener reads them. If the server replies with error code 2000, an
 * exit-login dialog opens instead, at most once per screen.
 */
package com.lorrivex.smartshow.UI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorrivex.smartshow.BaseApplication;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.canner.MipcaActivityCapture;
import com.lorrivex.smartshow.utils.NetworkRequests;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加朋友
 */
public class AddFriends extends BaseActivity
{
    private static String TAG = "AddFriends";
    private HolderView holderView = new HolderView();

	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        // A getActivityView variant must run before setContentView and initView, because it
        // inflates mView and creates cm, which both of them use.
        getActivityView(R.layout.smart_add_friends, getString(R.string.add_friendst), true, getString(R.string.friends), false);
        setContentView(mView);
        initView();
        getUserMsg();
	}


    private void initView() {
        holderView.smart_add_friends_my_phone = cm.findTextView(R.id.smart_add_friends_my_phone);
        // The phone number is read from local storage under the key "phone", so no request is
        // involved in showing it.
        holderView.smart_add_friends_my_phone.setText(cm.getLocalStringValue("phone"));
        holderView.smart_add_friends_phone_ll = cm.findLinearLayout(R.id.smart_add_friends_phone_ll, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SearchFriend.class));
            }
        });

        holderView.smart_add_friends_sao_ll = cm.findLinearLayout(R.id.smart_add_friends_sao_ll, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,MipcaActivityCapture.class));
            }
        });

        holderView.smart_add_friends_near_by_ll = cm.findLinearLayout(R.id.smart_add_friends_near_by_ll, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, NearByFriend.class));
            }
        });

        // The extras carry whatever getUserMsg has stored at tap time, plus the add-friends title
        // as the isFromA value.
        holderView.smart_my_er_wei_ma = cm.findImageView(R.id.smart_my_er_wei_ma, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myQRCode = new Intent(mActivity,MyQRCode.class);
                myQRCode.putExtra("nick_name",holderView.nick_name);
                myQRCode.putExtra("signature",holderView.signature);
                myQRCode.putExtra("head_img",holderView.head_img);
                myQRCode.putExtra("isFromA",getString(R.string.add_friendst));
                startActivity(myQRCode);
            }
        });
    }


    /**
     * 获取个人信息
     */
    private void getUserMsg() {
        // The request goes to the app's one Volley queue; the reply arrives on the main thread and only
        // fills holderView, so the QR screen shows nulls if opened before it lands.
        String httpurl = BaseApplication.getCupUrl("Home/User/user_info");
        RequestQueue requestQueue = BaseApplication.getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response -> " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when "errmsg" is absent; the catch below only
                    // prints the trace, and no field is set.
                    if (jsonObject.getString("errmsg").equals("success")) {
                        // getString returns the item value as text, so it is parsed again into its
                        // own object before the fields are read.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("item"));
                        // Each presence test searches the whole raw reply text, not the item
                        // object, so when a key occurs only elsewhere getString throws here and
                        // the remaining fields stay unset.
                        if (response.contains("nick_name")) {//昵称
                            holderView.nick_name = jsonObject1.getString("nick_name");
                        }
                        if (response.contains("picture_url")) {//头像
                            holderView.head_img = jsonObject1.getString("picture_url");
                        }
                        if (response.contains("signature")) {//个性签名
                            holderView.signature = jsonObject1.getString("signature");
                        }

                    }else if(jsonObject.getString("errcode").equals("2000") && !holderView.isAlert){
                        holderView.isAlert = true;
                        cm.confirmAlertEixtLogin(mActivity, getString(R.string.exit_out),getString(R.string.smartqdok));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // creatParameter supplies the shared base parameters for the user_info action;
                // item then asks for exactly the three fields read in onResponse, sent as a JSON
                // string.
                Map<String, String> params = NetworkRequests.creatParameter("user_info");
                String item = "{\"item\":[\"nick_name\",\"picture_url\",\"signature\"]}";
                params.put("item", item);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Shared by the request callback and the click listeners, so the profile strings stay null
     * until a successful reply has been parsed.
     */
    private class HolderView
    {
        private TextView smart_add_friends_my_phone;
        private LinearLayout smart_add_friends_phone_ll,smart_add_friends_sao_ll,smart_add_friends_near_by_ll;
        private ImageView smart_my_er_wei_ma;
        private String nick_name,signature,head_img;
        /**
         * Set when the exit-login dialog is first shown, so later replies with code 2000 do not
         * open it again.
         */
        private boolean isAlert = false;

    }
}
