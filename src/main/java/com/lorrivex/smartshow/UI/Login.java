/*
 * Lets the user sign in with a phone number and password, then loads their profile before opening
 * MainActivity. Views are bound in onStart by initFindView, which fills in the stored phone and,
 * when the remember flag is set, the stored password, and wires the click handlers. The login
 * button checks both fields, then userLogin posts the credentials; on success it collects auth_id,
 * token, phone and optionally the password in holderView.map, saves them, and chains to
 * getUserMsg. getUserMsg adds profile fields to the same map, saves again, opens MainActivity and
 * finishes. The progress dialog opened in userLogin is dismissed on every failure path and after
 * navigation.
 */
package com.lorrivex.smartshow.UI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.utils.CommonUitls;
import com.lorrivex.smartshow.utils.NetworkRequests;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity{

    private static String TAG = "Login";
    /**
     * Shared by all listeners and both request callbacks; its map gathers values across the login
     * and profile requests, so they are saved together.
     */
    HolderView holderView = new HolderView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView uses mView, so getActivityView must run first.
        getActivityView(R.layout.smart_login);
        setContentView(mView);

    }
    /**
     * Called from onStart, so fields are re-filled from storage and listeners re-registered each
     * time the screen becomes visible, for example on returning from Register.
     */
    private void initFindView() {
        holderView.smart_phone_et = cm.findEditText(R.id.smart_phone_et);
        holderView.smart_pwd_et = cm.findEditText(R.id.smart_pwd_et);
        holderView.smart_remember_iv = cm.findImageView(R.id.smart_remember_iv);
        holderView.smart_logo_iv = cm.findImageView(R.id.smart_logo_iv);
        // isZh() picks which logo resource is shown.
        holderView.smart_logo_iv.setImageResource(isZh()?R.mipmap.smart_logo_t:R.mipmap.smart_logo_t_y);

        holderView.smart_phone_et.setText(cm.getLocalStringValue("phone"));
        // The stored remember flag decides both the check icon and whether the stored password is
        // restored; otherwise the password field is cleared.
        if (cm.getLocalBooleanValue("isRemember")){
            holderView.smart_remember_iv.setImageResource(R.mipmap.smart_login_r_p);
            holderView.smart_pwd_et.setText(cm.getLocalStringValue("pwd"));
        }else{
            holderView.smart_remember_iv.setImageResource(R.mipmap.smart_login_n_p);
            holderView.smart_pwd_et.setText("");
        }


        holderView.smart_login_bt = cm.findButton(R.id.smart_login_bt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks run before any network call and show the same message, so the user
                // is not told which field failed.
                if (!cm.checkMobile(holderView.smart_phone_et.getText().toString())){
                   cm.confirmAlert(mContext,getString(R.string.wrong_user_name_password),getString(R.string.smartqdok) );
                }else if (!cm.checkPwd(holderView.smart_pwd_et.getText().toString()) ){
                    cm.confirmAlert(mContext,getString(R.string.wrong_user_name_password),getString(R.string.smartqdok) );
                }else{
                   userLogin();
                }
            }
        });
        // Forgot-password and register both open Register; only the isResetPwd extra tells them
        // apart.
        holderView.smart_forget_pwd_tv = cm.findTextView(R.id.smart_forget_pwd_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this,Register.class);
                intent.putExtra("isResetPwd",true);
                startActivity(intent);
            }
        });
        holderView.smart_register_tv = cm.findTextView(R.id.smart_register_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this,Register.class);
                intent.putExtra("isResetPwd",false);
                startActivity(intent);
            }
        });
        // Flips the stored flag at once, so its value when the login response arrives decides
        // whether the password is saved.
        holderView.smat_remember_ll = cm.findLinearLayout(R.id.smat_remember_ll, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cm.getLocalBooleanValue("isRemember")){
                    cm.saveMsgToLocal("isRemember","false");
                    holderView.smart_remember_iv.setImageResource(R.mipmap.smart_login_n_p);
                }else{
                    cm.saveMsgToLocal("isRemember","true");
                    holderView.smart_remember_iv.setImageResource(R.mipmap.smart_login_r_p);
                }

            }
        });
    }

    public void userLogin() {
        // Progress dialog held in cm.builder_Info; each outcome below must dismiss it or it stays
        // on screen.
        cm.succeedInfo2(mContext,getString(R.string.logging_in),R.mipmap.smart_succeed_connet);
        String httpurl = BaseApplication.getInstance().getAuthUrl("login.php");
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "login response received");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                                // Anything other than "success" is treated as a bad phone or
                                // password.
                                if (jsonObject.getString("result").equals("success")){
                                    holderView.map.put("auth_id",jsonObject.getString("auth_id"));
                                    holderView.map.put("token",jsonObject.getString("token"));
                                    holderView.map.put("phone",holderView.smart_phone_et.getText().toString());
                                    // The password joins the map only when remember is on; the
                                    // phone, auth_id and token are always saved.
                                    if (cm.getLocalBooleanValue("isRemember"))
                                        holderView.map.put("pwd",holderView.smart_pwd_et.getText().toString());
                                    cm.saveMsgToLocal(holderView.map );
                                    // ShareUser gets the typed password whatever the remember
                                    // flag, plus the flag itself on the next line.
                                    ShareUser.saves(jsonObject.getString("auth_id"), jsonObject.getString("token"), holderView.smart_pwd_et.getText().toString(), "");
                                    ShareUser.savaIsRememberPw(cm.getLocalBooleanValue("isRemember"));
                                    // commit() writes the phone to the "sclead" preferences
                                    // synchronously before continuing.
                                    getSharedPreferences("sclead", MODE_PRIVATE).edit().putString("smart_mobile", holderView.smart_phone_et.getText().toString()).commit();
                                    cm.saveMsgToLocal("isOUtLogin","false");
                                    // The dialog stays open; getUserMsg dismisses it after the
                                    // profile request finishes.
                                    getUserMsg();
                                }else {
                                    cm.builder_Info.dismissDialog();
                                    // Clears only the password so the phone can be kept for a
                                    // retry.
                                    holderView.smart_pwd_et.setText("");
                                    cm.confirmAlert(mContext,getString(R.string.wrong_user_name_password),getString(R.string.smartqdok) );
                                }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            cm.builder_Info.dismissDialog();
                        }

                    }

                    }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error ) {
                // Network failures only close the dialog and log; nothing is shown to the user.
                Log.e(TAG, error.getMessage(), error);
                cm.builder_Info.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when building the POST body, so the field values are read at
                // send time, not when userLogin was called.
                Map<String, String> params = NetworkRequests.creatParameter();
                params.put("username",holderView.smart_phone_et.getText().toString());
                params.put("password",holderView.smart_pwd_et.getText().toString());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Second step of login, reached only from a successful userLogin.
     */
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
                                // Presence is checked against the raw response text, then the
                                // value is read from the parsed item object.
                                if (response.contains("nick_name"))
                                    holderView.map.put("nick_name",itemObject.getString("nick_name"));
                                if (response.contains("picture_url"))
                                    holderView.map.put("picture_url",itemObject.getString("picture_url"));
                                if (response.contains("signature"))
                                    holderView.map.put("signature",itemObject.getString("signature"));
                                if (response.contains("sex"))
                                    holderView.map.put("sex",itemObject.getString("sex"));
                                // The map now holds both login and profile values and is saved in
                                // one call.
                                cm.saveMsgToLocal(holderView.map );
                                // MainActivity is started before this screen finishes, so the back
                                // stack never becomes empty.
                                cm.startActivity(MainActivity.class,mContext);
                                cm.builder_Info.dismissDialog();
                                finish();
                            }else {
                                // On a non-success errmsg the user stays on this screen with no
                                // message.
                                cm.builder_Info.dismissDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cm.builder_Info.dismissDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error ) {
                Log.e(TAG, error.getMessage(), error);
                cm.builder_Info.dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = NetworkRequests.creatParameter("user_info");
                // JSON list of the profile fields the server is asked to return.
                String item = "{\"item\":[\"nick_name\",\"picture_url\",\"signature\",\"sex\"]}" ;
                params.put("item",item);
                return params;
            }
        };
        requestQueue.add(stringRequest);


    }

    /**
     * Views plus the map of values to persist after login.
     */
    private class HolderView {
        EditText smart_phone_et,smart_pwd_et;
        Button smart_login_bt;
        TextView smart_forget_pwd_tv,smart_register_tv;
        private LinearLayout smat_remember_ll;
        private ImageView smart_remember_iv,smart_logo_iv;
        private Map<String, String> map = new HashMap<String,String>();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // View binding happens here rather than in onCreate, so it repeats on every start.
        super.onStart();
        initFindView();
    }
}
