/*
 * Shows incoming friend requests and lets the user accept or refuse them. onStart calls
 * getNewFriendList, which posts get_new_friend and builds a new list and a new
 * NewFriendListAdapter from the reply. The activity implements NewFriendHandle and stores itself
 * in the static newFriendHandle during onCreate, so code with no reference to it can call
 * refuseOrAgree. refuseOrAgree forwards to handleFriend, which posts the decision and reloads the
 * list on success. A shared isAlert flag limits the "2000" errcode dialog to one per instance.
 */
package com.lorrivex.smartshow.UI;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorrivex.smartshow.BaseApplication;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.listAdapter.NewFriendHandle;
import com.lorrivex.smartshow.listAdapter.NewFriendListAdapter;
import com.lorrivex.smartshow.model.NewFriend;
import com.lorrivex.smartshow.utils.NetworkRequests;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新朋友列表
 */
public class NewFriends extends BaseActivity implements NewFriendHandle {

    private static String TAG = NewFriends.class.getSimpleName();
    /**
     * Overwritten by every onCreate, so it refers to the most recently created NewFriends.
     */
    public static NewFriendHandle newFriendHandle;

    private HolderView holderView = new HolderView();
    private class HolderView {
        private ListView listView;
        /**
         * Null until the first list reply, then replaced by a new list on each reply.
         */
        private List<NewFriend> newFriendList = null;
        private NewFriendListAdapter newFriendListAdapter = null;
        /**
         * Once set, later "2000" errcodes from either request open no further dialog.
         */
        private boolean isAlert = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivityView(R.layout.smart_new_friend, getString(R.string.new_friends), true, getString(R.string.friends), false);
        setContentView(mView);

        // Set in onCreate, before onStart triggers the first load, so the handle exists by the
        // time any rows are shown.
        newFriendHandle = this; // 初始化回调
        initView();
    }

    private void initView() {
        // No adapter is set here. The list stays empty until getNewFriendList installs one.
        holderView.listView = (ListView) findViewById(R.id.list);
    }


    /**
     * 处理新朋友请求
     * @param type 同意或者拒绝
     */
    @Override
    public void refuseOrAgree(final String friend_auth_id, final String type) {
        // type is passed on unchanged and sent as the "operation" parameter.
        handleFriend(friend_auth_id, type);
    }


    /**
     * 获取新朋友列表
     */
    private void getNewFriendList() {
        // Requests the pending friend requests and rebuilds the list view's adapter from the
        // reply.
        String httpurl = BaseApplication.getCupUrl("Home/Friends/get_new_friend");
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // The new list is created before errmsg is checked. A non-success
                            // reply therefore still installs an adapter over an empty list and
                            // clears the rows shown before.
                            holderView.newFriendList = new ArrayList<NewFriend>();
                            if (jsonObject.getString("errmsg").equals("success")) { // 操作成功
                                // This is a substring test on the raw reply text, not a key
                                // lookup. If it matches but "new_friend" is not an array,
                                // getJSONArray throws and the catch leaves the previous adapter in
                                // place.
                                if (response.contains("new_friend")) { // 有新朋友
                                    JSONArray jsonArray = jsonObject.getJSONArray("new_friend");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Reuses jsonObject for each array element. Nothing after
                                        // the loop reads the top-level object, because the errcode
                                        // branch only runs when errmsg is not "success".
                                        jsonObject = (JSONObject) jsonArray.get(i);
                                        NewFriend newFriend = new NewFriend();
                                        newFriend.setNick_name(jsonObject.getString("nick_name"));
                                        newFriend.setAuth_id(jsonObject.getString("auth_id"));
                                        newFriend.setPicture_url(jsonObject.getString("picture_url"));
                                        newFriend.setFriend_type(jsonObject.getString("friend_type"));
                                        holderView.newFriendList.add(newFriend);
                                    }
                                }
                            } else {
                                String errcode = jsonObject.getString("errcode");
                                if (errcode.equals("2000")) {
                                    if (!holderView.isAlert) {
                                        holderView.isAlert = true;
                                        cm.confirmAlertEixtLogin(mActivity, getString(R.string.exit_out), getString(R.string.smartqdok));
                                    }
                                }
                            }

                            // A new adapter is built on every reply instead of updating the
                            // existing one.
                            holderView.newFriendListAdapter = new NewFriendListAdapter(mContext, holderView.newFriendList);
                            holderView.listView.setAdapter(holderView.newFriendListAdapter);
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
                // Sends only the parameters from creatParameter and nothing else.
                Map<String, String> params = NetworkRequests.creatParameter("get_new_friend");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 处理加好友请求
     * @param friend_auth_id 请求用户的auth id
     * @param type 同意或者拒绝
     */
    private void handleFriend(String friend_auth_id, String type) {
        // Posts the accept-or-refuse decision. On success it calls cm.succeedInfo and then
        // getNewFriendList to reload the requests from the server. Failures do not reload the
        // list, and only errcode "2000" gets a dialog.
        String httpurl = BaseApplication.getCupUrl("Home/Friends/accept_or_refuse_friend");
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("errmsg").equals("success")) {
                                cm.succeedInfo(mContext, getString(R.string.sent_successfully));

                                getNewFriendList(); // 刷新列表
                            } else {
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
                Map<String, String> params = NetworkRequests.creatParameter("accept_or_refuse_friend");
                params.put("friend_auth_id", friend_auth_id);
                params.put("operation", type);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Reloads each time the screen becomes visible, including on return from another screen.
        getNewFriendList();
    }

}
