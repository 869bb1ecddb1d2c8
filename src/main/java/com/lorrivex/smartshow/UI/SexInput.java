/*
 * Lets the user pick a gender from two rows, marking the chosen row with a check drawable on its
 * right. The starting mark comes from the "sex" intent extra, but holderView.sex stays null until
 * the user taps a row. A tap records "1" for the man row or "2" for the lady row. When the screen
 * pauses with a choice made, onPause stores it locally under "sex" and posts it through
 * saveUserMsg.
 */
package com.lorrivex.smartshow.UI;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class SexInput extends BaseActivity {
    private static String TAG = "SexInput";
    private HolderView holderView = new HolderView();
    private class HolderView{
        private TextView smart_sex_input_man;//男
        private TextView smart_sex_input_lady;//女
        /**
         * Null means no row has been tapped yet. onPause then saves nothing, so opening and
         * leaving the screen without a tap never sends the default that is shown.
         */
        private String sex = null;
        private boolean isAlert = false;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityView(R.layout.smart_sex_input,getString(R.string.gender),true,getString(R.string.personal_info),false);
        setContentView(mView);
        initView();
    }

    private void initView() {
        String sex = getIntent().getStringExtra("sex");
        holderView.smart_sex_input_man = cm.findTextView(R.id.smart_sex_input_man, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other row's mark is cleared before this one is set, so only one row shows
                // the check.
                holderView.smart_sex_input_lady.setCompoundDrawables(null,null,null,null);

                Drawable drawable = getResources().getDrawable(R.mipmap.smart_gou_xuan);
                // setCompoundDrawables draws with the drawable's own bounds, which start empty.
                // They are set to its minimum size first; without this the check would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holderView.smart_sex_input_man.setCompoundDrawables(null,null,drawable,null);
                holderView.sex = "1";
            }
        });
        holderView.smart_sex_input_lady = cm.findTextView(R.id.smart_sex_input_lady, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable = getResources().getDrawable(R.mipmap.smart_gou_xuan);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holderView.smart_sex_input_lady.setCompoundDrawables(null,null,drawable,null);
                holderView.smart_sex_input_man.setCompoundDrawables(null,null,null,null);
                holderView.sex = "2";
            }
        });

        // The extra is compared with the localized male string. Null or a match marks the man row,
        // and any other non-null text marks the lady row. Only the mark is set here;
        // holderView.sex stays null.
        if(sex!=null && !sex.equals(getString(R.string.male))){
            Drawable drawable = getResources().getDrawable(R.mipmap.smart_gou_xuan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holderView.smart_sex_input_lady.setCompoundDrawables(null,null,drawable,null);
            holderView.smart_sex_input_man.setCompoundDrawables(null,null,null,null);
        }else{
            holderView.smart_sex_input_lady.setCompoundDrawables(null,null,null,null);

            Drawable drawable = getResources().getDrawable(R.mipmap.smart_gou_xuan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holderView.smart_sex_input_man.setCompoundDrawables(null,null,drawable,null);

        }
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
                            // A success reply is ignored. Only a failure carrying errcode "2000"
                            // acts, showing the exit-login confirm once because isAlert is never
                            // reset. Other failures are dropped, and a failure with no errcode
                            // makes getString throw into the catch.
                            if (!json.getString("errmsg").equals("success")) {
                                if (json.getString("errcode").equals("2000")){
                                    if (!holderView.isAlert) {
                                        holderView.isAlert = true;
                                        cm.confirmAlertEixtLogin(mActivity, getString(R.string.exit_out),getString(R.string.smartqdok));
                                    }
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
                        // Network errors are only logged; the local "sex" value was written before
                        // the request, so it stays even when the post fails.
                        Log.e(TAG, error.getMessage(), error);
                    }

                }
        ) {
            protected Map<String, String> getParams() {
                Map<String, String> parameters = NetworkRequests.creatParameter("set_user_info");
                // For the lady row this gives {"sex":"2"}; for the man row, {"sex":"1"}.
                String user_info = "{\"sex\":\"" +holderView.sex + "\"}";
                parameters.put("user_info", user_info);
                return parameters;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause runs on every pause. After a tap, the choice is saved and posted again each time
        // the screen is left, not only when it closes.
        if(holderView.sex!=null){
            cm.saveMsgToLocal("sex",holderView.sex);
            saveUserMsg();
        }

    }
}
