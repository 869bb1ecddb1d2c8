/*
 * Runs one screen that either registers a new account or resets a password, chosen by the boolean
 * "isResetPwd" intent extra read in initViw. On creation it binds the form, publishes itself
 * through the static selectCountryInterface so the country popup can call setSelectCountry, and
 * fetches the country list. Requesting a code first posts the phone to a user-existence check,
 * then starts a 60-second countdown and posts an SMS request with the chosen nation code.
 * Submitting validates the form, then posts to the reset or register endpoint. All requests go
 * through the application's shared Volley queue, and one HolderView instance holds the views,
 * flags, list and countdown that every callback shares.
 */
package com.lorrivex.smartshow.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorrivex.smartshow.BaseApplication;
import com.lorrivex.smartshow.MainActivity;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.adapter.SelectCountryInterface;
import com.lorrivex.smartshow.model.Country;
import com.lorrivex.smartshow.popupWindow.SelectCountryPopupWindow;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.utils.NetworkRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements SelectCountryInterface so the country popup can hand a chosen Country back through
 * setSelectCountry.
 */
public class Register extends BaseActivity implements SelectCountryInterface {
    private static String TAG = Register.class.getSimpleName();
    private HolderView holderView = new HolderView();
    /**
     * Assigned in onCreate, so it holds the most recently created instance of this screen for code
     * that has no direct reference to it.
     */
    public static SelectCountryInterface selectCountryInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated and set as content before initViw, because initViw looks up every
        // view it binds.
        getActivityView(R.layout.smart_register);
        setContentView(mView);
        initViw();
        selectCountryInterface = this;
        // Runs once per creation. Until its response fills holderView.mData, the country popup
        // opens with an empty list and the nation code stays at the default "86".
        loadCountry();
    }

    /**
     * Reads the mode flag, binds the views, adapts the layout to reset mode and attaches the
     * listeners for the country popup, submit, agreement toggle and code request. The body sits in
     * a try, so a failed lookup is only printed and execution continues to the back-button binding
     * after the catch.
     */
    private void initViw() {
        try {
            final Intent intent = getIntent();
            // Defaults to false, so the screen is in registration mode unless the caller passes
            // true.
            holderView.isResetPwd = intent.getBooleanExtra("isResetPwd", false);
            holderView.tvTop = cm.findTextView(R.id.tvTop);
            holderView.smart_reset_pwda_et = cm.findEditText(R.id.smart_reset_pwda_et);
            holderView.smart_reset_line_iv = cm.findImageView(R.id.smart_reset_line_iv);
            holderView.smart_reset_read_ll = cm.findLinearLayout(R.id.smart_reset_read_ll);
            holderView.smart_reset_phone_et = cm.findEditText(R.id.smart_reset_phone_et);
            holderView.smart_reset_code_et = cm.findEditText(R.id.smart_reset_code_et);
            holderView.smart_reset_pwd_et = cm.findEditText(R.id.smart_reset_pwd_et);
            holderView.smart_reset_pwda_et = cm.findEditText(R.id.smart_reset_pwda_et);
            holderView.smart_reset_nikname_et = cm.findEditText(R.id.smart_reset_nikname_et);
            holderView.smart_login_bt = cm.findButton(R.id.smart_login_bt);
            // In reset mode the agreement row, its divider image and the nickname field are
            // hidden, and the title and button text change. The submit checks below also skip the
            // nickname and agreement rules when isResetPwd is set, so the hidden fields never
            // block a reset.
            if (holderView.isResetPwd) {
                holderView.smart_reset_line_iv.setVisibility(View.GONE);
                holderView.smart_reset_read_ll.setVisibility(View.GONE);
                holderView.smart_reset_nikname_et.setVisibility(View.GONE);
                holderView.tvTop.setText(getString(R.string.smartczmm));
                holderView.smart_login_bt.setText(getString(R.string.smarttj));
            }
            /**选择国家*/
            holderView.smart_yu_code = cm.findTextView(R.id.smart_yu_code);
            holderView.smart_country_select_iv = cm.findImageView(R.id.smart_country_select_iv);
            holderView.smart_reset_pwd_country = cm.findLinearLayout(R.id.smart_reset_pwd_country, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is rebuilt on each tap from the current mData, so it shows
                    // whatever loadCountry has stored by then, possibly nothing.
                    holderView.selectCountryPopupWindow = new SelectCountryPopupWindow(Register.this,
                            holderView.mData);
                    // Anchored to the bottom of the window root layout, centred horizontally, with
                    // no offset.
                    holderView.selectCountryPopupWindow.showAtLocation((View) findViewById(R.id.smart_reset_pwd_window_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
            //登录
            holderView.smart_login_bt = cm.findButton(R.id.smart_login_bt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network nothing happens and no message is shown.
                    if (isNetworkAvailable()) {
                        String sUserName = holderView.smart_reset_phone_et.getText().toString();
                        String sUserPhoneCode = holderView.smart_reset_code_et.getText().toString();
                        String sUserPass = holderView.smart_reset_pwd_et.getText().toString();
                        String sNikname = holderView.smart_reset_nikname_et.getText().toString();
                        boolean isRegister = holderView.isResetPwd;
                        // Checks run in a fixed order and only the first failure shows a dialog:
                        // phone format, non-empty code, password rule, password length,
                        // confirmation match, then nickname and agreement in registration only.
                        // For example, a valid phone with an empty code stops at the code check,
                        // even if the passwords also differ.
                        if (!cm.checkMobile(sUserName)) {
                            cm.confirmAlert(mContext, getString(R.string.wrong_phone_number), getString(R.string.smartqdok));
                        } else if (sUserPhoneCode.length() == 0) {
                            cm.confirmAlert(mContext, getString(R.string.wrong_verification_number), getString(R.string.smartqdok));
                        } else if (!cm.checkPwd(sUserPass)) {
                            cm.confirmAlert(mContext, getString(R.string.mimayouwu), getString(R.string.smartqdok));
                        } else if (sUserPass.length() < 6 || sUserPass.length() > 20) {
                            cm.confirmAlert(mContext, getString(R.string.mimayouwu), getString(R.string.smartqdok));
                        } else if (!sUserPass.equals(holderView.smart_reset_pwda_et.getText().toString())) {
                            cm.confirmAlert(mContext, getString(R.string.passwords_were_inconsistent), getString(R.string.smartqdok));
                        } else if (sNikname.length() == 0 && !holderView.isResetPwd) {
                            cm.confirmAlert(mContext, getString(R.string.enter_your_signature), getString(R.string.smartqdok));
                        } else if (!holderView.isRead && !holderView.isResetPwd) {
                            cm.confirmAlert(mContext, getString(R.string.smart_read), getString(R.string.smartqdok));
                        } else {
                            // Stored user data is cleared before the request is sent, so a failed
                            // reset or registration still leaves it cleared. The phone number (and,
                            // on registration, the new session) is saved again only on success.
                            cm.cleanUserMsg();
                            // Chosen by the same flag that changed the layout, so the request
                            // always matches the fields the user could see.
                            if (holderView.isResetPwd) {
                                resetPwd();
                            } else {
                                useRegister();
                            }
                        }
                    }
                }
            });
            holderView.smart_reset_read_iv = cm.findImageView(R.id.smart_reset_read_iv);
            holderView.smart_reset_pwd_ll = cm.findLinearLayout(R.id.smart_reset_pwd_ll, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips isRead and swaps the checkbox image to match, so the image
                    // always reflects the flag.
                    if (!holderView.isRead) {
                        holderView.isRead = true;
                        holderView.smart_reset_read_iv.setImageResource(R.mipmap.smart_reset_had_read);
                    } else {
                        holderView.isRead = false;
                        holderView.smart_reset_read_iv.setImageResource(R.mipmap.smart_reset_read);
                    }
                }
            });
            //获取验证码
            holderView.smart_reset_code_bt = cm.findButton(R.id.smart_reset_code_bt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNetworkAvailable()) {
                        String sUserPhone = holderView.smart_reset_phone_et.getText().toString();
                        if (!cm.checkMobile(sUserPhone)) {
                            cm.showToastS(mContext, getString(R.string.smartmobilenonright));
                        } else {
                            // The button is disabled before checkUser is queued, so repeated taps
                            // cannot start overlapping checks. checkUser's callbacks re-enable it
                            // on errors and on some results, and the countdown started by
                            // sendMessageNum re-enables it when it finishes.
                            cm.setViewEnable(holderView.smart_reset_code_bt, false);
                            checkUser(sUserPhone);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bound after the try block, so back still closes the screen even if an earlier lookup
        // threw.
        holderView.smart_back_left = cm.findImageView(R.id.smart_back_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Shows a progress dialog and posts username, password and captcha to reset_password.php. When
     * "result" is "success" it saves the phone locally, opens Login and finishes this screen.
     * Otherwise it reads "error": only 104 and 105 show a dialog, while 101 to 103 and any other
     * code leave the user with no message.
     */
    public void resetPwd() {
        cm.succeedInfo2(mContext, getString(R.string.chognzhi)
                , R.mipmap.smart_succeed_connet);
        String httpurl = BaseApplication.getInstance().getAuthUrl("reset_password.php");
        // 创建Volley的请求队列
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response -> " + response);
                // The progress dialog opened by succeedInfo2 is closed on a successful HTTP
                // response, and the error listener closes it on failure.
                cm.builder_Info.dismissDialog();
                try {
                    // Calling onFinish resets the code button to its re-request text and state,
                    // and stops the countdown before the reply is parsed.
                    if (holderView.myCount != null) {
                        holderView.myCount.onFinish();
                        holderView.myCount.cancel();
                    }
                    // A malformed body, or a missing "result" or "error" key, throws
                    // JSONException. It is caught and printed, and no dialog appears, since the
                    // progress dialog is already closed.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("result").equals("success")) {
                        Map<String, String> map = new HashMap<>();
                        map.put("phone", holderView.smart_reset_phone_et.getText().toString());
                        cm.saveMsgToLocal(map);
                        cm.startActivityAndThisFinish(Login.class, mActivity);
                    } else {
                        String error = jsonObject.getString("error");
                        if (error.equals("101")) {
                        } else if (error.equals("102")) {
                        } else if (error.equals("103")) {
                        } else if (error.equals("104")) {
                            cm.confirmAlert(mContext, getString(R.string.wrong_verification_number), getString(R.string.smartqdok));
                        } else if (error.equals("105")) {
                            cm.confirmAlert(mContext, getString(R.string.chognzhishibai), getString(R.string.smartqdok));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                cm.builder_Info.dismissDialog();
            }
        }) {
            //在这里设置需要post的参数
            protected Map<String, String> getParams() {
                // creatParameter supplies the base map. The form values are read when Volley
                // builds the request body, so they are whatever the fields hold at that moment.
                Map<String, String> params = NetworkRequests.creatParameter();
                params.put("username", holderView.smart_reset_phone_et.getText().toString());
                params.put("password", holderView.smart_reset_pwd_et.getText().toString());
                params.put("captcha", holderView.smart_reset_code_et.getText().toString());
                return params;
            }
        };
        //将请求加入队列
        requestQueue.add(stringRequest);
    }


    /**
     * Same flow as resetPwd with a nickname added, posted to register.php. On success it stores
     * auth_id, token, phone and nickname through saveMsgToLocal and ShareUser and the "sclead"
     * preferences, then opens MainActivity and finishes this screen.
     */
    public void useRegister() {
        cm.succeedInfo2(mContext, getString(R.string.registering)
                , R.mipmap.smart_succeed_connet);
        String httpurl = BaseApplication.getInstance().getAuthUrl("register.php");
        // 创建Volley的请求队列
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response -> " + response);
                cm.builder_Info.dismissDialog();
                try {
                    if (holderView.myCount != null) {
                        holderView.myCount.onFinish();
                        holderView.myCount.cancel();
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("result").equals("success")) {
                        Map<String, String> map = new HashMap<>();
                        // getString throws if "auth_id" or "token" is absent, and the catch then
                        // skips every save and the screen switch, even though the result was
                        // success.
                        map.put("auth_id", jsonObject.getString("auth_id"));
                        map.put("token", jsonObject.getString("token"));
                        map.put("phone", holderView.smart_reset_phone_et.getText().toString());
                        map.put("nick_name", holderView.smart_reset_nikname_et.getText().toString());
                        cm.saveMsgToLocal(map);
                        // ShareUser receives the returned auth_id and token together with the
                        // password as typed in the form.
                        ShareUser.saves(jsonObject.getString("auth_id"), jsonObject.getString("token"), holderView.smart_reset_pwd_et.getText().toString(), "");
                        // The remember-password choice is copied from the local "isRemember" value
                        // into ShareUser.
                        ShareUser.savaIsRememberPw(cm.getLocalBooleanValue("isRemember"));
                        // commit writes synchronously, so the phone is stored before MainActivity
                        // starts.
                        getSharedPreferences("sclead", MODE_PRIVATE).edit().putString("smart_mobile", holderView.smart_reset_phone_et.getText().toString()).commit();
                        cm.startActivityAndThisFinish(MainActivity.class, mActivity);
                    } else {
                        String error = jsonObject.getString("error");
                        // As in resetPwd, only codes 104 and 105 produce a dialog. 105 uses the
                        // registration failure message here.
                        if (error.equals("101")) {
                        } else if (error.equals("102")) {
                        } else if (error.equals("103")) {
                        } else if (error.equals("104")) {
                            cm.confirmAlert(mContext, getString(R.string.wrong_verification_number), getString(R.string.smartqdok));
                        } else if (error.equals("105")) {
                            cm.confirmAlert(mContext, getString(R.string.smartzcsb), getString(R.string.smartqdok));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                cm.builder_Info.dismissDialog();
            }
        }) {
            //在这里设置需要post的参数
            protected Map<String, String> getParams() {
                Map<String, String> params = NetworkRequests.creatParameter();
                params.put("username", holderView.smart_reset_phone_et.getText().toString());
                params.put("password", holderView.smart_reset_pwd_et.getText().toString());
                params.put("captcha", holderView.smart_reset_code_et.getText().toString());
                params.put("nickname", holderView.smart_reset_nikname_et.getText().toString());
                return params;
            }
        };
        //将请求加入队列
        requestQueue.add(stringRequest);
    }

    //****************************************获取验证码部分代码****************************************//
    private class MyCount extends CountDownTimer {
        /**
         * A CountDownTimer that drives the code button. Each tick shows the whole seconds left,
         * and the finish callback re-enables the button with its re-request label.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Log.e("结束", "sdfsfs");
            cm.setViewEnable(holderView.smart_reset_code_bt, true);
            holderView.smart_reset_code_bt.setText(getString(R.string.smartcxhq));
            // Because onFinish cancels the timer itself, calling onFinish directly, as resetPwd,
            // useRegister and onDestroy do, also stops a running countdown. Their later cancel
            // call then has nothing left to stop.
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("请等待" + "60秒" + "(" + millisUntilFinished / 1000 + ")...", "sdfsdfsdf");
            // Integer division truncates, so with 59,400 ms left the button shows "59".
            holderView.smart_reset_code_bt.setText("" + millisUntilFinished / 1000);
        }
    }

    /**
     * 获取验证码验证手机号码是否存在
     */
    private void checkUser(final String phone) {
        // What "success" leads to depends on the mode. In reset mode, success shows a toast and
        // re-enables the button without sending a code, while any other result sends the code. In
        // registration mode, success sends the code, while any other result shows a toast and
        // replaces this screen with Login.
        String httpurl = BaseApplication.getInstance().getAuthUrl("check_user_exists.php");
        // 创建Volley的请求队列
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response -> " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (holderView.isResetPwd) {
                        if (jsonObject.getString("result").equals("success")) {
                            cm.showToastS(mContext, getString(R.string.smartyhbcz));
                            cm.setViewEnable(holderView.smart_reset_code_bt, true);
                        } else {
                            sendMessageNum(phone);
                        }
                    } else {
                        if (jsonObject.getString("result").equals("success")) {
                            sendMessageNum(phone);
                        } else {
                            cm.showToastS(mContext, getString(R.string.smartyhyzc));
                            cm.startActivityAndThisFinish(Login.class, mActivity);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure re-enables the button, so the user can retry without
                    // waiting.
                    cm.setViewEnable(holderView.smart_reset_code_bt, true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                // Network errors also re-enable the button, since no countdown was started.
                cm.setViewEnable(holderView.smart_reset_code_bt, true);
            }
        }) {
            //在这里设置需要post的参数
            protected Map<String, String> getParams() {
                Map<String, String> params = NetworkRequests.creatParameter();
                params.put("username", phone);
                return params;
            }
        };
        //将请求加入队列
        requestQueue.add(stringRequest);
    }

    /**
     * 获取验证码
     */
    private void sendMessageNum(final String phone) {
        // The 60,000 ms countdown with 1,000 ms ticks starts before the request is queued. If the
        // request fails, the error listener only logs, and the button stays disabled until the
        // countdown finishes.
        holderView.myCount = new MyCount(60000, 1000);
        holderView.myCount.start();
        String httpurl = BaseApplication.getInstance().getAuthUrl("send_sms_captcha.php");
        // 创建Volley的请求队列
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response -> " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("result").equals("success")) {
                        cm.succeedInfo(mContext, getString(R.string.sent_successfully));
                        // On success the button is enabled at once while the running countdown
                        // keeps overwriting its text each second.
                        cm.setViewEnable(holderView.smart_reset_code_bt, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cm.setViewEnable(holderView.smart_reset_code_bt, true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            //在这里设置需要post的参数
            protected Map<String, String> getParams() {
                Map<String, String> params = NetworkRequests.creatParameter();
                params.put("phone", phone);
                // nationcode is "86" unless setSelectCountry has stored another code.
                params.put("nationcode", holderView.nationcode);
                return params;
            }
        };
        //将请求加入队列
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the interface language, "zh" when isZh is true and "en" otherwise, to
     * get_countries.php. On success it replaces mData with one Country per element of "data",
     * built from its name, flag_url and nationcode.
     */
    public void loadCountry() {
        String httpurl = BaseApplication.getInstance().getAuthUrl("get_countries.php");
        // 创建Volley的请求队列
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response -> " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("result").equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Clearing first means a repeated load replaces the list instead of
                        // appending duplicates.
                        holderView.mData.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // If an element lacks one of the keys, getString throws. The list then
                            // keeps only the entries before it, and the exception is printed.
                            JSONObject ao = jsonArray.getJSONObject(i);
                            Country country = new Country();
                            country.setCountryName(ao.getString("name"));
                            country.setImg(ao.getString("flag_url"));
                            country.setNationcode(ao.getString("nationcode"));
                            holderView.mData.add(country);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            //在这里设置需要post的参数
            protected Map<String, String> getParams() {
                Map<String, String> params = NetworkRequests.creatParameter();
                params.put("lang", isZh() ? "zh" : "en");
                return params;
            }
        };
        //将请求加入队列
        requestQueue.add(stringRequest);

    }

    @Override
    public void setSelectCountry(Country country) {
        if (country.getImg() != null) {
            NetworkRequests.loadImg(country.getImg(), holderView.smart_country_select_iv);
        } else {
            holderView.smart_country_select_iv.setImageResource(R.mipmap.smart_china);
        }
//        如果NationCode是999，那么电话号码与+1 一样
        if (country.getNationcode().equals("999")) {
            holderView.smart_yu_code.setText("+1");
        } else {
            holderView.smart_yu_code.setText("+" + country.getNationcode());
        }
        // The raw code is stored even when the display shows "+1", so sendMessageNum posts "999"
        // in that case.
        holderView.nationcode = country.getNationcode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (holderView.myCount != null) {
                holderView.myCount.onFinish();
                holderView.myCount.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each activity holds one instance, shared by every listener and network callback. Being
     * static, it keeps no reference to the enclosing activity.
     */
    private static class HolderView {
        private TextView smart_yu_code;
        private Button smart_reset_code_bt, smart_login_bt;
        private ImageView smart_back_left, smart_reset_read_iv, smart_country_select_iv, smart_reset_line_iv;
        private EditText smart_reset_nikname_et, smart_reset_phone_et, smart_reset_code_et, smart_reset_pwd_et, smart_reset_pwda_et;
        private LinearLayout smart_reset_pwd_ll, smart_reset_pwd_country, smart_reset_read_ll;
        private TextView tvTop;
        private boolean isRead;
        //是否重置密码，默认否
        private boolean isResetPwd = false;
        // 设置选择国家弹窗
        private SelectCountryPopupWindow selectCountryPopupWindow;
        private String nationcode = "86";
        /**
         * Filled only by loadCountry and read by the country popup when it is built.
         */
        private List<Country> mData = new ArrayList<>();
        /**
         * Null until the first code request, which is why every caller checks it before stopping
         * it.
         */
        private MyCount myCount = null;
        private boolean isAlert = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
