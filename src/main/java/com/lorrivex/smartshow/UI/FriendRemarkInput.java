/*
 * Lets the user edit the remark shown for one friend, starting from the current remark and friend
 * id passed in the Intent. The clear icon is shown whenever the field has text and hidden when it
 * is empty. Nothing is sent while typing; onPause posts the new remark if its trimmed text is
 * non-empty and differs from the starting one. The save reply is only checked for an expired
 * login, which raises the exit prompt at most once via holderView.isAlert.
 */
package com.lorrivex.smartshow.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorrivex.smartshow.BaseApplication;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.utils.NetworkRequests;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendRemarkInput extends BaseActivity {

    private static String TAG = "NameInput";
    private HolderView holderView = new HolderView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityView(R.layout.smart_name_input, getString(R.string.remarks), true, getString(R.string.friend_info), "");
        setContentView(mView);
        initView();
    }

    //页面初始化
    private void initView() {
        try {
            Intent intent = getIntent();
            // Both extras may be null; a null remark leaves the field empty and the clear icon in
            // its layout default.
            holderView.nick_name = intent.getStringExtra("friend_remark");
            holderView.friend_auth_id = intent.getStringExtra("friend_auth_id");
            holderView.smart_name_input_dt = cm.findEditText(R.id.smart_name_input_dt);
            // Clearing the field triggers afterTextChanged below, which hides this icon again.
            holderView.smart_name_input_delet_iv = cm.findImageView(R.id.smart_name_input_delet_iv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holderView.smart_name_input_dt.setText("");
                }
            });
            if (holderView.nick_name != null) {
                holderView.smart_name_input_dt.setText(holderView.nick_name);
                // Puts the cursor after the existing text so typing appends to it.
                holderView.smart_name_input_dt.setSelection(holderView.nick_name.length());
                holderView.smart_name_input_delet_iv.setVisibility(View.VISIBLE);
            }

            holderView.smart_name_input_dt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Reads the field itself rather than s; the two branches make the icon
                        // track emptiness, shown at one or more characters and gone at zero.
                        int edNum = holderView.smart_name_input_dt.getText().toString().length();
                        if (edNum > 0) {
                            holderView.smart_name_input_delet_iv.setVisibility(View.VISIBLE);
                        }


                        if (edNum == 0) {
                            holderView.smart_name_input_delet_iv.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the remark for the friend id. Success gives no feedback, and a network failure only
     * logs.
     */
    private void saveFriendMsg() {
        BaseApplication g = BaseApplication.getInstance();
        String httpurl = g.getCupUrl("Home/Friends/set_friend_remark");
        //1、创建一个请求队列，方式有多种
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        //2、创建一个字符串请求对象，方式有多种
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl, new Response.Listener<String>() {
            //成功的方法回调
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response -> " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a non-success reply with errcode "2000" is acted on; other errors are
                    // ignored.
                    if (!jsonObject.getString("errmsg").equals("success")
                            && jsonObject.getString("errcode").equals("2000")) {//超时去登录
                        if (!holderView.isAlert) {
                            holderView.isAlert = true;
                            cm.confirmAlertEixtLogin(mActivity, getString(R.string.exit_out), getString(R.string.smartqdok));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            //失败的回调
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            //设置他的请求参数
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = NetworkRequests.creatParameter("set_friend_remark");  // 创建公共参数
                //身体参数
                map.put("friend_auth_id", holderView.friend_auth_id);
                // The field's text is sent untrimmed, although onPause compared its trimmed form.
                map.put("remarks", holderView.smart_name_input_dt.getText().toString());
                return map;
            }
        };
        //讲请求添加到请求队列
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Saving on pause covers every way of leaving the page, including back navigation.
            String inpu_nick_name = holderView.smart_name_input_dt.getText().toString().trim();
            // An empty or all-space entry sends nothing. Since nick_name is never updated after a
            // save, pausing again with the same changed text sends it again.
            if (inpu_nick_name.length() != 0 && !inpu_nick_name.equals(holderView.nick_name)) {
                saveFriendMsg();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class HolderView {
        private EditText smart_name_input_dt;
        private ImageView smart_name_input_delet_iv;
        private TextView tv_right;
        /**
         * The remark received in the Intent, used as the baseline for detecting a change.
         */
        private String nick_name = null;
        private String friend_auth_id = null;
        private boolean isAlert = false;
    }
}
