/*
 * Shows one smart device's details for a device id passed in the launching Intent, and lets the
 * user bind or unbind it. Each onStart posts a status request whose reply fills in name, state,
 * MAC and image, and sets holderView.whichdo, which decides what the single action button does: 0
 * binds, 1 asks before unbinding, 2 (bound by another account) does nothing. Bind and unbind
 * replies rewrite whichdo and the button's text and background, so the next tap does the opposite
 * action. All requests go through the shared Volley queue. A reply with errcode "2000" raises the
 * login-expired prompt at most once per activity, guarded by holderView.isAlert.
 */
package com.lorrivex.smartshow.UI;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.lorrivex.smartshow.BaseApplication;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.dialog.CancelBottomButtonDialog;
import com.lorrivex.smartshow.dialog.SucceedDialog;
import com.lorrivex.smartshow.utils.CommonUitls;
import com.lorrivex.smartshow.utils.NetworkRequests;
import com.lorrivex.smartshow.webview.DeviceWebView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetails extends BaseActivity {

    private static String TAG = "DeviceDetails";
    private HolderView holderView = new HolderView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The id is read before any view exists because initView masks it and every request body
        // sends it as device_uid; it stays null if the extra is absent.
        holderView.deviceId = intent.getStringExtra("deviceId");
        String isFromP = intent.getStringExtra("isFromP");
        // isFromP is handed on as given, and the page title comes from the device_info string.
        getActivityView(R.layout.smart_device_details, getString(R.string.device_info), true, isFromP, false);
        setContentView(mView);
        initView();
    }

    //页面初始化
    private void initView() {
        try {
            holderView.smart_device_details_img = cm.findImageView(R.id.smart_device_details_img);
            holderView.smart_device_details_device_id = cm.findTextView(R.id.smart_device_details_device_id);
            holderView.smart_device_name = cm.findTextView(R.id.smart_device_name);
            holderView.smart_device_details_status = cm.findTextView(R.id.smart_device_details_status);
            holderView.user_account = cm.findTextView(R.id.user_account);
            holderView.smart_show_device = cm.findLinearLayout(R.id.smart_show_device);
            holderView.smart_right_device = cm.findLinearLayout(R.id.smart_right_device);
            holderView.smart_error_device = cm.findTextView(R.id.smart_error_device);
            holderView.smart_device_details_mac = cm.findTextView(R.id.smart_device_details_mac);

            if (holderView.deviceId != null) {
                // Shows characters 0 to 4 and everything from index 15 on, so a 17-character id
                // "ABCDE12345FGHIJKL" becomes "ABCDE****KL". An id shorter than 15 characters
                // throws here, and the catch below then skips the remaining lookups, including the
                // button setup.
                String cupId = holderView.deviceId.substring(0, 5) + "****" + holderView.deviceId.substring(15, holderView.deviceId.length());

                holderView.smart_device_details_device_id.setText(cupId);
            }

            holderView.smart_device_details_c_rl = cm.findRelativeLayout(R.id.smart_device_details_c_rl);

            // One button serves every state, so its listener dispatches on whichdo at tap time
            // rather than holding a fixed action.
            holderView.smart_device_details_bt = cm.findButton(R.id.smart_device_details_bt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Case 2 and any other value fall to default, so a device bound by another
                    // account ignores taps.
                    switch (holderView.whichdo) {
                        case 0:
                            bingDevice();
                            break;
                        case 1:
                            alertDialog();
                            break;
                        default:
                            break;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for this device's info and rebuilds the visible state from the reply. It is
     * called from onStart, so the page refreshes after returning from the web view opened by a
     * bind. A network failure only logs, leaving the views as they were.
     */
    public void getDeviceStatus() {
        BaseApplication g = BaseApplication.getInstance();
        String httpurl = g.getCupUrl("Home/Device/get_device_info");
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
                    // getString throws JSONException when a key is missing; the catch then skips
                    // every update after that point, so a reply without "mac" also leaves the name
                    // and image unset.
                    if (jsonObject.getString("errmsg").equals("success")) {
                        holderView.smart_show_device.setVisibility(View.VISIBLE);
                        holderView.smart_right_device.setVisibility(View.VISIBLE);
                        jsonObject = jsonObject.getJSONObject("item");
                        // "bind_by_me" switches the button to unbind mode; any bind_state other
                        // than this one or "bind_by_other" leaves whichdo and the button as they
                        // were.
                        if (jsonObject.getString("bind_state").equals("bind_by_me")) {
                            holderView.whichdo = 1;
                            holderView.smart_device_details_bt.setText(getString(R.string.unbind_device));
                            holderView.smart_device_details_bt.setBackgroundResource(R.drawable.radius_bg);
                        }
                        if (jsonObject.getString("bind_state").equals("bind_by_other")) {
                            String owner = "";
                            // This checks the raw response text, not the item object, so
                            // "cup_owner" appearing anywhere in the reply makes the next getString
                            // run.
                            if (response.contains("cup_owner")) {
                                String cup_owner = jsonObject.getString("cup_owner");
                                // Keeps the first three characters and everything from index 8: an
                                // owner "abcdefghijk" shows as "abc****ijk".
                                owner = cup_owner.substring(0, 3) + "****" + cup_owner.substring(8, cup_owner.length());
                            }
                            holderView.whichdo = 2;
                            holderView.smart_device_details_bt.setText(getString(R.string.yibeibangding) + owner + getString(R.string.bangding));
                            holderView.smart_device_details_bt.setBackgroundResource(R.drawable.radius_ddgray_bg);
                        }
                        // Any state value other than "offline" is shown as online.
                        holderView.jump_url = jsonObject.getString("config_url");

                        String state = getString(R.string.online);
                        if (jsonObject.getString("state").equals("offline")) {
                            state = getString(R.string.offline);
                        } else {
                            state = getString(R.string.online);
                        }
                        holderView.smart_device_details_status.setText(state);
                        String mac = "---";
                        // An empty MAC string is shown as "---".
                        if (!jsonObject.getString("mac").equals("")) {
                            mac = jsonObject.getString("mac");
                        }
                        holderView.smart_device_details_mac.setText(mac);
                        holderView.smart_device_name.setText(jsonObject.getString("device_name"));
                        // Characters at index 5 and 6 of the device id, so "ABCDE12..." gives
                        // "12"; this code is the key for both the image map here and the link map
                        // used after a bind.
                        holderView.device_id = holderView.deviceId.substring(5, 7);
                        // When the map has no entry the URL is null, and Glide shows the
                        // smart_me_head fallback instead.
                        String img_url = BaseApplication.local_device.get(holderView.device_id);
                        Glide.with(mActivity)
                                .load(img_url)
                                .error(R.mipmap.smart_me_head)
                                .into(holderView.smart_device_details_img);

                    } else if (jsonObject.getString("errcode").equals("2000")) {//超时去登录
                        // Several requests can fail with an expired login at once; the flag keeps
                        // the prompt from stacking.
                        if (!holderView.isAlert) {
                            holderView.isAlert = true;
                            cm.confirmAlertEixtLogin(mActivity, getString(R.string.exit_out), getString(R.string.smartqdok));
                        }
                    } else {
                        //设备查询不到
                        holderView.smart_error_device.setVisibility(View.VISIBLE);
                        holderView.smart_error_device.setText(holderView.deviceId);
                        holderView.smart_show_device.setVisibility(View.GONE);
                        holderView.smart_right_device.setVisibility(View.GONE);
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
                // Starts from the shared parameters for the "get_device_info" action, then adds
                // the device and the fields wanted.
                Map<String, String> map = NetworkRequests.creatParameter("get_device_info");  // 创建公共参数
                //身体参数
                map.put("device_uid", holderView.deviceId);
                // The fields to return are sent as a JSON string inside a form parameter, not as a
                // JSON body.
                String item = "{\"item\":[\"device_name\",\"state\",\"mac\"]}";
                map.put("item", item);
                return map;
            }
        };
        //讲请求添加到请求队列
        requestQueue.add(stringRequest);

    }

    /**
     * Binds the device to the current account. On success the button flips to unbind mode, a
     * confirmation shows for one second, and then the device's config page opens if one is known
     * for its type code.
     */
    public void bingDevice() {
        BaseApplication g = BaseApplication.getInstance();
        String httpurl = g.getCupUrl("Home/Device/bind_device");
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
                    if (jsonObject.getString("errmsg").equals("success")) {
                        holderView.whichdo = 1;
                        holderView.smart_device_details_bt.setText(getString(R.string.unbind_device));
                        holderView.smart_device_details_bt.setBackgroundResource(R.drawable.radius_bg);
                        final SucceedDialog.Builder builder_Info = new SucceedDialog.Builder(mContext);
                        builder_Info.setMessage(getString(R.string.bound_successfully));
                        builder_Info.create().show();
                        // The Handler is created on the thread running this Volley callback, so
                        // the dismiss and the activity start run there one second later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                builder_Info.dismissDialog();
                                // device_id is empty until a status reply has succeeded, and the
                                // map lookup with it may then return null.
                                String device_url = BaseApplication.local_device_link.get(holderView.device_id);
                                if (device_url != null && !device_url.equals("")) {
                                    String msg = "?";
                                    // A link that already contains "=" is taken to carry a query,
                                    // so the login values are joined with "&"; "page?a=1" becomes
                                    // "page?a=1&auth_id=...".
                                    if (device_url.contains("=")) {
                                        msg = "&";
                                    }
                                    // The web page gets the stored auth_id and token so it can act
                                    // for the same account.
                                    device_url = device_url + msg + "auth_id=" + cm.getLocalStringValue("auth_id") + "&token=" + cm.getLocalStringValue("token") + "&APP=Android";
                                    Intent intent = new Intent(mContext, DeviceWebView.class);
                                    intent.putExtra("url", device_url);
                                    startActivity(intent);
                                }

                            }
                        }, 1000);

                    } else if (jsonObject.getString("errcode").equals("2000")) {//超时去登录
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
                Map<String, String> map = NetworkRequests.creatParameter("bind_device");  // 创建公共参数
                //身体参数
                map.put("device_uid", holderView.deviceId);
                return map;
            }
        };
        //讲请求添加到请求队列
        requestQueue.add(stringRequest);

    }

    /**
     * Unbinds the device; only after the server confirms does the button return to bind mode with
     * the green background. Other replies leave the button unchanged.
     */
    public void unBingDevice() {
        BaseApplication g = BaseApplication.getInstance();
        String httpurl = g.getCupUrl("Home/Device/unbind_device");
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
                    if (jsonObject.getString("errmsg").equals("success")) {
                        cm.succeedInfo(mContext, getString(R.string.sent_successfully));
                        holderView.whichdo = 0;
                        holderView.smart_device_details_bt.setText(getString(R.string.bind_device));
                        holderView.smart_device_details_bt.setBackgroundResource(R.drawable.radius_green_bg);
                    } else if (jsonObject.getString("errcode").equals("2000")) {//超时去登录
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
                Map<String, String> map = NetworkRequests.creatParameter("unbind_device");  // 创建公共参数
                //身体参数
                map.put("device_uid", holderView.deviceId);
                return map;
            }
        };
        //讲请求添加到请求队列
        requestQueue.add(stringRequest);

    }

    /**
     * Unbinding needs an explicit confirm; only the confirm button sends the request, and both
     * buttons dismiss the dialog.
     */
    private void alertDialog() {
        final CancelBottomButtonDialog.Builder builder = new CancelBottomButtonDialog.Builder(mContext);
        builder.setMessage(getString(R.string.after_device_unbinding));
        builder.setConfirmPositiveButton(getString(R.string.unbind_device), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                unBingDevice();
                dialog.dismiss();
            }
        });
        builder.setCancelPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running the status request here rather than in onCreate refreshes the page each time it
        // becomes visible again.
        getDeviceStatus();
    }

    /**
     * Holds the looked-up views and the page state shared by the click listener and the three
     * response handlers.
     */
    private class HolderView {
        private ImageView smart_device_details_img;
        private TextView smart_device_details_device_id;
        private TextView smart_device_name;
        private TextView smart_device_details_status;
        private TextView user_account;
        private LinearLayout smart_show_device;
        private LinearLayout smart_right_device;
        private TextView smart_error_device;
        private TextView smart_device_details_mac;
        private Button smart_device_details_bt;
        private RelativeLayout smart_device_details_c_rl;
        /**
         * 1 means unbind on tap, and 2 means the device belongs to another account.
         */
        private int whichdo = 0;//默认按钮显示为绑定，其他为解绑
        private String deviceId = null;
        /**
         * Set once per activity and never reset, so later expired-login replies are silent.
         */
        private boolean isAlert = false;
        private String jump_url = "";
        /**
         * Stays empty until a status reply succeeds, so a bind finishing first looks up links with
         * "".
         */
        private String device_id = "";//截取设备ID编号
    }
}
