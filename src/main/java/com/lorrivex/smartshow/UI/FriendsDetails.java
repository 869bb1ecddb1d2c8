/*
 * Shows another user's profile, identified by the auth_id extra, and lets the viewer delete that
 * friend, send a friend request, or open the remark editor. onStart calls getFriendInfo, which
 * posts to the friends endpoint and fills the HolderView views and the action button from the JSON
 * reply. The button then calls alertDialog, which leads to deleteFriend, or calls addFriend,
 * depending on the isFriend flag that reply set. All three requests go through the application's
 * shared Volley queue and share HolderView state, including the isAlert flag that limits the
 * expired-login prompt. A successful delete and a successful request both close the page.
 */
package com.lorrivex.smartshow.UI;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.lorrivex.smartshow.ImageLoader.ImageShower;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.dialog.CancelBottomButtonDialog;
import com.lorrivex.smartshow.dialog.SucceedDialog;
import com.lorrivex.smartshow.utils.NetworkRequests;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友详情页面
 */
public class FriendsDetails extends BaseActivity {

    /**
     * Holds every bound view plus the state shared by click handlers and network callbacks; it is
     * created with the activity so onCreate can store auth_id before initView runs.
     */
    private HolderView holderView = new HolderView();
    private static String TAG = "FriendsDetails";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The friend's id is sent as friend_auth_id by all three requests and passed to
        // FriendRemarkInput, so it must be set before onStart triggers getFriendInfo; if the extra
        // is absent it stays null.
        holderView.auth_id = intent.getStringExtra("auth_id");
        // fback_msg is passed straight to getActivityView together with the title string; its use
        // is decided there.
        String fback_msg = intent.getStringExtra("fback_msg");

        getActivityView(R.layout.smart_friends_details, getString(R.string.friend_info),true, fback_msg, false);
        // mView is filled by getActivityView, so that call must come before setContentView and
        // before initView looks views up inside mView.
        setContentView(mView);

