/*
 * Lets the user edit their nickname and sends the change to the server when the screen is paused.
 * initView fills the field from the "nick_name" intent extra and wires a clear button whose
 * visibility follows the text length. onPause compares the trimmed input with that starting value,
 * and only when it is non-empty and different does it call cm.saveMsgToLocal and saveUserMsg. The
 * holder's isAlert flag makes the "2000" errcode dialog appear at most once per instance.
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

/**
 * 姓名修改 view
 */
public class NameInput extends BaseActivity {
    private static String TAG = NameInput.class.getSimpleName();

    /**
     * Holds the views and per-screen state; nick_name keeps the value the screen opened with and
     * is the baseline onPause compares against.
     */
    private HolderView holderView = new HolderView();
    private class HolderView {
        private TextView tv_right;
        private EditText smart_name_input_dt;
        private ImageView smart_name_input_delet_iv;
        private String nick_name = null;
        private boolean isAlert = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityView(R.layout.smart_name_input, getString(R.string.name), true, getString(R.string.personal_info), "");
        setContentView(mView);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();

        // Null when the extra is absent. The field then starts empty, and because equals(null) is
        // false in onPause, any non-blank input counts as a change.
        holderView.nick_name = intent.getStringExtra("nick_name");
        holderView.smart_name_input_dt = cm.findEditText(R.id.smart_name_input_dt);

        // 删除按钮
        holderView.smart_name_input_delet_iv = cm.findImageView(R.id.smart_name_input_delet_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires afterTextChanged, which hides this button because the
                // length becomes 0.
                holderView.smart_name_input_dt.setText("");
            }
        });

        if (holderView.nick_name != null) {
            holderView.smart_name_input_dt.setText(holderView.nick_name);
            // Puts the cursor after the prefilled name, so "Ann" places it at index 3.
            holderView.smart_name_input_dt.setSelection(holderView.nick_name.length());
            holderView.smart_name_input_delet_iv.setVisibility(View.VISIBLE);
        }

        // 监听输入框变化
        holderView.smart_name_input_dt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Reads the field rather than s, but both hold the same text here. Whitespace
                    // counts toward the length, so a field of two spaces keeps the clear button
                    // visible.
                    int edNum = holderView.smart_name_input_dt.getText().toString().length();
                    if (edNum > 0) {
                        holderView.smart_name_input_delet_iv.setVisibility(View.VISIBLE);
                    }
                    if (edNum == 0) {
                        holderView.smart_name_input_delet_iv.setVisibility(View.GONE);
                    }
                }
                catch (Exception e) { e.printStackTrace(); }
            }
        });
    }



    /**
     * 保存个人信息
     */
    private void saveUserMsg() {
        // Posts the new name to set_user_info. A "success" reply gets no visible feedback. A
        // non-success reply with errcode "2000" opens the dialog once, and other errcodes are only
        // logged with the raw response.
        String httpurl = BaseApplication.getCupUrl("Home/User/set_user_info");
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (!(jsonObject.getString("errmsg").equals("success"))) {
                                String errcode = jsonObject.getString("errcode");
                                if (errcode.equals("2000")) {
                                    if (!holderView.isAlert) {
                                        holderView.isAlert = true;
                                        cm.confirmAlertEixtLogin(mActivity, getString(R.string.exit_out), getString(R.string.smartqdok));
                                    }
                                }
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
                // Volley calls getParams when it builds the body, so the text is read at send
                // time. JSONObject.quote escapes quotes and backslashes, so input a"b becomes
                // {"nick_name":"a\"b"}.
                Map<String, String> params = NetworkRequests.creatParameter("set_user_info");

                String user_info = "{\"nick_name\":"
                        + JSONObject.quote(holderView.smart_name_input_dt.getText().toString()) + "}";
                params.put("user_info", user_info);

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Exceptions are caught and printed so that saving never interrupts the pause.
        try {
            // The trimmed text is used only for these checks, while the untrimmed text is stored
            // and sent. Starting from "Ann", the input " Ann " trims to "Ann" and saves nothing.
            // The input "Bob " is saved as "Bob ".
            String inpu_nick_name = holderView.smart_name_input_dt.getText().toString().trim();
            // A blank field returns early, so clearing the name never overwrites the saved one.
            if (inpu_nick_name.length() == 0) return;
            if (!(inpu_nick_name.equals(holderView.nick_name))) {
                cm.saveMsgToLocal("nick_name", holderView.smart_name_input_dt.getText().toString());
                saveUserMsg();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

}
