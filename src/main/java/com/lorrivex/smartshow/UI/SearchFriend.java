/*
 * Lets the user search for friends by the text typed into one field and shows the matches in a
 * list. Pressing the keyboard's search action hides the keyboard and calls searchFriend, which
 * posts the text to the server. The response handler rebuilds friendList, shows or hides the
 * empty-result label, and then calls initListView to bind a fresh adapter. Tapping a row opens
 * FriendsDetails for that friend's auth_id. All views, the result list and the alert flag live in
 * one HolderView instance that these callbacks share.
 */
package com.lorrivex.smartshow.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorrivex.smartshow.BaseApplication;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.adapter.SearchFriendAdapter;
import com.lorrivex.smartshow.model.Friend;
import com.lorrivex.smartshow.utils.NetworkRequests;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriend extends BaseActivity {
    private static String TAG = "SearchFriend";
    private HolderView holderView = new HolderView();
    /**
     * Holds the screen's views and state. friendList stays null until the first response and is
     * replaced by a new list on every response.
     */
    private class HolderView{
        private EditText smart_search_friend_user_phone;
        private TextView smart_no_have_near_by_friend;
        private ListView lv;
        private TextView smart_search_friend_cancel;
        private SearchFriendAdapter searchFriendAdapter;
        List<Friend> friendList = null;
        /**
         * Set on the first "2000" error code and never cleared, so the exit-login dialog appears
         * at most once for each instance of this screen.
         */
        private boolean isAlert = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityView(R.layout.smart_search_friend);
        setContentView(mView);
        // Only the search field, the empty-result label and the cancel button are bound here; the
        // list view is bound later, by initListView, after results arrive.
        initView();

    }

    private void initView() {
        try {
            holderView.smart_search_friend_user_phone = cm.findEditText(R.id.smart_search_friend_user_phone);
            holderView.smart_search_friend_user_phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the search action is consumed by returning true; any other action
                    // returns false so its default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager) holderView.smart_search_friend_user_phone.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        searchFriend();
                        return true;
                    }
                    return false;
                }
            });
            holderView.smart_no_have_near_by_friend = cm.findTextView(R.id.smart_no_have_near_by_friend);
            holderView.smart_search_friend_cancel = cm.findTextView(R.id.smart_search_friend_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs after each response. It creates a new adapter over the current friendList and sets the
     * click listener again, so the list shows the latest result set. The tapped position indexes
     * friendList directly, which matches the rows because the adapter was built on that same list.
     */
    private void initListView() {
        try {
            holderView.lv = (ListView) findViewById(R.id.smart_search_friend_list_view);
            holderView.searchFriendAdapter = new SearchFriendAdapter(mContext, holderView.friendList);
            holderView.lv.setAdapter(holderView.searchFriendAdapter);
            holderView.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.v("MyListViewBase", "你点击了ListView条目" + position);//在LogCat中输出信息
                    Intent intent = new Intent(mActivity,FriendsDetails.class);
                    // Only the friend's auth_id is passed on, under the extra key "auth_id".
                    intent.putExtra("auth_id",holderView.friendList.get(position).getAuth_id());
                    startActivity(intent);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void searchFriend() {
        BaseApplication baseApplication = BaseApplication.getInstance();
        String httpurl = baseApplication.getCupUrl("Home/Friends/search_friend");
        // Every search goes to the app's one request queue.
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // A new list is made before the status checks, so an error reply or an
                            // empty item array leaves an empty list instead of the previous
                            // results.
                            holderView.friendList = new ArrayList<>();
                            // There are three outcomes: errmsg "success" fills the list, errcode
                            // "2000" shows the exit-login confirm, and anything else shows the
                            // no-friends label. If errmsg is not "success" and the body has no
                            // errcode, getString throws. The catch swallows it and initListView is
                            // skipped, so the old adapter stays.
                            if (json.getString("errmsg").equals("success")) {
                                holderView.smart_no_have_near_by_friend.setVisibility(View.GONE);
                                JSONArray jsonArray = json.getJSONArray("item");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // The json variable is reused for each item, but the outer
                                    // if/else chain has already been decided. Each item needs
                                    // nick_name, picture_url and auth_id. If one is missing,
                                    // getString throws, the remaining items are dropped and the
                                    // list is not rebound.
                                    json = (JSONObject) jsonArray.get(i);
                                    Friend friend = new Friend();
                                    friend.setNick_name(json.getString("nick_name"));
                                    friend.setPicture_url(json.getString("picture_url"));
                                    friend.setAuth_id(json.getString("auth_id"));
                                    holderView.friendList.add(friend);
                                }
                            }else if (json.getString("errcode").equals("2000")){
                                if (!holderView.isAlert) {
                                    holderView.isAlert = true;
                                    cm.confirmAlertEixtLogin(mActivity, getString(R.string.exit_out), getString(R.string.smartqdok));
                                }
                            }else{
                                holderView.smart_no_have_near_by_friend.setVisibility(View.VISIBLE);
                            }
                            // Runs for all three outcomes, so a "2000" error or a no-result reply
                            // binds an empty list.
                            initListView();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only logged; the list and the label keep their
                        // current state.
                        Log.e(TAG, error.getMessage(), error);
                    }

                }
        ) {
            protected Map<String, String> getParams() {
                // Base parameters come from NetworkRequests for the search_friend action, and
                // search_text is added to them. Volley calls getParams when it builds the request
                // body, so the field's text is read at that moment.
                Map<String, String> parameters = NetworkRequests.creatParameter("search_friend");
                parameters.put("search_text", "" +
                        holderView.smart_search_friend_user_phone.getText().toString());
                return parameters;
            }
        };
        requestQueue.add(stringRequest);
    }

}
