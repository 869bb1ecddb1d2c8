/*
 * Runs the main tabbed screen. In onCreate it builds the shared SmartCupOperator, registers a
 * receiver for pushed-message broadcasts and a connectivity receiver, may check for an app update,
 * and sends launch intents that carry an "action" extra to the friend-request or notice-history
 * screen. On every resume it needs the person info: if that is missing it loads it first, retrying
 * through a dialog, and only then builds the four tab pages, which happens once. Pushed message
 * text is matched by substring and parsed as JSON to show tips, dialogs or friend-list refreshes.
 * The receivers are unregistered in onDestroy, and the JPush alias callback retries every 60
 * seconds after a timeout.
 */
package com.lorrivex.smartshow.UI;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lorrivex.smartshow.AppBaseFragment;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.apkupdate.ApkUpdateComm;
import com.lorrivex.smartshow.dialog.NoBindingDialog;
import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.push.BackService;
import com.lorrivex.smartshow.sharedll.ShareBaseActivity_FragmentMain;
import com.lorrivex.smartshow.sharedll.ShareBaseActivity_TabBar;
import com.lorrivex.smartshow.sharedll.ShareBaseFragment;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.sharedll.s;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.utils.HomeWatcher;
import com.lorrivex.smartshow.utils.LocalFile;
import com.lorrivex.smartshow.utils.NetworkChangeReceiver;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabMain extends ShareBaseActivity_TabBar implements HomeWatcher.OnHomePressedListener {
    private static final String TAG = "TabMain";
    public static boolean isShowIndex = false;
    /**
     * Set after the first initContentView call, so the tab pages are built only once even though
     * every onResume calls initContentView again.
     */
    private boolean isInited = false;
    Handler handler = new Handler();
    private RadioButton radioButton0 = null;
    private RadioButton radioButton3 = null;
    /**
     * Static so that the static loadMyFile can reach it; it is assigned in onCreate, so loadMyFile
     * may only run after that.
     */
    private static SmartCupOperator smartCupOperator;
    private SharedPreferences preference;
    private SharedPreferences.Editor editor;
    /**
     * Loads the person info for the current user name. On success it stores the result in
     * Application and builds the content. On failure it asks the user: the positive button posts
     * this same runnable again, so retries go on for as long as the user keeps choosing it, and
     * the negative button finishes the activity.
     */
    Runnable runnableLoadPersonInfo = new Runnable() {
        @Override
        public void run() {
            smartCupOperator.loadPersonInfo(t.user.readUserName(), new OnHttpPostCallbackResutl() {
                @Override
                public void onResult(boolean success, Object result) {
                    if (success) {
                        Application.getInstance().setPersonInfo((PersonInfo) result);
                        initContentView();
                    } else {
                        t.alertAsk(getResources().getString(R.string.noNetwork), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.post(runnableLoadPersonInfo);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
        }
    };
    Thread share_alert = null;

    //新的好友申请接收消息的动态广播
    BroadcastReceiver costomBroadcastReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            String d = intent.getStringExtra("mcontent");
            // Needs both substrings, and it runs before the notice check, so this tip shows even
            // when in-app notices are turned off.
            if (d.contains("MSGreceived") && d.contains("05")) {
                t.tip(getResources().getString(R.string.smartAlertFriendToDrink));
            }
            // All later branches need loaded person info whose notice value is 1; with null person
            // info none of them runs.
            if (Application.getInstance().getPersonInfo() != null && Application.getInstance().getPersonInfo().getNotice() == 1) { //应用内是否允许通知判断
                if (d.contains("acceptadd")) { //申请添加好友被接收，服务器返回消息推送
                    String alert = "";
                    try {
                        JSONObject object = new JSONObject(d);
                        alert = object.getString("alert");
                        t.tip(alert);
                        // Reloads the friend file from the server before the friend list, if it is
                        // on screen, is redrawn.
                        loadMyFile();
                        if (Friend.isUpdateListView == true) { //在我的好友界面，要更新UI
                            Friend.updateFriendListView.updateListView(); //更新我的好友UI,有红点
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (d.contains("beadding")) { //用户被添加，服务器返回提示同意
                    String alert = "", from = "";
                    try {
                        JSONObject object = new JSONObject(d);
                        alert = object.getString("alert");
                        from = object.getString("from");
                        // Opens the agree/ignore dialog and passes the sender id so that agreeing
                        // can accept that exact request.
                        TabMain.this.alertAsk(alert, from);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (d.contains("friendstatechange") && d.contains("online") && Application.getInstance().getPersonInfo().getNotice() == 1) { //好友上线，服务器返回提示好友上线
                    try {
                        JSONObject object = new JSONObject(d);
                        String right = object.getString("friend");
                        String alert = object.getString("alert");
                        t.tip(alert);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (d.contains("friendstatechange") && d.contains("offline") && Application.getInstance().getPersonInfo().getNotice() == 1) { //好友下线，服务器返回提示好友下线
                    try {
                        JSONObject object = new JSONObject(d);
                        String alert = object.getString("alert");
                        t.tip(alert);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (d.contains("shake") && d.contains("from") && Application.getInstance().getPersonInfo().getNotice() == 1) {
                    try {
                        JSONObject object = new JSONObject(d);
                        String from = object.getString("from");
                        // Picks the local file category from the length of the sender id: a
                        // 13-character id is filed under "cup", an 11-character one under
                        // "mobile".
                        if (from.length() > 12) {
                            LocalFile.redResult(from, "cup");
                        } else {
                            LocalFile.redResult(from, "mobile");
                        }

                        // The new-message state and the haveNewNotice flag are set only while the
                        // friend list is not on screen.
                        if (Friend.isUpdateListView == false) {
                            Application.getInstance().newMsgToChange();
                            Application.getInstance().haveNewNotice = true;
                        }
                        String title = getResources().getString(R.string.smartFriendReminder);
                        String msg = object.getString("alert");
                        // The flag lets only one friend-reminder alert start at a time, since
                        // later shakes skip the alert while it is set; server notices below have
                        // no such check and always alert.
                        if (!Application.getInstance().isIntoShareAlert) {
                            Application.getInstance().isIntoShareAlert = true;
                            Application.getInstance().alertMsg(title, "", msg);
                            Application.getInstance().runAlertTimer(t);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (d.contains("server_notice") && d.contains("NOTICE_SERVER")) {
                    try {
                        JSONObject object = new JSONObject(d);
                        String title = getResources().getString(R.string.smartSystemReminder);
                        String msg = object.getString("alert");
                        Application.getInstance().alertMsg(title, "", msg);
                        Application.getInstance().runAlertTimer(t);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (d.contains("bedelete")) {
                    try {
                        JSONObject object = new JSONObject(d);
                        String alert = object.getString("alert");
                        t.tip(alert);
                        loadMyFile();
                        if (Friend.isUpdateListView == true) { //在我的好友界面，要更新UI
                            Friend.updateFriendListView.updateListView(); //更新我的好友UI,有红点
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (d.contains("cupstatechange")) {
                    try {
                        String bindCup = Application.getInstance().getPersonInfo().getBindingCup();
                        JSONObject object = new JSONObject(d);
                        String state = object.getString("state");
                        // Tips only when the state is "offline" and the cup id in the message
                        // equals the bound cup, so other cups going offline stay silent.
                        if (state.equals("offline") && bindCup.equals(object.getString("cup"))) { //绑定的杯子离线，提示用户
                            t.tip(getResources().getString(R.string.smartYourCupOffLine));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (d.contains("refuse")) {
                    try {
                        JSONObject object = new JSONObject(d);
                        String alert = object.getString("alert");
                        t.tip(alert);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * The operator is created and published to Application before the receivers are registered,
     * because the receiver branches and loadMyFile use it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smartCupOperator = new SmartCupOperator(t);
        // Mode 0 is Context.MODE_PRIVATE; the editor is kept for initContentView to write the user
        // name and token.
        preference = getSharedPreferences("sclead", 0);
        editor = preference.edit();
        Application.getInstance().mSmartCupOperator = smartCupOperator;
        //新的好友申请接收消息的动态广播
        IntentFilter costomFilter = new IntentFilter(
                "com.lorrivex.smartshow.costom.broadcast.UI.TabMain");
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            t.getActivity().registerReceiver(costomBroadcastReceiver, costomFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            t.getActivity().registerReceiver(costomBroadcastReceiver, costomFilter);
        }
        networkChangeReceiver = new NetworkChangeReceiver(t); //定义网络监听器
        registerNetworkReceiver(); //注册网络状态事件
        // Defaults to false, so the update check runs unless a true value has been stored.
        boolean noShowUpdate = preference.getBoolean("noShowUpdate", false);//是否提示apk版本更新
        try {
            if (!noShowUpdate) {  //提示版本更新
                checkUpdateApk();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The two action checks are independent; each clears the pending notice before it opens
        // its screen on top of this one.
        String action = getIntent().getStringExtra("action");
        if (action != null && action.equals("beadding")) {
            BackService.cleanNotice();
            t.startActivity(NewFriend.class);
        }
        if (action != null && action.equals("shake")) {
            BackService.cleanNotice();
            t.startActivity(NoticeHistory.class);
        }
    }

    /**
     * Each call rewrites the user name and token in preferences and reloads the friend file; only
     * the first call builds the tabs.
     */
    private void initContentView() {
        editor.putString("serviceAuthID", t.user.readUserName()); //初始化用户名
        editor.putString("serviceUserToken", s.last.user.readUserID()); //用户userToken
        editor.commit();
        loadMyFile(); //获取“我的好友”数据并存在本地文件
        if (!isInited) {
            // Names, icons and pages are matched by index in the order home, habit, friend and
            // settings, so index 2 is the friend tab that is stored in Application.
            String[] mTabNames = {getResources().getString(R.string.smartTabHome), getResources().getString(R.string.smartTabHabit), getResources().getString(R.string.smartTabFriend), getResources().getString(R.string.smartTabSet)};
            int[] mTabIcons = {R.drawable.smart_index_cup_select, R.drawable.smart_index_xg_select, R.drawable.smart_index_firend_select, R.drawable.smart_index_set_select};
            try {
                ShareBaseFragment[] mTabPages = new AppBaseFragment[]{
                        new IndexCenter(),
                        new Habit(),
                        new Friend(),
                        new SetMsg()};
                super.setContentView(mTabNames, mTabIcons, mTabPages);
                Application.getInstance().radioButton = t.findRadioButton(2);
                radioButton0 = t.findRadioButton(0);
                radioButton3 = t.findRadioButton(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when building the tabs threw, so later resumes do not try again.
            isInited = true;
        }
    }

    //从网络下载“我的好友”数据并存在本地文件
    public static void loadMyFile() {
        smartCupOperator.loadMyFriendsToSaveLocal(new OnHttpPostCallbackResutl() {
            @Override
            public void onResult(boolean success, Object resultJSON) {
                if (success) {
                    LocalFile local = new LocalFile(resultJSON.toString());
                }
            }
        });
    }

    /**
     * Builds a custom dialog for an incoming friend request; any exception while building or
     * showing it is only printed.
     */
    private void alertAsk(String msg, final String from) {
        try {
            NoBindingDialog.Builder customBuilder = new NoBindingDialog.Builder(t.context);
            customBuilder.setMessage(msg);
            customBuilder.setTitle(getString(R.string.smarthysq));
            customBuilder.setPositiveButton(getString(R.string.smartAgree), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The friend list refreshes whatever the outcome; success is shown as such and
                    // a failure with the message SmartCupOperator maps.
                    smartCupOperator.acceptAddFriend(from, new OnHttpPostCallbackResutl() {
                        @Override
                        public void onResult(boolean success, Object result) {
                            Log.i(TAG, String.valueOf(success));
                            if (Friend.isUpdateListView == true)
                                Friend.updateFriendListView.updateListView();
                            t.tip(success ? getString(R.string.smartAddSucceed) : result.toString());
                        }
                    });
                    // The dialog is dismissed and the friend file reloaded right away, without
                    // waiting for the accept result.
                    dialog.dismiss();
                    loadMyFile();
                }
            });
            customBuilder.setNegativeButton(getString(R.string.smartOverlook), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Ignoring sends nothing to the server; it only refreshes the red-dot state
                    // when the friend list is on screen.
                    if (Friend.isUpdateListView == true)
                        Friend.updateFriendListView.updateRedD();
                }
            });
            customBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //检测更新apk版本
    private void checkUpdateApk() {
        smartCupOperator.findNewApk(new OnHttpPostCallbackResutl() {
            @Override
            public void onResult(boolean success, Object result) {
                if (result != null) {
                    try {
                        JSONArray json = new JSONArray(result.toString());
                        if (json.length() > 0) {
                            // Only the first array element is read; the update object is created
                            // only when its id is 1, and gets that element's verName and verCode
                            // and false.
                            if (json.getJSONObject(0).getInt("id") == 1) {
                                ApkUpdateComm apkUpdate = new ApkUpdateComm(t.getActivity(), json.getJSONObject(0).getString("verName"), json.getJSONObject(0).getInt("verCode"), false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.i(TAG, result.toString());
                }
            }
        });
    }

    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * Listens for the legacy connectivity broadcast; the receiver is created in onCreate and
     * unregistered in onDestroy.
     */
    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        t.getActivity().registerReceiver(networkChangeReceiver, intentFilter);
    }

    HomeWatcher mHomeWatcher;
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (Application.getInstance().getPersonInfo() == null) {
                handler.post(runnableLoadPersonInfo);
            } else {
                initContentView();
            }
            CommonUtils.saveSystem(t.context, false);
            // A new HomeWatcher is created and started on each resume, replacing the field that
            // onDestroy later stops.
            mHomeWatcher = new HomeWatcher(this);
            mHomeWatcher.setOnHomePressedListener(this);//设置HOME键的监听接口
            mHomeWatcher.startWatch();

            Application.startSensor();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both receivers are unregistered inside one try block, so if the first unregister throws,
        // the rest of the cleanup is skipped and only printed.
        super.onDestroy();
        try {
            t.getActivity().unregisterReceiver(networkChangeReceiver);
            t.getActivity().unregisterReceiver(costomBroadcastReceiver);
            CommonUtils.saveSystem(t.context, true);
            if (mHomeWatcher != null) {
                mHomeWatcher.setOnHomePressedListener(null);
                mHomeWatcher.stopWatch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back-button key-down events are handled here; all other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Double-press exit: a press at 10000 ms shows the tip and records the time; a press
            // at 11500 ms (1500 ≤ 2000) exits, while one at 12500 ms (2500 > 2000) shows the tip
            // again. Since exitTime starts at 0, the first press always shows the tip.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                t.tip(getResources().getString(R.string.smartAginEixt));
                exitTime = System.currentTimeMillis();
            } else {
                // Runs the same stop and save steps as onHomePressed, then finishes.
                Application.stopSensor();//停止服务
                CommonUtils.saveSystem(t.context, true);
                finish();
            }
            // Returning true consumes the back press, so the default behaviour never closes the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private long exitTime = 0;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onHomePressed() {
        // Stops the sensor and saves with true when the user leaves through HOME, without
        // finishing the activity.
        CommonUtils.saveSystem(t.context, true);
        Application.stopSensor(); //停止服务
    }

    //长按HOME键
    @Override
    public void onHomeLongPressed() {
        Log.e("TabMain", "长安");
    }


    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Code 0 is logged as success; 6002, which the log text calls a timeout, schedules a retry
     * 60000 ms later if the network is connected; any other code is only logged as an error.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (t.isNetConnected()) {
                        // The alias travels in the message object so that the handler can resend
                        // the same value.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };
    /**
     * On MSG_SET_ALIAS it sets the alias again with null tags and the same callback, so repeated
     * timeouts keep retrying once a minute while connected.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
}
