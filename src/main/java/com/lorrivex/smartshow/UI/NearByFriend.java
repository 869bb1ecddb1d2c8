/*
 * Shows a paged list of nearby users with pull-to-refresh and load-more. A refresh waits two
 * seconds and posts the device location through upLoadLocation. Only when that succeeds does it
 * call loadNearByFriends, which replaces the list. A load-more waits two seconds and calls
 * loadMoreFriends, which appends to the list. Both list requests send holderView.pageSize as the
 * first value of a "limit" pair with 15, so the listeners and callbacks move pageSize before and
 * after each request. Tapping a row opens FriendsDetails with that row's auth_id, and MyAdapter
 * renders whichever list holderView.mdata currently refers to.
 */
package com.lorrivex.smartshow.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.lorrivex.smartshow.BaseApplication;
import com.lorrivex.smartshow.ImageLoader.CircleImageView;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.NearByFriendM;
import com.lorrivex.smartshow.utils.NetworkRequests;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 附近乘客
 * 获取朋友信息（姓名，头像，距离千米），可点击，下拉刷新
 */
public class NearByFriend extends BaseActivity {

    private static String TAG = NearByFriend.class.getSimpleName();

    /**
     * State shared by the listeners, the network callbacks and the adapter.
     */
    private HolderView holderView = new HolderView();
    private class HolderView {
        private int pageId = -1;
        private ZrcListView listView;
        private LayoutInflater mInflater;
        private MyAdapter adapter;
        private Handler handler;
        /**
         * loadNearByFriends replaces this list and loadMoreFriends appends to it. The adapter and
         * the row click handler both index into it by position.
         */
        private List<NearByFriendM> mdata = new ArrayList<>();
        /**
         * Starts at 1 and is reset to 1 by every refresh. Each load-more raises it by 1, and a
         * failed load-more lowers it again.
         */
        private int pageSize = 1;
        /**
         * Once true, later "2000" errcodes from any of the three requests open no further dialog
         * for this instance.
         */
        private boolean isAlert = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        holderView.mInflater = LayoutInflater.from(this);
        getActivityView(R.layout.smart_near_by_friend, getString(R.string.fans_nearby), true, getString(R.string.add_friendst), false);
        setContentView(mView);

        initView();
    }

    private void initView() {
        holderView.listView = (ZrcListView) findViewById(R.id.zListView);
        // Created inside onCreate, so it is bound to the main thread's looper and the delayed
        // runnables run there.
        holderView.handler = new Handler();
        initListView();
    }

