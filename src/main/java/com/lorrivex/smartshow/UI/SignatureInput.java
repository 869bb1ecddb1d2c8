/*
 * Edits the user's signature with a 30-character limit and a live count of remaining characters,
 * then saves the value when the activity pauses. initView loads the starting value from the
 * "signature" intent extra and installs a watcher that trims input over the limit. onPause
 * compares the text with that starting value; if a starting value existed and the text differs, it
 * stores the text locally through cm and posts it to the server through saveUserMsg. HolderView
 * keeps the views, the starting value, the limit and a flag that stops the exit-login alert from
 * showing twice.
 */
package com.lorrivex.smartshow.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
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

public class SignatureInput extends BaseActivity {
    private HolderView holderView = new HolderView();
    private static String TAG = "SignatureInput";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityView(R.layout.smart_signature_input, getString(R.string.signature), true, getString(R.string.personal_info), false);
        setContentView(mView);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        holderView.content = intent.getStringExtra("signature");
        holderView.smart_signature_input_tv = cm.findTextView(R.id.smart_signature_input_tv);
        holderView.smart_signature_input_et = cm.findEditText(R.id.smart_signature_input_et);
        // Without the extra, the field starts empty and the count label is not set until the first
        // edit. For example, a 12-character signature shows 30 - 12 = 18.
        if (holderView.content != null) {
            holderView.smart_signature_input_et.setText(holderView.content);
            // Puts the caret after the loaded text so typing appends.
            holderView.smart_signature_input_et.setSelection(holderView.smart_signature_input_et.length());
            int edNum = holderView.smart_signature_input_et.getText().toString().length();
            holderView.smart_signature_input_tv.setText((holderView.count - edNum) + "");
        }
        holderView.smart_signature_input_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    int edNum = holderView.smart_signature_input_et.getText().toString().length();
                    int selectionStart = holderView.smart_signature_input_et.getSelectionStart();
                    // Over the limit, the character just before the caret is removed. setText
                    // re-enters this watcher, so a paste that lands three over is trimmed one
                    // character per pass, 33 to 32 to 31 to 30, each time at the caret. The final
                    // pass then shows 0.
                    if (edNum > holderView.count) {
                        s.delete(selectionStart - 1, selectionStart);
                        holderView.smart_signature_input_et.setText(s);
                        holderView.smart_signature_input_et.setSelection(selectionStart - 1);
                    } else {
                        holderView.smart_signature_input_tv.setText((holderView.count - edNum) + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the signature through the shared Volley queue. The response matters only when errmsg
     * is not "success".
     */
    private void saveUserMsg() {
        String httpurl = BaseApplication.getInstance().getCupUrl("Home/User/set_user_info");
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (!jsonObject.getString("errmsg").equals("success")) {
                                // errcode 2000 raises the exit-login alert. isAlert limits it to
                                // once per activity even when several saves fail.
                                if (jsonObject.getString("errcode").equals("2000") && !holderView.isAlert) {
                                    holderView.isAlert = true;
                                    cm.confirmAlertEixtLogin(mActivity, getString(R.string.exit_out), getString(R.string.smartqdok));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; the local copy saved in onPause is kept.
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = NetworkRequests.creatParameter("set_user_info");
                // getParams runs when the request is sent, so it reads the field's text at that
                // moment. JSONObject.quote escapes quotes and backslashes so user_info stays valid
                // JSON, for example a"b becomes {"signature":"a\"b"}.
                String user_info = "{\"signature\":" + JSONObject.quote(holderView.smart_signature_input_et.getText().toString()) + "}";
                params.put("user_info", user_info);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null starting value (no extra) skips saving even if text was typed, and unchanged text
        // also skips. content is never updated after a save, so every later pause with the same
        // edited text saves again.
        if (holderView.content != null && !holderView.content.equals(holderView.smart_signature_input_et.getText().toString())) {
            //保存本地
            cm.saveMsgToLocal("signature", holderView.smart_signature_input_et.getText().toString());
            //保存网络
            saveUserMsg();
        }
    }

    /**
     * Holds the two views, the starting signature, the 30-character limit used by both the watcher
     * and the label, and the alert guard.
     */
    private class HolderView {
        private TextView smart_signature_input_tv;
        private EditText smart_signature_input_et;
        private String content = null;
        private int count = 30;
        private boolean isAlert = false;
    }
}
