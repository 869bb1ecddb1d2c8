/*
 * Settings screen with a language row and a notification switch. The switch state lives in
 * holderView.isOpen. It is first read from the local "smart_frame_notification" value, each tap
 * flips it and calls saveUserMsg, and only a success reply updates the switch image and the local
 * value. getUserMsg reads the same setting from the server and updates isOpen and the image. A
 * "2000" error code from either request shows the exit-login confirm at most once, through the
 * shared isAlert flag.
 */
package com.lorrivex.smartshow.UI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class SetApp extends BaseActivity {
    private String TAG = "SetApp";
    private HolderView holderView = new HolderView();
    private class HolderView{
        private ImageView smart_turn_or_off;
        /**
         * Whether notifications are on; it is true until initView reads the stored value.
         */
        private boolean isOpen = true;
        private TextView samart_current_language;
        private boolean isAlert = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityView(R.layout.smart_set_app,getString(R.string.settings),true,getString(R.string.personal),false);
        setContentView(mView);
        initView();
    }

    private void initView(){
        // The language label is only bound here; its text is set in onResume, which runs after
        // onCreate.
        holderView.samart_current_language = cm.findTextView(R.id.samart_current_language);
        cm.findRelativeLayout(R.id.smart_set_language_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, LanguageSet.class));
            }
        });
        holderView.smart_turn_or_off = cm.findImageView(R.id.smart_turn_or_off, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the request so that getParams sends the new value;
                // for example, with isOpen true a tap sends "0". The image changes only when
                // saveUserMsg gets a success reply. After a failed request it still shows the
                // previous state while isOpen keeps the flipped value.
                if (holderView.isOpen) {
                    holderView.isOpen = false;
                } else {
                    holderView.isOpen = true;
                }
                saveUserMsg();
            }
        });
        // Only the exact stored text "0" means off; any other stored value turns the switch on.
        if(cm.getLocalStringValue("smart_frame_notification").equals("0")){
            holderView.isOpen = false;
            holderView.smart_turn_or_off.setImageResource(R.mipmap.smart_turn_off);
        }else {
            holderView.isOpen = true;
            holderView.smart_turn_or_off.setImageResource(R.mipmap.smart_turn_open);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label only reflects the current locale; the language itself is changed in
        // LanguageSet, so it is set again each time the user comes back.
        holderView.samart_current_language.setText(isZh()?"简体中文":"English");
    }

    private void getUserMsg() {
        BaseApplication baseApplication = BaseApplication.getInstance();
        // Asks the server for the user fields named in the item parameter; only
        // smart_frame_notification is requested.
        String httpurl = baseApplication.getCupUrl("Home/User/user_info");
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("errmsg").equals("success")) {
                                // item arrives as a nested JSON string, so it is parsed a second
                                // time.
                                json = new JSONObject(json.getString("item"));
                                // The check is on the raw response text. A reply without this key
                                // leaves isOpen and the image unchanged instead of letting getInt
                                // throw.
                                if (response.contains("smart_frame_notification")) {
                                    // 0 means off; any other number means on.
                                    if (json.getInt("smart_frame_notification") == 0) {
                                        holderView.isOpen = false;
                                        holderView.smart_turn_or_off.setImageResource(R.mipmap.smart_turn_off);
                                    } else {
                                        holderView.isOpen = true;
                                        holderView.smart_turn_or_off.setImageResource(R.mipmap.smart_turn_open);
                                    }
                                }
                            }else if (json.getString("errcode").equals("2000")){
                                if (!holderView.isAlert) {
                                    holderView.isAlert = true;
                                    cm.confirmAlertEixtLogin(mActivity, getString(R.string.exit_out), getString(R.string.smartqdok));
                                }
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.getMessage(), error);
                    }

                }
        ) {
            protected Map<String, String> getParams() {
                Map<String, String> parameters = NetworkRequests.creatParameter("user_info");
                // Builds {"item":["smart_frame_notification"]}, the list of fields the server
                // should return.
                String item = "{\"item\":[" +
                        "\"smart_frame_notification\"" +
                        "]}";
                parameters.put("item", item);
                return parameters;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void saveUserMsg() {
        BaseApplication baseApplication = BaseApplication.getInstance();
        String httpurl = baseApplication.getCupUrl("Home/User/set_user_info");
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("errmsg").equals("success")) {
                                // On success the confirmation message is shown. The image and the
                                // local value are then set from isOpen, stored as "1" or "0",
                                // which is the format initView reads back.
                                cm.succeedInfo(mContext, getString(R.string.sent_successfully));
                                if (holderView.isOpen) {
                                    holderView.smart_turn_or_off.setImageResource(R.mipmap.smart_turn_open);
                                    cm.saveMsgToLocal("smart_frame_notification","1");
                                } else {
                                    holderView.smart_turn_or_off.setImageResource(R.mipmap.smart_turn_off);
                                    cm.saveMsgToLocal("smart_frame_notification","0");
                                }
                            } else if (json.getString("errcode").equals("2000")) {
                                if (!holderView.isAlert) {
                                    holderView.isAlert = true;
                                    cm.confirmAlertEixtLogin(mActivity, getString(R.string.exit_out), getString(R.string.smartqdok));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged; neither the image nor the local value is
                        // touched.
                        Log.e(TAG, error.getMessage(), error);
                    }

                }
        ) {
            protected Map<String, String> getParams() {
                Map<String, String> parameters = NetworkRequests.creatParameter("set_user_info");
                // With isOpen false this builds {"smart_frame_notification":"0"}; the value is
                // sent as a quoted string, not a number.
                String user_info = "{\"smart_frame_notification\":\"" +
                        (holderView.isOpen ? "1":"0") + "\"" +
                         "}";
                parameters.put("user_info", user_info);
                return parameters;
            }
        };
        requestQueue.add(stringRequest);
    }


}