        // No data is requested here; getFriendInfo runs from onStart, which follows onCreate.
        initView();
    }

    private void initView(){

        // A failed lookup is only printed, and the holder fields after it stay unassigned.
        try{

            holderView.scrollView = (HorizontalScrollView) mView.findViewById(R.id.scroll_view);
            holderView.smart_friends_details_remark = cm.findTextView(R.id.smart_friends_details_remark);
            holderView.smart_friends_details_address = cm.findTextView(R.id.smart_friends_details_address);
            holderView.smart_friends_details_nick_name = cm.findTextView(R.id.smart_friends_details_nick_name);
            holderView.smart_friends_details_signature = cm.findTextView(R.id.smart_friends_details_signature);
            // Both holder fields are bound to R.id.smart_friends_device; getFriendInfo adds the
            // device icons through smart_friends_device.
            holderView.smart_friends_details_device_list = cm.findLinearLayout(R.id.smart_friends_device);
            holderView.smart_friends_device = cm.findLinearLayout(R.id.smart_friends_device);
            holderView.smart_friends_details_img = cm.findImageView(R.id.smart_friends_details_img, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent jump = new Intent(mActivity, ImageShower.class);
                    // head_img_url is set only when a getFriendInfo reply succeeds, so a tap
                    // before that passes null to ImageShower.
                    jump.putExtra("head_img_url", holderView.head_img_url);
                    startActivity(jump);
                }
            });
            holderView.smart_friends_details_bt = cm.findButton(R.id.smart_friends_details_bt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // isFriend starts as true, so until the first successful reply a tap shows the
                    // delete confirmation; after that it follows friend_type from the server.
                    if(holderView.isFriend){
                        alertDialog();
                    }else{
                        addFriend();
                    }

                }
            });

            cm.findLinearLayout(R.id.smart_friend_remak, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent jump = new Intent(mActivity, FriendRemarkInput.class);
                    jump.putExtra("friend_auth_id", holderView.auth_id);
                    // The current remark text is handed over for editing; because onStart fetches
                    // the friend info again, the page shows the server's remark when the user
                    // comes back.
                    jump.putExtra("friend_remark", holderView.smart_friends_details_remark.getText().toString());
                    startActivity(jump);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Plain holder with no behaviour; initView and getFriendInfo write its fields, and the click
     * listeners and request parameters read them.
     */
    private class HolderView{
        private HorizontalScrollView scrollView;
        private ImageView smart_friends_details_img;
        private TextView smart_friends_details_nick_name;
        private TextView smart_friends_details_signature;
        private TextView smart_friends_details_remark;
        private TextView smart_friends_details_address;
        private LinearLayout smart_friends_details_device_list;
        private LinearLayout smart_friends_device;
        private Button smart_friends_details_bt;
        private String head_img_url;
        private String auth_id;
        /**
         * Stays true until getFriendInfo reads friend_type.
         */
        private boolean isFriend = true;
        /**
         * Set once the expired-login prompt has been shown and not reset in this class, so each
         * activity instance shows that prompt at most once across all three requests.
         */
        private boolean isAlert = false;
    }

    /**
     * 查看好友详情
     */
    private void getFriendInfo(){
        // The request goes to the app's one RequestQueue.
        String httpurl = BaseApplication.getInstance().getCupUrl("Home/Friends/get_friend_info");

        // 创建一个Volley的RequestQueue对象
        RequestQueue requestQueue = BaseApplication.getRequestQueue();

        // Post请求
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);
                        // Returning early keeps Glide and the view setters away from an activity
                        // that is already finishing.
                        if (mActivity.isFinishing()) // the page was closed before the answer came
                            return;
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply without errmsg, or one that is not success and has no
                            // errcode, throws JSONException, which is caught below and only
                            // printed.
                            if(jsonObject.getString("errmsg").equals("success")){ // 请求成功
                                // item is read as a string and parsed again, so this works whether
                                // the server nests an object or sends a JSON-encoded string.
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("item"));
                                // device_list is flattened as text rather than parsed: quotes and
                                // brackets are stripped and the rest is split on commas. For
                                // example, ["abcde12x","fghij34y"] becomes abcde12x,fghij34y and
                                // then two entries, while an empty list [] becomes one empty
                                // string.
                                String[] device_list = jsonObject1.getString("device_list").replace("\"", "")
                                        .replace("\"", "")
                                        .replace("[", "")
                                        .replace("]", "").split(",");
                                // 头像
                                holderView.head_img_url = jsonObject1.getString("picture_url");
                                Glide.with(mActivity).load(holderView.head_img_url)
                                        .error(R.mipmap.smart_me_head).into(holderView.smart_friends_details_img);
                                // 昵称
                                holderView.smart_friends_details_nick_name.setText(jsonObject1.getString("nick_name"));
                                // 签名
                                holderView.smart_friends_details_signature.setText(jsonObject1.getString("signature"));
                                // 备注
                                holderView.smart_friends_details_remark.setText(jsonObject1.getString("friend_remark"));
                                // 地址
                                holderView.smart_friends_details_address.setText(jsonObject1.getString("address"));
                                // 绑定设备
                                if(!device_list[0].equals("")){
                                    // Clearing first stops repeated refreshes from onStart from
                                    // stacking duplicate icons; when the list is empty this branch
                                    // is skipped and the row is left as it was.
                                    holderView.smart_friends_device.removeAllViews();
                                    // The device id is the characters at index 5 and 6 of each
                                    // entry, so "abcde12x" gives "12", which is looked up in
                                    // BaseApplication.local_device. Each entry must be at least
                                    // seven characters long, or substring throws
                                    // StringIndexOutOfBoundsException.
                                    for (int i = 0; i < device_list.length; i++) {
                                        // 识别id
                                        String id = device_list[i].substring(5, 7);
                                        // 得到本地图片
                                        String img_url = BaseApplication.local_device.get(id);

                                        // Sizes are raw pixels: 100 by 100 with a 20 px left
                                        // margin, not scaled for density.
                                        LinearLayout.LayoutParams linear_img = new LinearLayout.LayoutParams(100,100);
                                        linear_img.setMargins(20,0,0,0);
                                        //设置动态图片
                                        ImageView imageView = new ImageView(mActivity);
                                        imageView.setLayoutParams(linear_img);
                                        // The launcher icon shows until Glide finishes; Glide then
                                        // replaces it, or shows smart_me_head if the load fails.
                                        imageView.setImageResource(R.mipmap.ic_launcher);
                                        holderView.smart_friends_device.addView(imageView);
                                        Glide.with(mActivity).load(img_url).error(R.mipmap.smart_me_head).into(imageView);
                                    }
                                }
                                // 判断是否为好友
                                if(jsonObject1.getString("friend_type").equals("friend")){
                                    // The button text and background follow the relationship; any
                                    // friend_type other than exactly "friend" counts as not a
                                    // friend.
                                    holderView.isFriend = true;
                                    holderView.smart_friends_details_bt.setText(getString(R.string.delete));
                                    holderView.smart_friends_details_bt.setBackgroundResource(R.drawable.radius_bg);
                                }else{
                                    holderView.isFriend = false;
                                    holderView.smart_friends_details_bt.setText(getString(R.string.jiahaoyou));
                                    holderView.smart_friends_details_bt.setBackgroundResource(R.drawable.radius_green_bg);
                                }

                            }else if(jsonObject.getString("errcode").equals("2000")){ // 过期提示重新登录
                                // The isAlert check keeps the prompt to a single showing even when
                                // several requests get this reply.
                                if(!holderView.isAlert){
                                    holderView.isAlert = true;
                                    cm.confirmAlertEixtLogin(mActivity,getString(R.string.exit_out),getString(R.string.smartqdok));
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged, and the views keep their previous
                // content.
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            // Volley calls getParams when it builds the request body, so holderView.auth_id is
            // read at send time.
            @Override
            protected Map<String, String> getParams() {
                // 获取Map
                Map<String, String> params = NetworkRequests.creatParameter("user_info");
                // 好友id
                params.put("friend_auth_id",holderView.auth_id);
                // 需要的条件
                String item = "{\"item\":[\"nick_name\",\"picture_url\",\"device_list\",\"address\",\"signature\"]}";
                // item is a JSON string that lists the wanted fields; it is sent as an ordinary
                // form parameter next to the base map from creatParameter.
                params.put("item", item);
                return params;
            }
        };

        // 把这个StringRequest对象添加至RequestQueue里面
        requestQueue.add(stringRequest);

    }

    /**
     * 删除好友
     */
    private void deleteFriend(){
        // Posts the deletion for holderView.auth_id; it is called only from the confirm button in
        // alertDialog. The success reply closes the activity, and errors are handled the same way
        // as in getFriendInfo.
        String httpurl = BaseApplication.getInstance().getCupUrl("Home/Friends/del_friend");

        // 创建一个Volley的RequestQueue对象
        RequestQueue requestQueue = BaseApplication.getRequestQueue();

        // Post请求
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.getString("errmsg").equals("success")){ // 请求成功
                                // Closing the page is the only success feedback; nothing in this
                                // activity is updated first.
                                finish();
                            }else if(jsonObject.getString("errcode").equals("2000")){ // 过期提示重新登录
                                if(!holderView.isAlert){
                                    holderView.isAlert = true;
                                    cm.confirmAlertEixtLogin(mActivity,getString(R.string.exit_out),getString(R.string.smartqdok));
                                }
                            }
                        }catch (JSONException e){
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
                // 获取Map
                Map<String, String> params = NetworkRequests.creatParameter("del_friend");
                // 好友id
                params.put("friend_auth_id",holderView.auth_id);
                return params;
            }
        };

        // 把这个StringRequest对象添加至RequestQueue里面
        requestQueue.add(stringRequest);

    }

    /**
     * 好友请求
     */
    private void addFriend(){
        // Sends a friend request for holderView.auth_id; it is called only from the action button
        // when isFriend is false. Replies are handled like deleteFriend's, except that success
        // shows a confirmation dialog before closing.
        String httpurl = BaseApplication.getInstance().getCupUrl("Home/Friends/apply_friend");
        // 创建一个Volley的RequestQueue对象
        RequestQueue requestQueue = BaseApplication.getRequestQueue();

        // Post请求
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.getString("errmsg").equals("success")){ // 请求成功

                                try {
                                    final SucceedDialog.Builder builder_Info = new SucceedDialog.Builder(mContext);
                                    builder_Info.setMessage(getString(R.string.sent_successfully));
                                    builder_Info.create().show();
                                    // Handler() binds to the current thread's looper; Volley calls
                                    // response listeners on the main thread, so the delayed
                                    // runnable also runs there and can dismiss the dialog and
                                    // finish the activity.
                                    final Handler h1 = new Handler();
                                    final Runnable r1 = new Runnable() {
                                        @Override
                                        public void run() {
                                            builder_Info.dismissDialog();
                                            finish();
                                        }
                                    };
                                    // After 1000 ms the dialog is dismissed and the page closes,
                                    // which leaves the message on screen for one second.
                                    h1.postDelayed(r1, 1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }else if(jsonObject.getString("errcode").equals("2000")){ // 过期提示重新登录
                                if(!holderView.isAlert){
                                    holderView.isAlert = true;
                                    cm.confirmAlertEixtLogin(mActivity,getString(R.string.exit_out),getString(R.string.smartqdok));
                                }
                            }
                        }catch (JSONException e){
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
                // 获取Map
                Map<String, String> params = NetworkRequests.creatParameter("del_friend");
                // 好友id
                params.put("friend_auth_id",holderView.auth_id);
                return params;
            }
        };

        // 把这个StringRequest对象添加至RequestQueue里面
        requestQueue.add(stringRequest);
    }

    /**
     * 删除好友提示
     */
    private void alertDialog(){

        // Builds the delete confirmation; any exception while building or showing the dialog is
        // only printed.
        try {

            CancelBottomButtonDialog.Builder builder = new CancelBottomButtonDialog.Builder(mContext);

            builder.setMessage(getString(R.string.delete_friends_alert));
            builder.setConfirmPositiveButton(getString(R.string.delete_friends), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // The deletion request is queued before the dialog closes; its outcome arrives
                    // later in deleteFriend's listener.
                    deleteFriend();
                    dialog.dismiss();

                }
            });
            builder.setCancelPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();

        }catch (Exception e){

            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the page returns to the foreground, for example after
        // FriendRemarkInput closes, so the profile, remark and device icons are fetched again each
        // time.
        getFriendInfo();
    }

}