    private void initListView(){
        // 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(R.color.black);
        header.setCircleColor(R.color.black);
        holderView.listView.setHeadable(header);
        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(R.color.black);
        holderView.listView.setFootable(footer);

        // 设置列表项出现动画（可选）
        holderView.listView.setItemAnimForTopIn(R.anim.topitem_in);
        holderView.listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

        // 下拉刷新事件回调（可选）
        holderView.listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Paging restarts with every refresh, so the next load-more asks for page 2.
                holderView.pageSize = 1;
                refresh();
            }
        });

        // 加载更多事件回调（可选）
        holderView.listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // The value is raised before the request so that getParams sends the new page, and
                // loadMoreFriends undoes it on failure. Starting from 1, a load-more sends [2,15].
                // After a network error the value is back at 1, so the next attempt asks for page
                // 2 again.
                holderView.pageSize = holderView.pageSize + 1;
                loadMore();
            }
        });

        // 点击事件回调（可选）
        holderView.listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, FriendsDetails.class);
                // The position indexes mdata directly, so a row's data must sit at the same index
                // as in the adapter.
                intent.putExtra("auth_id", holderView.mdata.get(position).getAuth_id());
                intent.putExtra("fback_msg", NearByFriend.this.getString(R.string.fans_nearby));
                startActivity(intent);
            }
        });

        // 开始加载首页数据
        holderView.adapter = new MyAdapter();
        holderView.listView.setAdapter(holderView.adapter);
        // The adapter is attached before any data arrives, so getCount returns 0 until the first
        // list response.
        holderView.listView.refresh(); // 主动下拉刷新
    }


    /**
     * 刷新
     */
    private void refresh() {
        // 延迟后请求网络
        holderView.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nearby friends are fetched only after the location upload reports success. If
                // the upload fails, the list keeps its current state and the refresh is marked failed.
                upLoadLocation(); // 先上报位置，成功后拉取附近朋友
            }
        }, 2000);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // 延迟后请求网络
        holderView.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFriends();
            }
        }, 2000);
    }

    /**
     * 上报当前位置
     */
    private void upLoadLocation() {
        // Uses the same set_user_info endpoint as the name screen, but sends coordinates instead.
        // Each non-success path calls setRefreshFail: a non-success errmsg, unparsable JSON and a
        // network error. The refresh is therefore closed here whenever loadNearByFriends is not
        // reached.
        String httpurl = BaseApplication.getCupUrl("Home/User/set_user_info");
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("errmsg").equals("success")) {
                                loadNearByFriends(); // 拉取附近紧邻
                            } else {
                                holderView.listView.setRefreshFail();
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
                            holderView.listView.setRefreshFail();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                holderView.listView.setRefreshFail();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = NetworkRequests.creatParameter("set_user_info");
                // The coordinates are concatenated in as JSON string values. A lontitude of 12.5
                // and a latitude of 34.25 give {"longitude":"12.5","latitude":"34.25"}. Both are
                // read when Volley builds the body.
                String user_info = "{\"longitude\":\"" + BaseApplication.lontitude + "\",\"latitude\":\"" + BaseApplication.latitude + "\"}";
                params.put("user_info", user_info);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * 附近乘客
     */
    private void loadNearByFriends() {
        // Loads the list after a refresh. On success it replaces mdata with the parsed rows, ends
        // the refresh and calls startLoadMore. A load-more turned off by an earlier failure is
        // therefore enabled again after each successful refresh. Every failure path calls
        // setRefreshFail.
        String httpurl = BaseApplication.getCupUrl("Home/Friends/get_arround_friend");
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("errmsg").equals("success")) { // 成功
                                // The list is replaced rather than cleared, so rows from earlier
                                // pages are dropped. The adapter sees the new list because it
                                // reads holderView.mdata on every call.
                                holderView.mdata = new ArrayList<NearByFriendM>();

                                JSONArray jsonArray = jsonObject.getJSONArray("frend_list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                    NearByFriendM nearByFriendM = new NearByFriendM();
                                    nearByFriendM.setFriend_name(jsonObject1.getString("nick_name"));
                                    // The distance text gets a unit suffix, so "1.5" is shown as
                                    // "1.5 km".
                                    nearByFriendM.setFriend_km(jsonObject1.getString("distance") + " km");
                                    nearByFriendM.setFriend_img_url(jsonObject1.getString("picture_url"));
                                    nearByFriendM.setAuth_id(jsonObject1.getString("auth_id"));
                                    holderView.mdata.add(nearByFriendM);
                                }
                                holderView.adapter.notifyDataSetChanged();
                                holderView.listView.setRefreshSuccess(getString(R.string.jiazaichengg)); // 通知加载成功
                                holderView.listView.startLoadMore(); // 开启LoadingMore功能
                            } else {
                                holderView.listView.setRefreshFail();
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
                            holderView.listView.setRefreshFail();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                holderView.listView.setRefreshFail();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = NetworkRequests.creatParameter("get_arround_friend");

                // Right after a refresh this is {"limit":[1,15]}. The second value is always 15.
                String item = "{\"limit\":[" + holderView.pageSize + ",15]}";
                params.put("item", item);

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 加载附近乘客更多
     */
    private void loadMoreFriends() {
        // Fetches the next page and appends its rows to mdata, then calls setLoadMoreSuccess. A
        // non-success errmsg or a network error lowers pageSize by one and calls stopLoadMore.
        // Load-more then stays off until a successful refresh calls startLoadMore. An errcode of
        // "2000" also opens the dialog once.
        String httpurl = BaseApplication.getCupUrl("Home/Friends/get_arround_friend");
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("errmsg").equals("success")) { // 操作成功
                                JSONArray jsonArray = jsonObject.getJSONArray("frend_list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                    NearByFriendM nearByFriendM = new NearByFriendM();
                                    nearByFriendM.setFriend_name(jsonObject1.getString("nick_name"));
                                    nearByFriendM.setFriend_km(jsonObject1.getString("distance") + " km");
                                    nearByFriendM.setFriend_img_url(jsonObject1.getString("picture_url"));
                                    nearByFriendM.setAuth_id(jsonObject1.getString("auth_id"));
                                    holderView.mdata.add(nearByFriendM);
                                }
                                // Logs the running total after appending, so 15 existing rows plus
                                // 12 new ones logs 27.
                                Log.e(TAG, holderView.mdata.size() + "");
                                holderView.adapter.notifyDataSetChanged();
                                holderView.listView.setLoadMoreSuccess(); // 通知
                            } else {
                                String errcode = jsonObject.getString("errcode");
                                if (errcode.equals("2000")) {
                                    holderView.listView.stopLoadMore(); /// 停止LoadingMore功能
                                    // Undoes the increment made in the load-more listener, so the
                                    // next attempt asks for the same page.
                                    holderView.pageSize = holderView.pageSize - 1;
                                    if (!holderView.isAlert) {
                                        holderView.isAlert = true;
                                        cm.confirmAlertEixtLogin(mActivity, getString(R.string.exit_out), getString(R.string.smartqdok));
                                    }
                                } else {
                                    holderView.pageSize = holderView.pageSize - 1;
                                    holderView.listView.stopLoadMore(); // 停止LoadingMore功能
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
                // Network errors undo the page increment in the same way as error replies.
                holderView.pageSize = holderView.pageSize - 1;
                holderView.listView.stopLoadMore(); // 停止LoadingMore功能
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = NetworkRequests.creatParameter("get_arround_friend");

                String item = "{\"limit\":[" + holderView.pageSize + ",15]}";
                params.put("item", item);

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Reads holderView.mdata on every call instead of keeping its own reference. This lets the
     * replacement made in loadNearByFriends show up after notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // mdata is initialised non-null and only ever reassigned to new lists, so in practice
            // this returns its size.
            return (holderView.mdata == null) ? 0 : holderView.mdata.size();
        }

        @Override
        public NearByFriendM getItem(int position) {
            return holderView.mdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids do not follow a user across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final NearByFriendM item = holderView.mdata.get(position);

            ViewHolders holders;
            // Inflates the layout and looks up the child views only for new rows, caching them in
            // the tag. Recycled rows skip both steps.
            if (convertView == null) {
                convertView = holderView.mInflater.inflate(R.layout.smart_near_by_friend_item, null);

                holders = new ViewHolders();
                holders.smart_smart_near_by_friend_name = (TextView) convertView.findViewById(R.id.smart_smart_near_by_friend_name);
                holders.smart_near_by_friend_km = (TextView) convertView.findViewById(R.id.smart_near_by_friend_km);
                holders.smart_near_by_friend_img = (CircleImageView) convertView.findViewById(R.id.smart_near_by_friend_img);
                convertView.setTag(holders);
            } else {
                holders = (ViewHolders) convertView.getTag();
            }

            holders.smart_smart_near_by_friend_name.setText(item.getFriend_name());
            holders.smart_near_by_friend_km.setText(item.getFriend_km());
            // The avatar is loaded on every bind, so a recycled row shows the current item's image
            // instead of the previous one. A failed load falls back to smart_me_head.
            Glide.with(mContext).
                    load(item.getFriend_img_url()).
                    error(R.mipmap.smart_me_head).
                    centerCrop().
                    crossFade().
                    into(holders.smart_near_by_friend_img);

            return convertView;
        }

        /**
         * Caches a row's three child views so getView does not search the layout again.
         */
        public final class ViewHolders {
            public CircleImageView smart_near_by_friend_img;
            public TextView smart_smart_near_by_friend_name;
            public TextView smart_near_by_friend_km;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

}
