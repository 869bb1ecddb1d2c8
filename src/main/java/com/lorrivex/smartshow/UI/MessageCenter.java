/*
 * Shows a chat-style message screen backed by a local message table. On creation it reads the
 * newest endD rows through DBManager and turns them into display copies, where a row shows a time
 * label only when it differs from the previous row's label. It binds these rows to the list and
 * then posts get_messages with the last row's sync value; the reply is stored, and the list is
 * re-read and bound again. Pulling the list down widens the window by 15 and re-reads in an
 * AsyncTask. Sending shows the typed text at once and posts it; a successful reply is stored and
 * runs the same read-then-fetch path, all sharing the HolderView state.
 */
package com.lorrivex.smartshow.UI;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorrivex.smartshow.BaseApplication;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.chat.ChatMsgEntity;
import com.lorrivex.smartshow.chat.ChatMsgViewAdapter;
import com.lorrivex.smartshow.chat.MyListView;
import com.lorrivex.smartshow.sqlite.DBManager;
import com.lorrivex.smartshow.utils.CommonUitls;
import com.lorrivex.smartshow.utils.DateUtils;
import com.lorrivex.smartshow.utils.MessageBack;
import com.lorrivex.smartshow.utils.NetworkRequests;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心界面
 */
public class MessageCenter extends BaseActivity implements MessageBack{

    private static String TAG = "MessageCenter";
    private HolderView holderView = new HolderView();
    /**
     * Set to this instance in onCreate, so code holding only the static field can call
     * refreshMessge on the screen currently created.
     */
    public static MessageBack messageBack;
    /**
     * Groups the list data, views and paging state shared by the request callbacks, the pull-down
     * task and send.
     */
    private class HolderView {
        private boolean flag = false;
        /**
         * The rows the adapter shows; each reload replaces the whole list object, which is why the
         * code builds a new adapter after a reload instead of only notifying the old one.
         */
        private List<ChatMsgEntity> mDataArrays = new ArrayList<>();
        private ChatMsgViewAdapter mAdapter;
        /**
         * Becomes true the first time errcode 2000 opens the logout dialog, so later replies with
         * that code in either request do not open it again for this instance.
         */
        private boolean isAlert = false;
        private MyListView mListView;
        private Button mBtnSend;
        private EditText mEditTextContent;
        /**
         * Sync value of the last locally stored row, sent as the "sync" parameter of get_messages;
         * reset to empty when the table returns no rows.
         */
        private String sync = "";
        /**
         * Number of rows asked from queryChatMsg; it starts at 15 and each pull-down adds 15, so
         * 15 becomes 30 and then 45, unless the wider query returns nothing.
         */
        private int endD = 15;
        /**
         * Set true before the reload that follows a send reply and set false when a get_messages
         * reply binds the list.
         */
        private boolean isOnLoad = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds mView from the layout, title and back label; it must run before
        // setContentView(mView) and before any findViewById.
        getActivityView(R.layout.smart_message_center, getString(R.string.news),true, getString(R.string.friends), false);
        setContentView(mView);
        // Must come before queryTheCursor, which sets an adapter on mListView and would fail if
        // the view were not yet found.
        initView();
        queryTheCursor();
        // Set on creation and cleared in onPause.
        BaseApplication.whichFrame = "MessageCenter";
        messageBack=this;
        BaseApplication.isOnMaind = true;
    }

