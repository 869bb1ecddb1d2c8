/*
 * Holds process-wide state for the app: one static instance, the signed-in user's mobile, token
 * and cup ID, and a background thread that keeps a line-based socket open through SocetUtils. Each
 * line the thread reads goes to the main-thread handler. The handler matches substrings, then
 * answers the server through mSmartCupOperator, sets the pong flag, or rebroadcasts the raw text
 * to package-local receivers. Outgoing commands are JSON objects, each with its own id string,
 * written only while the socket is connected with output open. A 30-second ping plus a 20-second
 * pong check restarts the socket, and an accelerometer listener turns a hard shake into a friend
 * reminder gated by a 10-second countdown.
 */
package com.lorrivex.smartshow;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RadioButton;

import com.lorrivex.smartshow.UI.Friend;
import com.lorrivex.smartshow.UI.IndexCenter;
import com.lorrivex.smartshow.UI.Login;
import com.lorrivex.smartshow.dialog.CustomDialog;
import com.lorrivex.smartshow.model.LingDangCount;
import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.sharedll.ShareBaseApplication;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.sharedll.s;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.utils.SocetUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application object registers itself as the accelerometer listener, so sensor callbacks
 * arrive on this instance.
 */
public class Application extends ShareBaseApplication implements
        SensorEventListener {

    /**
     * Set at the start of onCreate; getInstance returns null before that, and startSensor passes
     * this value to registerListener.
     */
    private static Application instance;
    public SmartCupOperator mSmartCupOperator;
    /**
     * Action names for the broadcasts the handler sends; every such intent also gets
     * setPackage(getPackageName()), so only receivers in this app get them.
     */
    public static final String broadcast_index_center = "com.lorrivex.smartshow.costom.broadcast.IndexCenter";
    public static final String broadcast_TabMain = "com.lorrivex.smartshow.costom.broadcast.UI.TabMain";
    public static final String broadcast_TabFriend = "com.lorrivex.smartshow.costom.broadcast.Friend ";
    /**
     * The date fields are filled once by getCurDate in onCreate and are not refreshed in this
     * class, so they keep the launch-day date.
     */
    public int curYear;
    public int curMonth;
    public int curDate;
    public ShareContext mShareContext = null;
    public CustomDialog.Builder builder;

    String WEB_VIEW_TEST = "http://wechat-test.cupvendor.example";
    String WEB_VIEW_LIVE = "http://wechat.cupvendor.example";
    /**
     * System.getProperty falls back to the live address unless the smartshow.server property is
     * set. The same key feeds auth_url, useSite and useSmartcupSite, so setting it points all four
     * at one value.
     */
    public String WEB_VIEW_URL = System.getProperty("smartshow.server", WEB_VIEW_LIVE);
    public RadioButton radioButton = null;
    private Timer mPingTimer; //定时发送Ping包 timer
    public boolean haveNewNotice = false;
    /**
     * Cleared just before each ping and set when any incoming line contains "pong";
     * runnableLogoRotating reads it 20 seconds after the ping.
     */
    private boolean isPong = false; //判断服务器是否响应
    /**
     * Starts true. isBackground sets it false before a foreground shake request, and the request's
     * callback sets it true again, so further shakes can't start a second request while one is
     * pending.
     */
    private boolean isNetOut = true;

    String testSite = "http://auth-test.cupvendor.example";
    String site = "http://auth.cupvendor.example";

    String smartcupSite_test = "http://cup-test.cupvendor.example";
    String smartcupSite = "http://cup.cupvendor.example";

    public String auth_url_test = "http://push-test.cupvendor.example";
    public String auth_url_live = "https://push.cupvendor.example";

    public String auth_url = System.getProperty("smartshow.server", auth_url_live);


    public String useSite = System.getProperty("smartshow.server", site);
    public String useSmartcupSite = System.getProperty("smartshow.server", smartcupSite);

    private static final String TAG = "Application";

    /**
     * Created lazily by startSocketNow and cleared by stopThreadAndSocket; a null value is what
     * lets the next startSocketNow build a fresh thread.
     */
    public MyThread thread;
    private Timer mTimer;
    /**
     * Seconds left in the shake cooldown; runTimer counts it down from 10 and puts it back to 10
     * when it reaches zero.
     */
    public int mTimeCount = 10;
    public int mPingTimeCount = 30;
    /**
     * True while a shake may send a reminder; sharkToFriend sets it false on success and runTimer
     * sets it true again after the countdown.
     */
    public boolean isYao = true;
    private String mMobile;
    private String mCupUID;
    private String mToken;

    public Map<String, LingDangCount> ldcm = new HashMap<>();

    public static int windowHight;
    public static int windowWith;

    private Timer alertTime;

    PersonInfo personInfo; // 用户信息

    /**
     * Records the last requested alert state even when IndexCenter isn't entered and so can't be
     * told to show or hide it.
     */
    public static boolean isShowWifAlert = false;  //是否显示提示框
    /**
     * Both statics are set in onCreate; startSensor does nothing while either is still null.
     */
    private static Vibrator vibrator; //震动
    public static SensorManager mSensorManager; //监听
    /**
     * Accelerometer samples that arrive within 400 ms of the last processed sample are dropped.
     */
    private static final int UPTATE_INTERVAL_TIME = 400; //设置摇动时间 毫秒

    private long yaoLastTime;

    /**
     * Handler() binds to the looper of the thread that builds the application object, so lines
     * posted by MyThread are handled on that thread, where dialogs and broadcasts can be issued.
     * The checks are separate ifs, not else-if, so one line can fire several actions. For example,
     * a line containing "cupstatechange" is broadcast to both the index center and TabMain.
     */
    Handler handler = new Handler() {
        // Reused by the connect_success branch only; the msg_id branch declares its own local of
        // the same name.
        JSONObject jsonObject;

        @Override
        public void handleMessage(Message msg) {

            // The line read by MyThread, already ending in "\n".
            String content = (String) msg.obj;
            if (null != content) {
                Log.i(TAG, content);
                //处理链接成功信息
                if (content.contains("connect_success")) {
                    // A JSON line announcing the connection carries client_id, which is passed to
                    // attestationUse; a parse failure or missing key is only printed.
                    try {
                        jsonObject = new JSONObject(content);
                        String clientid = jsonObject.getString("client_id");
                        attestationUse(clientid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Each line carrying msg_id is acknowledged through replyService with that id.
                if (content.contains("msg_id")) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String msg_id = jsonObject.getString("msg_id");
                        replyService(msg_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (content.contains("pong")) {
                    isPong = true;
                }
                // Any line containing "unauthorized" makes SocetUtils log in again on the open
                // socket.
                if (content.contains("unauthorized")) {
                    SocetUtils.userLogin();
                }
                if (content.contains("loginsuccess")) {
                }
                // Both substrings are required before the line goes to the index center as the
                // "mcontent" extra.
                if (content.contains("cupstate") && content.contains("temp")) {
                    //杯子状态信息
                    Intent intent = new Intent(broadcast_index_center);
                    intent.setPackage(getPackageName());
                    intent.putExtra("mcontent", content);
                    sendBroadcast(intent);
                }
                if (content.contains("drinked") || content.contains("cup_state_sync") || content.contains("cupstatechange")) {
                    //喝水之后的杯子状态信息
                    Intent intent = new Intent(broadcast_index_center);
                    intent.setPackage(getPackageName());
                    intent.putExtra("mcontent", content);
                    sendBroadcast(intent);
                }
                //通知信息
                if (content.contains("MSGreceived") && content.contains("05")) {
                    Intent intent = new Intent(broadcast_TabMain);
                    intent.setPackage(getPackageName());
                    intent.putExtra("mcontent", content);
                    sendBroadcast(intent);
                }
                //同意 被添加 好友状态变化 杯子状态变化
                if (content.contains("acceptadd")
                        || content.contains("beadding")
                        || content.contains("friendstatechange")
                        || content.contains("setAutoNotice")
                        || content.contains("shake")
                        || content.contains("bedelete")
                        || content.contains("cupstatechange")
                        || content.contains("refuse")
                        || content.contains("server_notice")) {
                    Intent intent = new Intent(broadcast_TabMain);
                    intent.setPackage(getPackageName());
                    intent.putExtra("mcontent", content);
                    sendBroadcast(intent);
                }
                // The id "10" is the one noticeFriendToDrinkByPhone sends; this broadcast carries
                // no extra, so receivers only learn that such a line arrived.
                if (content.contains("MSGreceived") && content.contains("10")) {
                    Intent intent = new Intent(broadcast_TabFriend);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }

                // The dialog is built on mShareContext.context, so a current screen context must
                // be set. Pressing the button stops the reader thread and closes the socket
                // without opening a new one.
                if (content.contains("loginInAnotherPlace")) {
                    AlertDialog dig = new AlertDialog.Builder(mShareContext.context)
                            .setTitle(s.isCN ? "提示" : "Remind")
                            .setMessage(
                                    s.isCN ? "您已掉线!请重新登录!"
                                            : "You got disconnected! Please login again.")
                            .setNegativeButton(s.isCN ? "确定" : "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            stopThreadAndSocket();
                                        }
                                    }).create();
                    dig.show();
                }
            }
        }
    };

    /**
     * Cleared by runAlertTimer when it dismisses the dialog.
     */
    public boolean isIntoShareAlert = false;

    /**
     * instance must be set before startSensor, which registers it, and both services must be
     * fetched first, because startSensor returns without registering while either is null.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        startSensor();
        getCurDate();
    }

    //————————————————实时监听摇动开始———————————————————

    private long lastUpdateTime;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Last foreground state found by isBackground; true blocks both the reminder and the "too
     * fast" tip.
     */
    private boolean isBack = false;

    /**
     * Samples are throttled to at most one every 400 ms, and a shake counts when any axis exceeds
     * 14 in absolute value. For example, with lastUpdateTime at 1000, a sample at 1200 is dropped.
     * A sample at 1450 is checked and becomes the new reference even if it stays below the
     * threshold.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            long currentUpdateTime = System.currentTimeMillis();
            long timeInterval = currentUpdateTime - lastUpdateTime;
            if (timeInterval < UPTATE_INTERVAL_TIME)
                return;
            lastUpdateTime = currentUpdateTime;
            if (Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14
                    || Math.abs(values[2]) > 14) {
                try {
                    // getInstance() is this same object. A shake goes to isBackground only when no
                    // reminder request is pending and the cooldown is over.
                    if (isNetOut && getInstance().isYao) {
                        isBackground();
                    } else if (!isBack && !getInstance().isYao) {
                        // During the cooldown a shake in the foreground shows the smartIsFast tip
                        // instead of sending anything.
                        mShareContext.tip(getResources().getString(R.string.smartIsFast));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //————————————————实时监听摇动结束———————————————————

    //开启监听
    public static void startSensor() {
        // Registering requires both the sensor manager and the vibrator; failures from
        // registerListener are printed, not thrown.
        if (mSensorManager != null) {
            if (vibrator != null) {
                try {
                    mSensorManager.registerListener(
                            instance,
                            mSensorManager
                                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                            SensorManager.SENSOR_DELAY_NORMAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //停止监听
    public static void stopSensor() {
        try {
            // Unregisters the static instance, so callbacks stop for the whole app.
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //开SOCKET服务
    public void startSocket(String mobile, String token, String cupUID) {
        // Stores the values that startSocketNow needs; the token passed here is replaced there by
        // ShareUser.readUserID().
        mMobile = mobile;
        mCupUID = cupUID;
        mToken = token;
        startSocketNow();
    }

    //开SOCKET服务
    public void startSocketNow() {
        // The token is read again on each call, and nothing happens unless token, mobile and cup
        // ID are all non-null, so startSocket must have run at least once.
        mToken = ShareUser.readUserID();
        if (mToken != null && mMobile != null && mCupUID != null) {
            // An existing thread is reused, and getIsStarted keeps start() from being called twice
            // on it. After stopThreadAndSocket clears the field, a new thread is built with the
            // current values.
            if (thread == null) {
                thread = new MyThread(mMobile, mToken, mCupUID);
            }
            boolean b = thread.getIsStarted();
            if (!b) {
                thread.start();
            }
        }
    }

    //停止SOCKET线程
    public void stopSocket() {
        // Only interrupts the thread; unlike stopThreadAndSocket, it leaves the field set and the
        // socket open.
        thread.interrupt();
    }

    public static Application getInstance() {
        return instance;
    }

    /**
     * 设置用户信息
     */
    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }

    /**
     * 获取用户信息
     */
    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    //发送socket获取数据
    public void getCupState() {
        // Sends {"type":"message","from":mobile,"to":cupUID,"action":"getcupstate","id":"04"}.
        // When the socket isn't connected or its output is shut, the request is dropped, not
        // queued.
        try {
            if (SocetUtils.socket != null && SocetUtils.socket.isConnected()
                    && !SocetUtils.socket.isOutputShutdown()) {
                JSONObject ob = new JSONObject();
                ob.put("type", "message");
                ob.put("from", mMobile);
                ob.put("to", mCupUID);
                ob.put("action", "getcupstate");
                ob.put("id", "04");
                SocetUtils.out.println(ob.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //闹钟通知所有关联好友响铃
    public void shakeFriendToDrink() {
        // Addresses the server by the user's mobile as "uid" rather than a from/to pair, with id
        // "05".
        try {
            if (SocetUtils.socket != null && SocetUtils.socket.isConnected() && !SocetUtils.socket.isOutputShutdown()) {
                JSONObject ob = new JSONObject();
                ob.put("type", "shakenotice");
                ob.put("uid", mMobile);
                ob.put("client", "app");
                ob.put("action", "shake");
                ob.put("id", "05");
                SocetUtils.out.println(ob.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //杯子是否上线
    public void getCupOnLineOrOffLine(String cupUID) {
        // Asks for the online state of the given cup ID, which may differ from the stored mCupUID.
        try {
            if (SocetUtils.socket != null && SocetUtils.socket.isConnected() && !SocetUtils.socket.isOutputShutdown()) {
                JSONObject ob = new JSONObject();
                ob.put("type", "getclientstate");
                ob.put("uid", cupUID);
                ob.put("id", "09");
                SocetUtils.out.println(ob.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //通知好友喝水
    public void noticeFriendToDrinkByPhone(String friendPhone) {
        // Targets one friend by phone number; id "10" is also what the handler tests for on
        // incoming lines.
        try {
            if (SocetUtils.socket != null && SocetUtils.socket.isConnected() && !SocetUtils.socket.isOutputShutdown()) {
                JSONObject ob = new JSONObject();
                ob.put("type", "noticeone");
                ob.put("from", mMobile);
                ob.put("to", friendPhone);
                ob.put("client", "app");
                ob.put("action", "shake");
                ob.put("id", "10");
                SocetUtils.out.println(ob.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //删除好友
    public void deleteFriend(String friendMobile) {
        // Uses action "bedelete", the same word the handler matches on incoming lines to refresh
        // TabMain.
        try {
            if (SocetUtils.socket != null && SocetUtils.socket.isConnected() && !SocetUtils.socket.isOutputShutdown()) {
                JSONObject ob = new JSONObject();
                ob.put("type", "message");
                ob.put("from", mMobile);
                ob.put("to", friendMobile);
                ob.put("action", "bedelete");
                ob.put("id", "11");
                SocetUtils.out.println(ob.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //同意好友请求
    public void agreeToFriend(String friendMobile) {
        // Action "acceptadd" also appears in the handler's TabMain list.
        try {
            if (SocetUtils.socket != null && SocetUtils.socket.isConnected() && !SocetUtils.socket.isOutputShutdown()) {
                JSONObject ob = new JSONObject();
                ob.put("type", "message");
                ob.put("from", mMobile);
                ob.put("to", friendMobile);
                ob.put("action", "acceptadd");
                ob.put("id", "12");
                SocetUtils.out.println(ob.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //申请添加好友
    public void bindingFriend(String firendMobile) {
        // Action "beadding" also appears in the handler's TabMain list.
        try {
            if (SocetUtils.socket != null && SocetUtils.socket.isConnected() && !SocetUtils.socket.isOutputShutdown()) {
                JSONObject ob = new JSONObject();
                ob.put("type", "message");
                ob.put("from", mMobile);
                ob.put("to", firendMobile);
                ob.put("action", "beadding");
                ob.put("id", "13");
                SocetUtils.out.println(ob.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //设置杯子蜂鸣器
    public void setBuzz(String buzzer) {
        // The buzzer setting is sent as a string value addressed to the stored cup.
        try {
            if (SocetUtils.socket != null && SocetUtils.socket.isConnected() && !SocetUtils.socket.isOutputShutdown()) {
                JSONObject ob = new JSONObject();
                ob.put("type", "message");
                ob.put("from", mMobile);
                ob.put("to", mCupUID);
                ob.put("action", "buzzer");
                ob.put("value", buzzer);
                ob.put("id", "14");
                SocetUtils.out.println(ob.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //设置开启或者关闭 自动通知关联好友喝水
    public void setNotice(Integer notice) {
        // The flag is sent as the given Integer under "value"; "setAutoNotice" lines coming back
        // are rebroadcast to TabMain.
        try {
            if (SocetUtils.socket != null && SocetUtils.socket.isConnected() && !SocetUtils.socket.isOutputShutdown()) {
                JSONObject ob = new JSONObject();
                ob.put("type", "message");
                ob.put("from", mMobile);
                ob.put("to", mCupUID);
                ob.put("action", "setAutoNotice");
                ob.put("value", notice);
                ob.put("id", "15");
                SocetUtils.out.println(ob.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //通知杯子 我需要喝水  需要的量
    public void noticeCupUpdateNeedWater(int needWater) {
        // The amount is sent as an int under "value" with action "needwater".
        try {
            if (SocetUtils.socket != null && SocetUtils.socket.isConnected() && !SocetUtils.socket.isOutputShutdown()) {
                JSONObject ob = new JSONObject();
                ob.put("type", "message");
                ob.put("from", mMobile);
                ob.put("to", mCupUID);
                ob.put("action", "needwater");
                ob.put("value", needWater);
                ob.put("id", "16");
                SocetUtils.out.println(ob.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //退出登录
    public void logoutSocket() {
        // Must be sent while the socket is still open; once stopThreadAndSocket has cleared it,
        // this call writes nothing.
        try {
            if (SocetUtils.socket != null && SocetUtils.socket.isConnected()
                    && !SocetUtils.socket.isOutputShutdown()) {
                JSONObject ob = new JSONObject();
                ob.put("type", "logout");
                ob.put("uid", mMobile);
                ob.put("client", "app");
                ob.put("id", "17");
                SocetUtils.out.println(ob.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //拒绝申请绑定信息
    public void refuseToBaing(String friendMobile) {
        try {
            if (SocetUtils.socket != null && SocetUtils.socket.isConnected() && !SocetUtils.socket.isOutputShutdown()) {
                JSONObject ob = new JSONObject();
                ob.put("type", "message");
                ob.put("from", mMobile);
                ob.put("to", friendMobile);
                ob.put("client", "app");
                ob.put("action", "refuse");
                ob.put("id", "18");
                SocetUtils.out.println(ob.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //————————————————发送ping 检测服务器连接开始————————————
    public void sendPing() {
        // Writes {"type":"ping","id":"20"} and, only when that write is attempted, also refreshes
        // the index screen if it is entered.
        try {
            if (SocetUtils.socket != null && SocetUtils.socket.isConnected()
                    && !SocetUtils.socket.isOutputShutdown()) {
                JSONObject ob = new JSONObject();
                ob.put("type", "ping");
                ob.put("id", "20");
                SocetUtils.out.println(ob.toString());
                if (IndexCenter.isEnterIndex) {
                    Log.i("是否刷新首页", "dfdsfsd");
                    IndexCenter.findTheBestDrinkAndTimeWater();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //————————————————发送ping 检测服务器连接结束————————————


    public void alertErroLogin(final ShareContext t) {
        // The order matters: user data is cleared, the logout line is sent while the socket still
        // exists, then the thread and socket are closed, and only then does the Login screen
        // replace the current one.
        t.alertOK(getResources().getString(R.string.loginErrorAlert),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        try {
                            ShareUser.clear();
                            getInstance().logoutSocket();
                            stopThreadAndSocket();
                            t.startActivityAndThisFinish(Login.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Does nothing when no thread exists, even if a socket is open. Input is shut before output,
     * then both streams and the socket are closed. The socket field is cleared even if a close
     * threw, so the next startSocketNow starts from scratch.
     */
    public void stopThreadAndSocket() {
        if (null != thread) {
            thread.interrupt();
            thread = null;
            if (SocetUtils.socket != null) {
                try {
                    SocetUtils.socket.shutdownInput();
                    SocetUtils.socket.shutdownOutput();
                    SocetUtils.in.close();
                    SocetUtils.out.close();
                    SocetUtils.socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                SocetUtils.socket = null;
            }
        }

    }

    //————————————————显示隐藏提示框开始——————————-
    public void showWifiAlert() {
        // The flag changes only when a screen context is set; the index screen is told only when
        // it has been entered.
        try {
            if (mShareContext != null) {
                isShowWifAlert = true;
                if (IndexCenter.isEnter) {
                    IndexCenter.indexCenterInterFace.showWifiAlert();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of showWifiAlert: clears the flag and asks the index screen to hide its alert.
     */
    public void goneWifiAlert() {
        try {
            if (mShareContext != null) {
                isShowWifAlert = false;
                if (IndexCenter.isEnter) {
                    IndexCenter.indexCenterInterFace.goneWifAlert();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //————————————————显示隐藏提示框结束——————————-

    //设置摇一摇 倒计时
    public void runTimer(final ShareContext t) {
        // Ticks every second after a one-second delay. The decrement runs on the timer thread and
        // the check on the main thread. Starting from 10, the tenth tick takes the count to 0, so
        // about ten seconds after a reminder isYao is true again, the count is back to 10 and the
        // timer is cancelled.
        try {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mTimeCount--;
                    t.runAtMainUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mTimeCount <= 0) {
                                mTimeCount = 10;
                                isYao = true;
                                mTimer.cancel();
                            }
                        }
                    });
                }
            }, 1000, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //————————————————倒计时发送ping包开始————————————
    public void runPingTimer(final ShareContext t) {
        // First ping after one second, then every 30 seconds, each run on the main thread. Each
        // ping clears isPong and schedules the check 20 seconds later. For example, a ping at 1 s
        // is checked at 21 s, before the next ping at 31 s.
        try {
            mPingTimer = new Timer();
            mPingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    t.runAtMainUIThread(new Runnable() {
                        @Override
                        public void run() {
                            isPong = false;
                            sendPing();
                            handler.postDelayed(runnableLogoRotating, 20000);
                        }
                    });
                }
            }, 1000, 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If no line containing "pong" arrived since the last ping, the thread and socket are torn
     * down and rebuilt from the stored mobile, cup ID and current user ID.
     */
    Runnable runnableLogoRotating = new Runnable() {
        @Override
        public void run() {
            if (!isPong) {
                try {
                    stopThreadAndSocket();
                    startSocketNow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    //————————————————倒计时发送ping包结束————————————

    // 获取UUID
    public String getUUID() {
        // Builds a UUID from two longs: the high half is the ANDROID_ID hash, and the low half
        // packs the device ID hash into the top 32 bits, ORed with the SIM serial hash.
        // Concatenation with "" turns a null value into the text "null". Any exception, such as a
        // missing phone permission, makes the method return null.
        String uniqueId;
        try {
            final TelephonyManager tm = (TelephonyManager) getBaseContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);

            final String tmDevice, tmSerial, androidId;
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();

            androidId = ""
                    + android.provider.Settings.Secure.getString(
                    getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            @SuppressWarnings("deprecation")
            UUID deviceUuid = new UUID(androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            uniqueId = deviceUuid.toString();
        } catch (Exception e) {
            uniqueId = null;
            e.printStackTrace();
        }
        return uniqueId;
    }


    //展示对话
    public void alertMsg(String title, String content, String contentMsg) {
        // Any dialog this builder still shows is dismissed first, so alertMsg keeps at most one
        // such dialog open. The new builder is kept in the field for runAlertTimer to close.
        try {
            if (builder != null && builder.isShowing()) {
                builder.dismiss();
            }
            builder = new CustomDialog.Builder(mShareContext.context);
            builder.setMessage(content);
            builder.setContentMsg(contentMsg);
            builder.setTitle(title);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //内部线程类  用来维持socket长连接
    private class MyThread extends Thread {

        private String mobile;
        private String token;
        private String mCupUID;
        /**
         * Checked on each pass of the loop; while true, the loop only sleeps in 10 ms steps and
         * reads nothing.
         */
        private boolean isPaused = false;
        private boolean isStarted = false;

        public MyThread(String mobile, String token, String cupUID) {
            this.mobile = mobile;
            this.token = token;
            this.mCupUID = cupUID;
        }

        public void setPaused() {
            this.isPaused = true;
        }

        public void setResume() {
            this.isPaused = false;
        }

        public boolean getIsStarted() {
            return this.isStarted;
        }

        @Override
        public synchronized void start() {
            this.isStarted = true;
            this.isPaused = false;
            super.start();
        }

        @Override
        public void run() {

            super.run();
            SocetUtils.socketInit(mobile, token);
            while (true) {
                try {
                    if (isPaused) {
                        sleep(10);
                        continue;
                    } else {
                        if (SocetUtils.socket == null || SocetUtils.socket.isClosed()
                                || !SocetUtils.socket.isConnected()
                                || SocetUtils.socket.isInputShutdown()) {
                        } else {
                            // readLine blocks until a full line arrives and returns null at end of
                            // stream, which is skipped.
                            String content = SocetUtils.in.readLine();
                            if (content != null) {
                                // readLine drops the line terminator, so one is added back before
                                // the text is handed to the handler.
                                content = content + "\n";
                                handler.sendMessage(handler.obtainMessage(1,
                                        content));
                            }
                        }
                    }

                    sleep(10);
                } catch (InterruptedException ie) {
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //启动AlertDialog计时器
    public void runAlertTimer(final ShareContext t) {
        // Three seconds after the call, the timer cancels itself on its first run, closes the
        // dialog held in builder and clears isIntoShareAlert, so the one-second period is never
        // used. A dialog must have been shown through alertMsg before then, or dismiss fails and
        // the failure is only printed.
        try {
            alertTime = new Timer();
            alertTime.schedule(new TimerTask() {
                @Override
                public void run() {
                    t.runAtMainUIThread(new Runnable() {
                        @Override
                        public void run() {
                            alertTime.cancel();
                            builder.dismiss();
                            isIntoShareAlert = false;
                        }
                    });
                }
            }, 3000, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //发现tab改变
    public void newMsgToChange() {
        // setCompoundDrawables uses the drawable's bounds as given, so the 30 dp square must be
        // set first; the red icon then replaces the top image of the stored tab button.
        try {
            Drawable myImage = getResources().getDrawable(
                    R.drawable.smart_index_friend_red);
            myImage.setBounds(
                    0,
                    0,
                    mShareContext.dp2px(30),
                    mShareContext.dp2px(30));
            radioButton.setCompoundDrawables(null, myImage, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //发现tab状态恢复
    public void imgToChangeBack() {
        // Same steps as newMsgToChange, putting back the selected-state icon.
        try {
            Drawable myImage = getResources().getDrawable(
                    R.drawable.smart_index_firend_select);
            myImage.setBounds(
                    0,
                    0,
                    mShareContext.dp2px(30),
                    mShareContext.dp2px(30));
            radioButton.setCompoundDrawables(null, myImage, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //摇一摇提醒
    private void sharkToFriend() {
        // Sends nothing while the app was last seen in the background. isNetOut is set back to
        // true in both outcomes. On success the phone vibrates for 800 ms, shakes are locked, and
        // the 10-second countdown starts; the friend list also refreshes if that screen allows it.
        if (!isBack)
            mSmartCupOperator.sharkItOff(new OnHttpPostCallbackResutl() {

                @Override
                public void onResult(boolean success, Object data) {
                    try {
                        isNetOut = true;
                        if (success) {
                            vibrator.vibrate(800);
                            getInstance().isYao = false;
                            getInstance().runTimer(mShareContext);
                            mShareContext.tip(s.isCN ? "提醒好友喝水" : "Remind your friends to drink water");
                            if (Friend.isUpdateListView) {
                                Friend.updateFriendListView.updateListView();
                            }
                        } else {
                            mShareContext.tip(s.isCN ? "你还没有设置要提醒的好友" : "No friends to remind");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }


    /**
     * Acknowledges a pushed message by its id; the result is ignored.
     */
    private void replyService(String msg_id) {
        mSmartCupOperator.replyServiceMsgId(msg_id,
                new OnHttpPostCallbackResutl() {

                    @Override
                    public void onResult(boolean success, Object data) {
                    }
                });

    }

    //向服务器认证client_id
    public void attestationUse(String client_id) {
        // Sends the socket's client_id to the server and only logs the reply; a null reply fails
        // in toString and is printed.
        mSmartCupOperator.attestationUseFromService(client_id,
                new OnHttpPostCallbackResutl() {

                    @Override
                    public void onResult(boolean success, Object data) {
                        try {
                            Log.i("sdfsd", data.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    //获取当前前台 或后台
    public void isBackground() {
        // Finds this app's process by name in the running process list. IMPORTANCE_BACKGROUND
        // marks it as in the background; any other importance counts as foreground and sends the
        // shake reminder. If the list is null, the loop throws and the exception is only printed.
        try {
            ActivityManager activityManager = (ActivityManager) mShareContext.context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName
                        .equals(mShareContext.context.getPackageName())) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                        Log.i("后台", appProcess.processName);
                        isBack = true;
                    } else {
                        Log.i("前台", appProcess.processName);
                        isNetOut = false;
                        sharkToFriend();
                        isBack = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Calendar.MONTH counts from 0, so 1 is added. For example, January gives 0 and is stored as
     * curMonth 1.
     */
    private void getCurDate() {
        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;
        curDate = c.get(Calendar.DATE);
    }
}