    /**
     * 初始化view
     */
    private void initView() {
        holderView.mListView = (MyListView) findViewById(R.id.listview);
        // 设置拖动监听
        holderView.mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new AsyncTask<Void, Void, Void>() {
                    protected Void doInBackground(Void... params) {
                        try {
                            // Waits one second before querying, and an interrupted sleep is only
                            // logged, so the reload still happens.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        holderView. endD = holderView.endD + 15;
                        holderView.mDataArrays = new ArrayList<>();
                        holderView.mDataArrays = DBManager.queryChatMsg(mContext, holderView. endD);
                        // An empty result undoes the widening, so a window of 30 that returns
                        // nothing goes back to 15, and the next pull asks for 30 again.
                        if (holderView.mDataArrays.size() == 0) {
                            holderView. endD = holderView. endD - 15;
                        }
                        // Builds a display copy of each row, keeping every field except date,
                        // which is replaced by a chat-time label.
                        List<ChatMsgEntity> newDate = new ArrayList<>();
                        for (int j = 0; j < holderView.mDataArrays.size(); j++) {
                            ChatMsgEntity chm = new ChatMsgEntity();

                            String dy = DateUtils.getChatTime(Long.parseLong(holderView.mDataArrays.get(j).getDate()));
                            chm.set_id(holderView.mDataArrays.get(j).get_id());
                            chm.setDate(holderView.mDataArrays.get(j).getDate());
                            chm.setDateTime(holderView.mDataArrays.get(j).getDateTime());
                            chm.setMsg_type(holderView.mDataArrays.get(j).getMsg_type());
                            chm.setFrom_to(holderView.mDataArrays.get(j).getFrom_to());
                            chm.setText_content(holderView.mDataArrays.get(j).getText_content());
                            chm.setTitle(holderView.mDataArrays.get(j).getTitle());
                            chm.setLink_url(holderView.mDataArrays.get(j).getLink_url());
                            chm.setPicture_url(holderView.mDataArrays.get(j).getPicture_url());
                            chm.setSync(holderView.mDataArrays.get(j).getSync());
                            // The first row always gets its label. A later row gets an empty date
                            // when its label equals the label computed from the previous source
                            // row, so two messages whose getChatTime labels match show the label
                            // once.
                            if (j > 0) {
                                if (DateUtils.getChatTime(Long.parseLong(holderView.mDataArrays.get(j - 1).getDate())).equals(dy)) {
                                    chm.setDate("");
                                } else {
                                    chm.setDate(dy);
                                }
                            } else {
                                chm.setDate(dy);
                            }
                            newDate.add(chm);

                        }
                        holderView.mDataArrays = newDate;
                        Log.e("刷新后添加的内容", "刷新后添加的内容");
                        return null;


                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // The old adapter is notified first; then a new adapter is created on the
                        // list produced in doInBackground, because that list is a new object.
                        if (holderView.mAdapter != null) {
                            holderView.mAdapter.notifyDataSetChanged();
                        }
                        // Ends the header's refreshing state before the list is bound again.
                        holderView.mListView.onRefreshComplete();
                        holderView.mAdapter = new ChatMsgViewAdapter(mContext, holderView.mDataArrays);
                        holderView.mListView.setAdapter(holderView.mAdapter);
                    }

                }.execute((Void[]) null);

            }
        });
        holderView.mBtnSend = cm.findButton(R.id.btn_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        holderView.mEditTextContent = cm.findEditText(R.id.et_sendmessage);
    }

    /**
     * 刷新消息
     */
    @Override
    public void refreshMessge() {
        // Re-runs the local read and the server fetch, so the list and sync value are rebuilt from
        // the table.
        queryTheCursor();
    }

    /**
     * 发送数据
     */
    private void send() {
        String contString = holderView.mEditTextContent.getText().toString();
        // Empty input does nothing; any text with at least one character, spaces included, is
        // posted and shown.
        if (contString.length() > 0) {
            // The post is queued before the local row is added, and its reply arrives later
            // through the Volley listener.
            sentMsgToSevice(contString);
            ChatMsgEntity entity = new ChatMsgEntity();
            // This row keeps the raw getTimeS value as its date, because it does not pass through
            // the labelling loop until the next reload.
            entity.setDate(CommonUitls.getTimeS());
            // from_to 0 and msg_type 2 are the values the reply parsing gives to messages whose
            // from_to is not "system".
            entity.setFrom_to(0);
            entity.setMsg_type(2);
            entity.setText_content(contString);
            holderView.mDataArrays.add(entity);
            // The adapter is still null when the first local read found no rows, so it is created
            // here on the current list.
            if (holderView.mAdapter == null) {
                holderView.mAdapter = new ChatMsgViewAdapter(mContext, holderView.mDataArrays);
                holderView.mListView.setAdapter(holderView.mAdapter);
            } else {
                holderView.mAdapter.notifyDataSetChanged();
            }
            holderView.mEditTextContent.setText("");
            // Scrolls to the row just added.
            holderView.mListView.setSelection(holderView.mListView.getCount() - 1);
        }

    }

    /**
     * 获取消息列表
     */
    private void getMessageList() {
        BaseApplication.getInstance();
        // getCupUrl turns the endpoint path into the full request URL.
        String httpurl = BaseApplication.getCupUrl("Home/Message/get_messages");
        // The request goes to the app's one Volley queue.
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response -> " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Only a reply whose errmsg is "success" is parsed; other replies skip
                    // straight to binding the current list.
                    if (jsonObject.getString("errmsg").equals("success")) {
                        ChatMsgEntity entity;
                        List<ChatMsgEntity> chatMsgEntityList = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("message_list"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

                            entity = new ChatMsgEntity();
                            // The raw time_stamp string is stored as date, and the labelling loop
                            // later parses it with Long.parseLong, so it has to be numeric.
                            entity.setDate(jsonObject1.getString("time_stamp"));
                            // Maps the server fields to list types: "text" from "system" gives 0,
                            // "image_text" from "system" gives 1, and anything else gives 2. For
                            // example, "text" from "user" gives type 2 and from_to 0.
                            if (jsonObject1.getString("msg_type").equals("text") && jsonObject1.getString("from_to").equals("system")) {
                                entity.setMsg_type(0);
                            } else if (jsonObject1.getString("msg_type").equals("image_text") && jsonObject1.getString("from_to").equals("system")) {
                                entity.setMsg_type(1);
                            } else {
                                entity.setMsg_type(2);
                            }
                            if (jsonObject1.getString("from_to").equals("system")) {
                                entity.setFrom_to(1);
                            } else {
                                entity.setFrom_to(0);
                            }
                            entity.setText_content(jsonObject1.getString("text_content"));
                            entity.setTitle(jsonObject1.getString("title"));
                            entity.setLink_url(jsonObject1.getString("link_url"));
                            entity.setPicture_url(jsonObject1.getString("picture_url"));
                            entity.setSync(jsonObject1.getString("sync"));
                            entity.setDateTime(DateUtils.formatDate(jsonObject1.getLong("time_stamp")));
                            chatMsgEntityList.add(entity);
                        }
                        //插入消息
                        DBManager.addChat(mContext, chatMsgEntityList);
                        holderView.mDataArrays = new ArrayList<ChatMsgEntity>();
                        holderView.mDataArrays = DBManager.queryChatMsg(mContext, holderView. endD);
                        List<ChatMsgEntity> newDate = new ArrayList<>();
                        for (int j = 0; j < holderView.mDataArrays.size(); j++) {
                            ChatMsgEntity chm = new ChatMsgEntity();
                            String dy = DateUtils.getChatTime(Long.parseLong(holderView.mDataArrays.get(j).getDate()));
                            chm.set_id(holderView.mDataArrays.get(j).get_id());
                            chm.setDate(holderView.mDataArrays.get(j).getDate());
                            chm.setDateTime(holderView.mDataArrays.get(j).getDateTime());
                            chm.setMsg_type(holderView.mDataArrays.get(j).getMsg_type());
                            chm.setFrom_to(holderView.mDataArrays.get(j).getFrom_to());
                            chm.setText_content(holderView.mDataArrays.get(j).getText_content());
                            chm.setTitle(holderView.mDataArrays.get(j).getTitle());
                            chm.setLink_url(holderView.mDataArrays.get(j).getLink_url());
                            chm.setPicture_url(holderView.mDataArrays.get(j).getPicture_url());
                            chm.setSync(holderView.mDataArrays.get(j).getSync());
                            if (j > 0) {
                                if (DateUtils.getChatTime(Long.parseLong(holderView.mDataArrays.get(j - 1).getDate())).equals(dy)) {
                                    chm.setDate("");
                                } else {
                                    chm.setDate(dy);
                                }
                            } else {
                                chm.setDate(dy);
                            }
                            newDate.add(chm);
                        }
                        holderView.mDataArrays = newDate;
                    } else if (jsonObject.getString("errcode").equals("2000") && !holderView.isAlert) {
                        holderView.isAlert = true;
                        cm.confirmAlertEixtLogin(mActivity, getString(R.string.exit_out), getString(R.string.smartqdok));
                    }
                    // The reply replaces mDataArrays, so the list is bound to the new one, also
                    // when a send triggered this reload, whose flag is cleared here.
                    holderView.isOnLoad = false;
                    // Reached on the success path and the non-success paths alike; a JSONException
                    // skips it, leaving the list as queryTheCursor bound it.
                    holderView.mAdapter = new ChatMsgViewAdapter(mContext, holderView.mDataArrays);
                    holderView.mListView.setAdapter(holderView.mAdapter);
                    // Scrolls to the newest row after binding.
                    holderView.mListView.setSelection(holderView.mDataArrays.size() - 1);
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
                // creatParameter supplies the base parameters for this action, and the sync value
                // read from the last stored row is added to them.
                Map<String, String> params = NetworkRequests.creatParameter("get_messages");
                params.put("sync", holderView.sync);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 查询本地消息并向服务器请求新消息
     */
    public void queryTheCursor() {
        // Any exception in the read or labelling, such as a non-numeric date reaching
        // Long.parseLong, is logged, and then getMessageList is not called.
        try {
            List<ChatMsgEntity> newDate = new ArrayList<>();
            holderView.mDataArrays = new ArrayList<ChatMsgEntity>();
            // Reads at most endD rows; the labelling below compares each row only with the one
            // read just before it.
            holderView.mDataArrays = DBManager.queryChatMsg(mContext, holderView.endD);
            for (int j = 0; j < holderView.mDataArrays.size(); j++) {
                ChatMsgEntity chm = new ChatMsgEntity();
                String dy = DateUtils.getChatTime(Long.parseLong(holderView.mDataArrays.get(j).getDate()));
                chm.set_id(holderView.mDataArrays.get(j).get_id());
                chm.setDate(holderView.mDataArrays.get(j).getDate());
                chm.setDateTime(holderView.mDataArrays.get(j).getDateTime());
                chm.setMsg_type(holderView.mDataArrays.get(j).getMsg_type());
                chm.setFrom_to(holderView.mDataArrays.get(j).getFrom_to());
                chm.setText_content(holderView.mDataArrays.get(j).getText_content());
                chm.setTitle(holderView.mDataArrays.get(j).getTitle());
                chm.setLink_url(holderView.mDataArrays.get(j).getLink_url());
                chm.setPicture_url(holderView.mDataArrays.get(j).getPicture_url());
                chm.setSync(holderView.mDataArrays.get(j).getSync());
                if (j > 0) {
                    if (DateUtils.getChatTime(Long.parseLong(holderView.mDataArrays.get(j - 1).getDate())).equals(dy)) {
                        chm.setDate("");
                    } else {
                        chm.setDate(dy);
                    }
                } else {
                    chm.setDate(dy);
                }
                newDate.add(chm);
            }
            holderView.mDataArrays = newDate;
            Log.e(TAG, holderView.mDataArrays.size()+ "");
            // 首先显示 本地的消息
            if (holderView.mDataArrays.size() > 0) {
                // The last row's sync value marks where the server should continue from.
                holderView.sync = holderView.mDataArrays.get(holderView.mDataArrays.size() - 1).getSync();
                holderView.mAdapter = new ChatMsgViewAdapter(mContext, holderView.mDataArrays);
                holderView.mListView.setAdapter(holderView.mAdapter);
                holderView.mListView.setSelection(holderView.mDataArrays.size() - 1);
            } else {
                // An empty sync is sent when nothing is stored locally.
                holderView.sync = "";
            }
            // Runs after every successful local read, whether or not any rows were found.
            getMessageList();//去服务器请求消息
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送一条消息
     */
    private void sentMsgToSevice(final String msg) {
        BaseApplication.getInstance();
        String httpurl = BaseApplication.getCupUrl("Home/Message/post_user_messages");
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response -> " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Parses the reply's message_list with the same field mapping as
                    // getMessageList.
                    if (jsonObject.getString("errmsg").equals("success")) {
                        ChatMsgEntity entity;
                        List<ChatMsgEntity> chatMsgEntityList = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("message_list"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            entity = new ChatMsgEntity();
                            entity.setDate(jsonObject1.getString("time_stamp"));
                            if (jsonObject1.getString("msg_type").equals("text") && jsonObject1.getString("from_to").equals("system")) {
                                entity.setMsg_type(0);
                            } else if (jsonObject1.getString("msg_type").equals("image_text") && jsonObject1.getString("from_to").equals("system")) {
                                entity.setMsg_type(1);
                            } else {
                                entity.setMsg_type(2);
                            }
                            if (jsonObject1.getString("from_to").equals("system")) {
                                entity.setFrom_to(1);
                            } else {
                                entity.setFrom_to(0);
                            }
                            entity.setText_content(jsonObject1.getString("text_content"));
                            entity.setTitle(jsonObject1.getString("title"));
                            entity.setLink_url(jsonObject1.getString("link_url"));
                            entity.setPicture_url(jsonObject1.getString("picture_url"));
                            entity.setSync(jsonObject1.getString("sync"));
                            entity.setDateTime(DateUtils.formatDate(jsonObject1.getLong("time_stamp")));
                            chatMsgEntityList.add(entity);
                        }
                        // The server's reply to a send is stored, then the whole list is reloaded;
                        // the next get_messages reply binds the list again and clears isOnLoad.
                        DBManager.addChat(mContext, chatMsgEntityList);
                        holderView.isOnLoad = true;
                        // Re-reads the table and sends get_messages again, so the locally added
                        // row is replaced by the stored rows.
                        queryTheCursor();
                    } else if (jsonObject.getString("errcode").equals("2000") && !holderView.isAlert) {
                        holderView.isAlert = true;
                        // Opens the same logout dialog as getMessageList, guarded by the same
                        // isAlert flag.
                        cm.confirmAlertEixtLogin(mActivity, getString(R.string.exit_out), getString(R.string.smartqdok));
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
                Map<String, String> params = NetworkRequests.creatParameter("post_user_messages");
                // The typed text is sent as the "message" parameter next to the base parameters
                // for post_user_messages.
                params.put("message", msg);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared whenever this screen is paused; it is set again only in onCreate.
        BaseApplication.whichFrame = "";
    }
}
