/*
 * Wraps the smart-cup server API behind one object. Each public method builds a parameter set,
 * posts it to the configured site, parses the JSON reply and turns numeric server error codes into
 * readable messages before handing a success flag and a payload to the caller's callback. Most
 * calls use ShareHttp.post_Async and respond from its callback. The cup-list, person-info and
 * friend-list calls instead run the blocking ShareHttp.post on a new thread and return through
 * shareContext.runAtMainUIThread. Progress dialogs share the digTag counter: showProgressDig
 * raises it, and every callback hides the dialog with whatever number digTag holds at that moment.
 * The lastest* strings keep the last raw reply of the two polling calls, so an identical reply is
 * dropped until setResume clears them.
 */
package com.lorrivex.smartshow.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.pgyersdk.crash.PgyCrashManager;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.UI.Friend;
import com.lorrivex.smartshow.apkupdate.ApkUpdateComm;
import com.lorrivex.smartshow.model.CupFriend;
import com.lorrivex.smartshow.model.DrinkHistoryModel;
import com.lorrivex.smartshow.model.DrinkValue;
import com.lorrivex.smartshow.model.NearbyFriendModel;
import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.sharedll.ShareTime;
import com.lorrivex.smartshow.sharedll.s;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method here reads the logged-in user from shareContext.user, and all user-facing
 * tips go through shareContext. isShowTips is not honoured everywhere. notacceptAddfriend always
 * shows and hides a dialog. The drink loaders, getState, findMyCup, the notice calls,
 * getDeviceMac, replyServiceMsgId, attestationUseFromService and findNewApk show none.
 */
public class SmartCupOperator {
    final String TAG = "SmartCupOperator";
    ShareContext shareContext;
    /**
     * Number of the most recent progress dialog. It is raised before each dialog is shown and read
     * again when the reply arrives, so a reply hides the newest dialog, not necessarily the one
     * its own request opened.
     */
    int digTag = 0;
    /**
     * Both constructors assign this field, so this initial value never survives construction; the
     * one-argument constructor leaves it false.
     */
    public boolean isShowTips = true;
    /**
     * Raw body of the last getState reply that passed the null check. A later reply with exactly
     * the same text is ignored, which keeps a polling screen from redrawing unchanged data.
     */
    String lastestGetState = "";
    /**
     * Raw body of the last loadWaterDrankByDate reply. Like lastestGetState, it suppresses
     * callbacks for repeated identical replies until setResume empties it.
     */
    String lastestWaterDrankToday = "";

    /**
     * Receives the parsed cup state from getState: temperature, water level, TDS, a battery figure
     * already scaled to 0..100, and whether the charge flag counts as charging.
     */
    public static interface OnGetStateResult{
        void onResult(int t,int waterLine,int tds,int su,boolean isCharging);
    }

    /**
     * Receives bucketed drink totals. drankValues is indexed by hour (24 slots), by day of month
     * (days + 1 slots) or by month (13 slots), depending on the loader. The second value is the
     * largest single bucket. The third is the sum of every record in the reply, whatever the
     * period.
     */
    public static interface OnWaterDrankByDate{
        void onResult(Integer[] drankValues, int maxDrankValue, int todayTotalWater);
    }

    /**
     * Receives the raw records of a date-range query in the order getDrinkData collected them, or
     * an empty or partial list when parsing failed.
     */
    public static interface OnWaterDrankByDuringDates{
        void onResult(LinkedList<DrinkValue> drinkValues);
    }

    /**
     * Convenience constructor that turns progress dialogs off.
     */
    public SmartCupOperator(ShareContext shareContext){
        this(shareContext,false);
    }

    public SmartCupOperator(ShareContext shareContext,boolean isShowTips)
    {
        this.shareContext = shareContext;
        this.isShowTips = isShowTips;
    }

    /**
     * Appends an API path to the site base taken from Application at call time. Every path passed
     * here starts with "/", so the base is used exactly as given.
     */
    private String getUrl(String webPath)
    {
        return Application.getInstance().useSmartcupSite+ webPath;
    }

    /**
     * Authentication endpoint used only by attestationUseFromService; unlike getUrl, no path is
     * appended.
     */
    private String getAuthUrl()
    {
        return Application.getInstance().auth_url;
    }

    /**
     * Empties both reply caches, so the next getState and loadWaterDrankByDate replies reach their
     * callbacks even if they match what was shown before.
     */
    public void setResume()
    {
        lastestWaterDrankToday = "";
        lastestGetState = "";
    }

    public void setPause()
    {

    }

    /**
     * Shows a dialog whose lifetime in seconds is the sum of the HTTP connect and read timeouts in
     * milliseconds divided by 1000. For example, 10000 and 15000 ms give 25 seconds. If the dialog
     * outlives that, the Runnable hides it and tips the action followed by the timeout word.
     */
    private void showProgressDig(String action)
    {
        // An empty action produces the generic processing message; otherwise the action text is
        // placed between the fixed prefix and suffix.
        String msg = s.isEmpty(action)?"正在处理,请稍候..":"正在"+action+",请稍候..";
        // Wraps to 0 before the increment, so digTag stays positive and never overflows; after
        // MAX_VALUE the next dialog is numbered 1.
        if(digTag == Integer.MAX_VALUE)
            digTag = 0;
        digTag++;
        // The Runnable reads digTag when the timeout fires, not when it is created. If another
        // dialog was opened in between, it is the newer dialog that gets hidden.
        shareContext.showProgressDig(digTag,msg,(ShareHttp.getConnectTimeout()+ShareHttp.getReadTimeout())/1000,new Runnable() {
            @Override
            public void run() {
                shareContext.hideProgressDig(digTag);
                shareContext.tip(action + "超时");
            }
        });
    }

    /**
     * Same dialog with the generic message and an empty action in the timeout tip.
     */
    public void showProgressDig()
    {
        showProgressDig("");
    }

//===========================以下是智能杯子操作=======================================

    public void getState(String cup,final OnGetStateResult onGetStateResult)
    {
        // Nothing is posted, and the callback never runs, when checkCupUid rejects the cup id. The
        // cup id itself is only checked, never sent: the server is asked by the user's mobile.
        if(CommonUtils.checkCupUid(cup))
        {
            String url = getUrl("/api/get_cupstate.php");
            WebSiteParams webSiteParams = new WebSiteParams("get_cupstate");
            webSiteParams.put("mobile", shareContext.user.readUserName());
            ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
                @Override
                public void onEvent(String sRet) {
                    // On a null reply, the user sees a disconnection tip and onGetStateResult is
                    // not called.
                    if(sRet==null) {
                        shareContext.tip("服务器连接已被断开");
                        return;
                    }
                    // Every non-null reply is shown to the user as a tip before the duplicate
                    // check, so repeated polls keep showing tips even when nothing changes.
                    shareContext.tip("获取到测试数据:"+sRet);
                    // An identical reply text means nothing changed, so the callback is skipped.
                    if(lastestGetState.equals(sRet)) {
                        Log.d(TAG, "getState无变化,放弃更新");
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(sRet);
                        // A "fail" result returns before the cache is updated, so the same failure
                        // text is parsed again on the next poll.
                        if(json.getString("result").equals("fail"))
                            return;
                        // The server sends these numbers as strings, so each is read with
                        // getString and converted; a missing key raises JSONException, which is
                        // caught below.
                        int t = Integer.valueOf(json.getString("temp"));
                        int waterLine = Integer.valueOf(json.getString("amount"));
                        int tds = Integer.valueOf(json.getString("tds"));
                        // The battery reading is clamped to 540..640 and then mapped linearly onto
                        // 0..100. A reading of 590 gives (590-540)/100*100 = 50; 700 is clamped to
                        // 640 and gives 100; 500 is clamped to 540 and gives 0.
                        double battary = Double.valueOf(json.getString("electric"));
                        if(battary<540)
                            battary = 540;
                        if(battary>640)
                            battary = 640;
                        battary = ((battary-540)/100)*100;
                        // Charge flags "1" and "2" both count as charging. Only with "2" may the
                        // level read 100: a full 100 under flag "1" is shown as 99.
                        String chargingFlag= json.getString("charge");
                        boolean isCharging = chargingFlag.equals("1")||chargingFlag.equals("2");
                        if(isCharging&&battary==100&&!chargingFlag.equals("2"))
                            battary = 99;
                        // The cache is updated only after the callback returns. If the callback
                        // throws, the same reply will be parsed again next time.
                        onGetStateResult.onResult(t,waterLine,tds,(int)battary,isCharging);
                        lastestGetState = sRet;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after success and after a JSONException alike, so a malformed reply
                    // is also remembered and its repeat is skipped.
                    lastestGetState = sRet;
                }
            });
        }
    }

    /**
     * Shared request builder for the four loadWaterDrank* methods. A null or empty friend queries
     * the user's own data; otherwise it queries that friend's. Mode "1" means day, "2" month, "3"
     * year and "4" date range, per the server comment.
     */
    private void post_Async_drinkdata(String friend, String mode, String time,ShareHttp.CallBackStringEvent callBackStringEvent){
        String url = getUrl("/api/get_drinkdata.php");
        WebSiteParams webSiteParams = new WebSiteParams("get_drinkinfo");
        webSiteParams.put("mobile", shareContext.user.readUserName());
        // 好友手机号（可选，不传即查询自己数据，传好友手机号即查询好友数据）
        if(friend!=null&&friend.length()>0) webSiteParams.put("friend",friend);
        // 查询模式 1:按天，2:按月，3:按年，4:按日期区间查询
        if(mode.equals("4")){
            // Mode "4" requires time in the form "from~end" that loadWaterDrankByDuringDates
            // builds. The two halves become start_time and end_time, and no "time" parameter is
            // sent in that case.
            String[] t = time.split("~");
            webSiteParams.put("start_time",t[0]);
            webSiteParams.put("end_time",t[1]);
        }
        else
            webSiteParams.put("time",time);
        webSiteParams.put("mode",mode);
        // The callback receives the raw body, or null when ShareHttp reports no reply; each caller
        // parses it with getDrinkData.
        ShareHttp.post_Async(url, webSiteParams, callBackStringEvent);
    }

    /**
     * On success, the whole raw reply string is handed on for the caller to parse. This request
     * identifies the user by "mymobile", whereas getState sends the same action with "mobile".
     */
    public void postGetCupState(final OnHttpPostCallbackResutl onHttpPostCallbackResutl) {
        if(isShowTips)
            showProgressDig("获取数据");
        String url = getUrl("/api/get_cupstate.php");
        WebSiteParams webSiteParams = new WebSiteParams("get_cupstate");
        webSiteParams.put("mymobile", shareContext.user.readUserName());
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                // A null reply means no response arrived. The message is Chinese or English
                // depending on s.isCN, and the dialog has already been hidden above.
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try{
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, sRet);
                    }else {
                        String error = jsonResutl.getError();
                        // Codes 101 to 107 are replaced by readable Chinese text. Any other code
                        // reaches the callback unchanged as the raw code string.
                        if(error.equals("101")){
                            error = "参数不完整";
                        }else if(error.equals("102")){
                            error = "api token参数不全";
                        }else if(error.equals("103")){
                            error = "api token验证不通过";
                        }else if(error.equals("104")){
                            error = "登录状态已过时，请重新登录";
                        }else if(error.equals("105")){
                            error = "服务器开了个小差，请重试";
                        }else if(error.equals("106")){
                            error = "杯子已经被绑定过了";
                        }else if(error.equals("107")){
                            error = "申请绑定失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false, error);
                    }
                }catch (Exception e){
                    // Any exception, including a reply that is not JSON or lacks the "result" key,
                    // reports failure with the Integer 0 instead of a String. Callbacks must
                    // therefore accept either type as the failure payload.
                    onHttpPostCallbackResutl.onResult(false, 0);
                }

            }
        });
    }
    //更改杯子状态
    public void makeCupChangeStatus(final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // Sends the user as "auth_id" rather than "mymobile" and returns the raw reply on success.
        // The code-to-message mapping matches postGetCupState.
        if(isShowTips)
            showProgressDig("获取数据");
        String url = getUrl("/api/make_cup_update_state.php");
        WebSiteParams webSiteParams = new WebSiteParams("make_cup_update_state");
        webSiteParams.put("auth_id", shareContext.user.readUserName());
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try{
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, sRet);
                    }else {
                        String error = jsonResutl.getError();
                        if(error.equals("101")){
                            error = "参数不完整";
                        }else if(error.equals("102")){
                            error = "api token参数不全";
                        }else if(error.equals("103")){
                            error = "api token验证不通过";
                        }else if(error.equals("104")){
                            error = "登录状态已过时，请重新登录";
                        }else if(error.equals("105")){
                            error = "服务器开了个小差，请重试";
                        }else if(error.equals("106")){
                            error = "杯子已经被绑定过了";
                        }else if(error.equals("107")){
                            error = "申请绑定失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false, error);
                    }
                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }

            }
        });
    }


    //获取今日得分（传入好友手机号时获取好友的）
    public void findTodayScore(String friendMobile, final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        if(isShowTips)
            showProgressDig("获取数据");
        // A null friendMobile fetches the user's own score from get_my_score. Any other value asks
        // get_friends_details about that friend, and both requests also carry the user's own
        // mobile.
        String url = null;
        WebSiteParams webSiteParams = null;
        if(friendMobile == null)
        {
            url = getUrl("/api/get_my_score.php");
            webSiteParams = new WebSiteParams("get_myscore");
        }
        else{
            url = getUrl("/api/get_friends_details.php");
            webSiteParams = new WebSiteParams("get_frienddatail");
            webSiteParams.put("myfriend",friendMobile);
        }
        // Added after the branch so that both the own-score request and the friend request carry
        // the requesting user.
        webSiteParams.put("mymobile", shareContext.user.readUserName());
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try{
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, sRet);
                    }else {
                        String error = jsonResutl.getError();
                        if(error.equals("101")){
                            error = "参数不完整";
                        }else if(error.equals("102")){
                            error = "api token参数不全";
                        }else if(error.equals("103")){
                            error = "api token验证不通过";
                        }else if(error.equals("104")){
                            error = "登录状态已过时，请重新登录";
                        }else if(error.equals("105")){
                            error = "服务器开了个小差，请重试";
                        }else if(error.equals("106")){
                            // In this call, code 106 means the fetch failed, not that a cup is
                            // already bound.
                            error = "获取失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false, error);
                    }
                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }

            }
        });
    }

    /**
     * Fetches the user's donation and points summary and passes the raw reply on success; code 106
     * means the fetch failed.
     */
    public void findIntegralCharity(final OnHttpPostCallbackResutl onHttpPostCallbackResutl) {
        if(isShowTips)
            showProgressDig("获取数据");
        String url = getUrl("/api/get_my_donated_info.php");
        WebSiteParams webSiteParams = new WebSiteParams("get_my_donated_info");
        webSiteParams.put("mymobile", shareContext.user.readUserName());
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try{
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, sRet);
                    }else {
                        String error = jsonResutl.getError();
                        if(error.equals("101")){
                            error = "参数不完整";
                        }else if(error.equals("102")){
                            error = "api token参数不全";
                        }else if(error.equals("103")){
                            error = "api token验证不通过";
                        }else if(error.equals("104")){
                            error = "登录状态已过时，请重新登录";
                        }else if(error.equals("105")){
                            error = "服务器开了个小差，请重试";
                        }else if(error.equals("106")){
                            error = "获取失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false, error);
                    }
                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }
            }
        });
    }

    /**
     * Turns a drink-data reply into DrinkValue records. Each key of the "data" object is a time
     * string parsed with dateFormat, and its value is a drunk amount sent as a string. The list
     * follows the order in which keys() yields them.
     */
    private ResultList<DrinkValue> getDrinkData(String sRet, DateFormat dateFormat){
        ResultList<DrinkValue> resultList = new ResultList<>();
        try{
            JSONObject json = new JSONObject(sRet);
            if(json.getString("result").equals("fail")){
                resultList.isSuccess = false;
                // Reads the same misspelled key that JSONResutl.getError uses; a reply without it
                // throws and falls into the catch below.
                resultList.error = json.getString("errror");
                if(resultList.error.equals("101")){
                    resultList.error = "参数不完整";
                }else if(resultList.error.equals("102")){
                    resultList.error = "api token参数不全";
                }else if(resultList.error.equals("103")){
                    resultList.error = "api token验证不通过";
                }else if(resultList.error.equals("104")){
                    resultList.error = "登录状态已过时，请重新登录";
                }else if(resultList.error.equals("105")){
                    resultList.error = "服务器开了个小差，请重试";
                }else if(resultList.error.equals("106")){
                    // Code 106 means the query succeeded but found no records, so it is treated as
                    // success with an empty list. The loaders then report all-zero buckets instead
                    // of an error.
                    resultList.error = "查询成功，但没有记录";
                    resultList.isSuccess = true;
                }else if(resultList.error.equals("107")){
                    // Code 107 is a start time later than the end time, which only a mode "4"
                    // range query can produce.
                    resultList.error = "开始时间晚于结束时间";
                }
            }else{
                JSONObject jsonObject = json.getJSONObject("data");
                for (Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
                    String Key = iterator.next().toString();
                    // Each key must match dateFormat exactly. A non-matching key throws
                    // ParseException, which ends the loop: records added before it stay in the
                    // list, but isSuccess becomes false.
                    Date time = dateFormat.parse(Key);
                    int value = Integer.valueOf(jsonObject.getString(Key));
                    resultList.list.add(new DrinkValue(time, value));
                }
                resultList.isSuccess = true;
                resultList.error = "";
            }
        }catch (Exception e) {
            // Any exception, including a non-numeric amount or a null reply body, marks the whole
            // result as failed and uses the exception message as the error.
            resultList.isSuccess = false;
            resultList.error = e.getMessage();
            e.printStackTrace();
            // Caught parse errors are also sent to the crash reporter with the current context, as
            // well as being logged.
            PgyCrashManager.reportCaughtException(shareContext.getContext(), e);
            Log.e(TAG, "json格式错误,在getDrinkData()" + e.getMessage());
        }
        return resultList;
    }


    /**
     * Year view. Keys are "yyyy-MM", and each record's amount is added to its month's bucket.
     */
    public void loadWaterDrankByYear(String friend, final String year, final OnWaterDrankByDate onWaterDrankByDate) {
        post_Async_drinkdata(friend, "3", year, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                ResultList<DrinkValue> resultList = getDrinkData(sRet, new SimpleDateFormat("yyyy-MM",
                        Locale.CHINA));
                // 13 slots, so months 1..12 index the array directly; slot 0 is never written and
                // stays 0.
                Integer[] monthDrankValues = new Integer[13];
                for(int i=0; i<monthDrankValues.length; i++ )
                    monthDrankValues[i] = 0;
                // Despite the name, this tracks the largest monthly total, updated as each bucket
                // grows.
                int maxHourDrankValue = 0;
                // Despite the name, this is the total of every record in the year.
                int todayTotalWater = 0;
                // On failure, the callback still fires, with thirteen zeros and both totals 0.
                if(resultList.isSuccess) {
                    Calendar calendar = Calendar.getInstance();
                    for (int i = 0; i < resultList.list.size(); i++) {
                        DrinkValue drinkValue = resultList.list.get(i);
                        Date drinkTime = drinkValue.getTime();
                        int drinkWater = drinkValue.getValue();
                        todayTotalWater += drinkWater;
                        calendar.setTimeInMillis(drinkTime.getTime());
                        // Calendar.MONTH is zero-based, hence the +1. A key ending "-03" gives
                        // MONTH 2 and bucket 3.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        if(monthDrankValues[month] == null)
                            monthDrankValues[month] = drinkWater;
                        else monthDrankValues[month] += drinkWater;
                        if(monthDrankValues[month] > maxHourDrankValue){
                            maxHourDrankValue = monthDrankValues[month];
                        }
                    }
                }
                onWaterDrankByDate.onResult(monthDrankValues, maxHourDrankValue, todayTotalWater);
            }
        });
    }

    /**
     * Month view. Days are bucketed by Calendar.DATE into an array with one slot per day, plus an
     * unused slot 0.
     */
    public void loadWaterDrankByMonth(String friend, final int year, final int month, final OnWaterDrankByDate onWaterDrankByDate)
    {
        String time = null;
        // Zero-pads the month for the server: month 3 becomes "-03", while 11 stays "-11".
        if(month < 10){
            time = year + "-0" + month;
        }else{
            time = year + "-" + month;
        }
        post_Async_drinkdata(friend, "2", time, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                ResultList<DrinkValue> resultList = getDrinkData(sRet, new SimpleDateFormat("yyyy-MM-dd",
                        Locale.CHINA));
                // Sized as the days of that month plus one, so the 1-based day of month indexes it
                // directly. If getDaysByYearMonth returns 30, there are 31 slots, 0..30.
                Integer[] dayDrankValues = new Integer[CommonUtils.getDaysByYearMonth(year, month) + 1];
                for (int i=0; i<dayDrankValues.length; i++) {
                    dayDrankValues[i] = 0;
                }

                int maxHourDrankValue = 0;
                int todayTotalWater = 0;
                if(resultList.isSuccess) {
                    Calendar calendar = Calendar.getInstance();
                    for (int i = 0; i < resultList.list.size(); i++) {
                        DrinkValue drinkValue = resultList.list.get(i);
                        Date drinkTime = drinkValue.getTime();
                        int drinkWater = drinkValue.getValue();
                        todayTotalWater += drinkWater;
                        calendar.setTimeInMillis(drinkTime.getTime());
                        // Calendar.DATE is the day of month, starting at 1. Each record's amount
                        // is added to that day.
                        int day = calendar.get(Calendar.DATE);
                        if(dayDrankValues[day] == null)
                            dayDrankValues[day] = drinkWater;
                        else dayDrankValues[day] += drinkWater;
                        if(dayDrankValues[day] > maxHourDrankValue){
                            maxHourDrankValue = dayDrankValues[day];
                        }
                    }
                }
                onWaterDrankByDate.onResult(dayDrankValues, maxHourDrankValue, todayTotalWater);
            }
        });
    }

    /**
     * Day view. Records keyed "yyyy-MM-dd HH:mm:ss" are summed per hour. A null reply is dropped
     * silently and the callback is not called.
     */
    public void loadWaterDrankByDate(String friend,String sGetDate, final OnWaterDrankByDate onWaterDrankByDate){
        post_Async_drinkdata(friend, "1", sGetDate, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                Log.d("ShareXMPP.GetOneDay", "onResult: "+sRet);
                if(sRet==null) return ;
                // An identical reply to the previous one skips the callback, the same polling
                // guard as in getState.
                if(lastestWaterDrankToday.equals(sRet)) {
                    Log.d(TAG, "GetOneDay无变化,放弃更新");
                    return;
                }
                // 24 slots indexed by Calendar.HOUR_OF_DAY, 0..23. A record at 14:05 lands in slot
                // 14.
                Integer[] hourDrankValues = new Integer[24];
                for (int i=0; i<hourDrankValues.length; i++) {
                    hourDrankValues[i] = 0;
                }
                // Cached before parsing, so a reply that later fails to parse is still remembered,
                // and its repeat is skipped.
                lastestWaterDrankToday = sRet;
                int maxHourDrankValue = 0;
                int todayTotalWater = 0;
                ResultList<DrinkValue> resultList = getDrinkData(sRet, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.CHINA));
                // A parse failure leaves all 24 hours at zero, but the callback still fires.
                if(resultList.isSuccess) {
                    Calendar calendar = Calendar.getInstance();
                    for (int i = 0; i < resultList.list.size(); i++) {
                        DrinkValue drinkValue = resultList.list.get(i);
                        Date drinkTime = drinkValue.getTime();
                        int drinkWater = drinkValue.getValue();
                        todayTotalWater += drinkWater;
                        calendar.setTimeInMillis(drinkTime.getTime());
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        if(hourDrankValues[hour] == null)
                            hourDrankValues[hour] = drinkWater;
                        else hourDrankValues[hour] += drinkWater;
                        if(hourDrankValues[hour] > maxHourDrankValue){
                            maxHourDrankValue = hourDrankValues[hour];
                        }
                    }
                }
                onWaterDrankByDate.onResult(hourDrankValues,maxHourDrankValue, todayTotalWater);
            }
        });
    }

    /**
     * Range view. The two dates are joined with "~" for mode "4", and the raw records are returned
     * without bucketing.
     */
    public void loadWaterDrankByDuringDates(String friend,String fromDate,String endDate, final OnWaterDrankByDuringDates onWaterDrankByDuringDates){
        String time = fromDate+"~"+endDate;
        post_Async_drinkdata(friend, "4", time, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                ResultList<DrinkValue> resultList = getDrinkData(sRet, new SimpleDateFormat("yyyy-MM-dd",
                        Locale.CHINA));
                // A failure is shown to the user, but the callback still runs with whatever the
                // list holds: empty, or the records parsed before the error.
                if(!resultList.isSuccess){
                    shareContext.tip(resultList.error);
                }
                onWaterDrankByDuringDates.onResult(resultList.list);
            }
        });
    }

    /**
     * Uses the same endpoints and parameters as findTodayScore. The difference is that code 106 is
     * reported as success, with its message as the payload.
     */
    public void loadHabit(String mobile, final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        if(isShowTips)
            showProgressDig("获取数据");
        String url = null;
        WebSiteParams webSiteParams = null;
        if(mobile == null)
        {
            url = getUrl("/api/get_my_score.php");
            webSiteParams = new WebSiteParams("get_myscore");
        }
        else{
            url = getUrl("/api/get_friends_details.php");
            webSiteParams = new WebSiteParams("get_frienddatail");
            webSiteParams.put("myfriend",mobile);
        }
        webSiteParams.put("mymobile", shareContext.user.readUserName());
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try{
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, sRet);
                    }else {
                        String error = jsonResutl.getError();
                        if(error.equals("101")){
                            error = "参数不完整";
                        }else if(error.equals("102")){
                            error = "api token参数不全";
                        }else if(error.equals("103")){
                            error = "api token验证不通过";
                        }else if(error.equals("104")){
                            error = "登录状态已过时，请重新登录";
                        }else if(error.equals("105")){
                            error = "服务器开了个小差，请重试";
                        }else if(error.equals("106")){
                            error = "杯子已经被绑定过了";
                            // Code 106 returns early with success true and the message text, so
                            // callers see success without a JSON body.
                            onHttpPostCallbackResutl.onResult(true, error);
                            return;
                        }else if(error.equals("107")){
                            error = "申请绑定失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false, error);
                    }
                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }
            }
        });
    }

    /**
     * Fetches the user's best drinking time and amount; the raw reply is passed on success, and
     * 106 means there is no data.
     */
    public void loadTheBestDrinkAndTimeWater(final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        if(isShowTips)
            showProgressDig("获取数据");
        String url = getUrl("/api/get_best_drink_time_water.php");
        WebSiteParams webSiteParams = new WebSiteParams("get_best_drink_time_water");
        webSiteParams.put("mymobile", shareContext.user.readUserName());
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try{
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, sRet);
                    }else {
                        String error = jsonResutl.getError();
                        if(error.equals("101")){
                            error = "参数不完整";
                        }else if(error.equals("102")){
                            error = "api token参数不全";
                        }else if(error.equals("103")){
                            error = "api token验证不通过";
                        }else if(error.equals("104")){
                            error = "登录状态已过时，请重新登录";
                        }else if(error.equals("105")){
                            error = "服务器开了个小差，请重试";
                        }else if(error.equals("106")){
                            error = "没有数据";
                        }else if(error.equals("107")){
                            error = "申请绑定失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false, error);
                    }
                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }
            }
        });
    }

    //绑定水杯
    public void bindCupUid(String cupUid, final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // Binds the given cup id to the user. Success carries an empty string; 106 means the cup
        // is already bound and 107 that the bind request failed.
        if(isShowTips)
            showProgressDig("绑定水杯");
        String url = getUrl("/api/add_cup.php");
        WebSiteParams webSiteParams = new WebSiteParams("add_cup");
        webSiteParams.put("mymobile", shareContext.user.readUserName());
        webSiteParams.put("mycup", cupUid);
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try{
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, "");
                    }else {
                        String error = jsonResutl.getError();
                        if(error.equals("101")){
                            error = "参数不完整";
                        }else if(error.equals("102")){
                            error = "api token参数不全";
                        }else if(error.equals("103")){
                            error = "api token验证不通过";
                        }else if(error.equals("104")){
                            error = "登录状态已过时，请重新登录";
                        }else if(error.equals("105")){
                            error = "服务器开了个小差，请重试";
                        }else if(error.equals("106")){
                            error = "杯子已经被绑定过了";
                        }else if(error.equals("107")){
                            error = "申请绑定失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false, error);
                    }
                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }
            }
        });
    }

    //上传当前位置
    public void saveLocation(final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        if(isShowTips)
            showProgressDig("保存水杯的位置");
        String url = getUrl("/api/post_userlocation.php");
        WebSiteParams webSiteParams = new WebSiteParams("user_location");
        webSiteParams.put("mymobile", shareContext.user.readUserName());
        // Coordinates are read from the static LocationMsg fields when the call is made and sent
        // as decimal strings; whatever the last fix stored is what gets uploaded.
        webSiteParams.put("lng", "" + LocationMsg.longitude);
        webSiteParams.put("lat", "" + LocationMsg.latitude);
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try{
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, "");
                    }else {
                        String error = jsonResutl.getError();
                        if(error.equals("101")){
                            error = "参数不完整";
                        }else if(error.equals("102")){
                            error = "api token参数不全";
                        }else if(error.equals("103")){
                            error = "api token验证不通过";
                        }else if(error.equals("104")){
                            error = "登录状态已过时，请重新登录";
                        }else if(error.equals("105")){
                            error = "服务器开了个小差，请重试";
                        }else if(error.equals("106")){
                            error = "上传失败，请重试";
                            // Code 106, upload failed, is nevertheless reported with success true
                            // and the message text.
                            onHttpPostCallbackResutl.onResult(true, error);
                            return;
                        }else if(error.equals("107")){
                            error = "申请绑定失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false, error);
                    }
                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }
            }
        });
    }

    //解除绑定的水杯
    public void unbindCupUid(String cupUid, final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // Removes the binding of the given cup. 106 means no such cup was found, and 107 that the
        // delete failed.
        if(isShowTips)
            showProgressDig("解除水杯");
        String url = getUrl("/api/del_cup.php");
        WebSiteParams webSiteParams = new WebSiteParams("del_cup");
        webSiteParams.put("mymobile", shareContext.user.readUserName());
        webSiteParams.put("mycup", cupUid);
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try{
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, "");
                    }else {
                        String error = jsonResutl.getError();
                        if(error.equals("101")){
                            error = "参数不完整";
                        }else if(error.equals("102")){
                            error = "api token参数不全";
                        }else if(error.equals("103")){
                            error = "api token验证不通过";
                        }else if(error.equals("104")){
                            error = "登录状态已过时，请重新登录";
                        }else if(error.equals("105")){
                            error = "服务器开了个小差，请重试";
                        }else if(error.equals("106")){
                            error = "没有找到你要删除的杯子";
                        }else if(error.equals("107")){
                            error = "删除失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false, error);
                    }
                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }
            }
        });
    }

//===========================以下是用户中心操作=======================================

    //获取绑定的水杯
    public List<String> getCuplist(String mobile)
    {
        // Blocking version: it waits on ShareHttp.post, so the callers shown here run it on a
        // worker thread. It returns the cup ids, or null with lastError set. lastError is cleared
        // first, so an exception leaves it empty.
        lastError = "";
        String url = getUrl("/api/get_cuplist.php");
        WebSiteParams webSiteParams = new WebSiteParams("get_cuplist");
        webSiteParams.put("mymobile", mobile);
        try
        {
            String sRetCuplist = ShareHttp.post(url, webSiteParams);
            if(sRetCuplist==null)
            {
                // A null reply is a network failure; the caller receives null and reads this
                // message from lastError.
                lastError = s.isCN?"网络超时":"Network anomaly! Please check your network!";
                return null;
            }
            JSONResutl jsonResutl = new JSONResutl(sRetCuplist);
            List<String> cups = new ArrayList<>();
            if(jsonResutl.isSuccess()){
                // On success, "mycup" is a JSON array of cup id strings, copied in server order.
                JSONArray cupList = jsonResutl.getJSONArray("mycup");
                for(int i = 0;i < cupList.length();i++){
                    cups.add(cupList.getString(i));
                }
            }else{
                String error = jsonResutl.getError();
                if(error.equals("101")){
                    error = "参数不完整";
                }else if(error.equals("102")){
                    error = "api token参数不全";
                }else if(error.equals("103")){
                    error = "api token验证不通过";
                }else if(error.equals("104")){
                    error = "登录状态已过时，请重新登录";
                }else if(error.equals("105")){
                    error = "服务器开了个小差，请重试";
                }else if(error.equals("106")){
                    // Code 106 means the user has no cups, and it is returned as an empty list
                    // instead of null.
                    return cups;
                }
                lastError = error;
                return null;
            }
            return cups;
        }
        catch(Exception e)
        {
            // Any parse exception returns null with lastError still empty, so the caller reports
            // failure with an empty message.
            return null;
        }

    }

    /**
     * Written by the worker-thread getCuplist and read afterwards on the main thread by both
     * getCuplist callers and loadPersonInfo. It holds the message of the most recent failed
     * lookup.
     */
    String lastError = "";
    /**
     * Runs the blocking lookup on a new thread, then calls back on the main thread: success with
     * the List<String>, or failure with lastError.
     */
    public void getCuplist(final String mobile,final OnHttpPostCallbackResutl onHttpPostCallbackResutl)
    {
        if(isShowTips)
            showProgressDig("获取水杯");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> cuplist = getCuplist(mobile);
                shareContext.runAtMainUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isShowTips)
                            shareContext.hideProgressDig(digTag);
                        if(cuplist==null){
                            onHttpPostCallbackResutl.onResult(false,lastError);
                        }
                        else{
                            onHttpPostCallbackResutl.onResult(true,cuplist);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Blocking; returns a PersonInfo built from the whole reply object only on success. A null
     * reply, a failed result or an exception all give null, and exceptions are also sent to the
     * crash reporter.
     */
    private PersonInfo getPersonInfo(final String mobile)
    {
        PersonInfo personInfo = null;
        String url = getUrl("/api/get_userinfo.php");
        WebSiteParams webSiteParams = new WebSiteParams("get_userinfo");
        webSiteParams.put("mymobile", mobile);
        String sRetUser = ShareHttp.post(url, webSiteParams);
        if(sRetUser!=null)
        {
            try{
                JSONResutl jsonResutl = new JSONResutl(sRetUser);
                if(jsonResutl.isSuccess()){
                    personInfo = new PersonInfo(jsonResutl);
                }else {
                    String error = jsonResutl.getError();
                    if(error.equals("101")){
                        error = "参数不完整";
                    }else if(error.equals("102")){
                        error = "api token参数不全";
                    }else if(error.equals("103")){
                        error = "api token验证不通过";
                    }else if(error.equals("104")){
                        error = "登录状态已过时，请重新登录";
                    }else if(error.equals("105")){
                        error = "服务器开了个小差，请重试";
                    }
                }
            }catch (Exception e){
                PgyCrashManager.reportCaughtException(shareContext.getContext(), e);
            }
        }
        return personInfo;
    }

    //获取个人信息和绑定的水杯
    public void loadPersonInfo(final String mobile,final OnHttpPostCallbackResutl onHttpPostCallbackResutl) {

        // Two blocking requests run in sequence on one worker thread. Cups are fetched first; if
        // that fails, the callback gets lastError and the profile is never requested.
        if(isShowTips)
            showProgressDig("获取信息");
        // Guards only the thread creation and start; failures inside run() are not caught here.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<String> cupList = getCuplist(mobile);
                    if (cupList == null) {
                        shareContext.runAtMainUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if(isShowTips)
                                    shareContext.hideProgressDig(digTag);
                                onHttpPostCallbackResutl.onResult(false, lastError);
                            }
                        });
                        return;
                    }
                    // The profile is requested only after the cup list succeeded, so a failure
                    // here is reported with a fixed "failed to get personal info" message.
                    final PersonInfo personInfo = getPersonInfo(mobile);
                    boolean success;
                    Object o;
                    if (personInfo != null) {
                        if (cupList.size() > 0) {
                            // The last cup in the list becomes the binding cup: for ids "A","B" it
                            // is "B". With no cups, nothing is set.
                            personInfo.setBindingCup(cupList.get(cupList.size() -1));
                        }
                        success = true;
                        o = personInfo;
                    }
                    else {
                        success = false;
                        o = "获取个人信息失败";
                    }
                    // Copied into final locals so the main-thread Runnable can capture them.
                    final boolean finalSuccess = success;
                    final Object finalData = o;
                    shareContext.runAtMainUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isShowTips)
                                shareContext.hideProgressDig(digTag);
                            onHttpPostCallbackResutl.onResult(finalSuccess, finalData);
                        }
                    });

                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //摇一摇
    public void sharkItOff(final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // Asks the server to shake the user's friends. 106 means the user has no friends, and 107
        // that no friends are set to be reminded.
        if(isShowTips)
            showProgressDig("摇一摇");
        String url = getUrl("/api/shake_notice_agent.php");
        WebSiteParams webSiteParams = new WebSiteParams("user_shake_notice");
        webSiteParams.put("mymobile", shareContext.user.readUserName());
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, "");
                    }else{
                        String error = jsonResutl.getError();
                        if (error.equals("101")) {
                            error = "参数不完整";
                        } else if (error.equals("102")) {
                            error = "api token参数不全";
                        } else if (error.equals("103")) {
                            error = "api token验证不通过";
                        } else if (error.equals("104")) {
                            error = "登录状态已过时，请重新登录";
                        } else if (error.equals("105")) {
                            error = "服务器开了个小差，请重试";
                        } else if (error.equals("106")) {
                            error = "你还没有好友";
                        }else if(error.equals("107")){
                            error = "你还没有设置要提醒的好友";
                        }
                        onHttpPostCallbackResutl.onResult(false, error);
                    }

                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }

            }
        });
    }

    //查询我的好友是否摇了我
    public void loadMyFriendRemind(String mymobile,final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // Reports whether any friend has shaken the user; the raw reply is passed on success. The
        // request is built from the logged-in user name.
        if(isShowTips)
            showProgressDig();
        String url = getUrl("/api/get_shake_list_state.php");
        WebSiteParams webSiteParams = new WebSiteParams("get_shakelist_state");
        webSiteParams.put("mymobile", shareContext.user.readUserName());
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true,sRet);
                    }else {
                        String error = jsonResutl.getError();
                        if (error.equals("101")) {
                            error = "参数不完整";
                        } else if (error.equals("102")) {
                            error = "api token参数不全";
                        } else if (error.equals("103")) {
                            error = "api token验证不通过";
                        } else if (error.equals("104")) {
                            error = "登录状态已过时，请重新登录";
                        } else if (error.equals("105")) {
                            error = "服务器开了个小差，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false, error);
                    }

                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }


            }
        });
    }

    //个人信息的更新
    public void savePersonInfo(PersonInfo personInfo,final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // PersonInfo writes its own fields into the parameters. On success, the callback gets the
        // parsed JSONResutl object instead of a string.
        if(isShowTips)
            showProgressDig();
        String url = getUrl("/api/post_userinfo.php");
        WebSiteParams webSiteParams = new WebSiteParams("update_userinfo");
        webSiteParams.put("mymobile", shareContext.user.readUserName());
        personInfo.putToHttpParams(webSiteParams);
        webSiteParams.containsKey("needwater");
        webSiteParams.containsKey("notice");
        webSiteParams.containsKey("buzzer");
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false, s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, jsonResutl);
                    }else {
                        String error = jsonResutl.getError();
                        if (error.equals("101")) {
                            error = "参数不完整";
                        } else if (error.equals("102")) {
                            error = "api token参数不全";
                        } else if (error.equals("103")) {
                            error = "api token验证不通过";
                        } else if (error.equals("104")) {
                            error = "登录状态已过时，请重新登录";
                        } else if (error.equals("105")) {
                            error = "服务器开了个小差，请重试";
                        } else if (error.equals("106")) {
                            error = "更新失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false, error);
                    }

                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }
            }
        });
    }

    //个人信息的更新（仅语言）
    public void savePersonInfoLanguage(PersonInfo personInfo,final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // Sends only the language field, through the same update endpoint and action as
        // savePersonInfo; success carries an empty string.
        if(isShowTips)
            showProgressDig();
        String url = getUrl("/api/post_userinfo.php");
        WebSiteParams webSiteParams = new WebSiteParams("update_userinfo");
        webSiteParams.put("mymobile", shareContext.user.readUserName());
        webSiteParams.put("lang_version",personInfo.getLanguage());

        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false, s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, "");
                    }else {
                        String error = jsonResutl.getError();
                        if (error.equals("101")) {
                            error = "参数不完整";
                        } else if (error.equals("102")) {
                            error = "api token参数不全";
                        } else if (error.equals("103")) {
                            error = "api token验证不通过";
                        } else if (error.equals("104")) {
                            error = "登录状态已过时，请重新登录";
                        } else if (error.equals("105")) {
                            error = "服务器开了个小差，请重试";
                        } else if (error.equals("106")) {
                            error = "更新失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false, error);
                    }

                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }
            }
        });
    }

    //获取好友列表
    private ResultList<CupFriend> getFriendList(int whichViw)
    {
        // Blocking fetch of the friend list; whichViw selects the rows. View 1 lists rows with
        // accepted 1 and counts rows with 0 or -1 into Friend.newFriendNum. View 2 lists every row
        // whose accepted value is not 1. Any other value lists nothing.
        String url = getUrl("/api/get_friends.php");
        WebSiteParams webSiteParams = new WebSiteParams("get_myfriend");
        webSiteParams.put("mymobile", shareContext.user.readUserName());
        String sRet = ShareHttp.post(url, webSiteParams);
        ResultList<CupFriend> resultList = new ResultList<>();
        if(sRet==null) {
            resultList.error = s.isCN?"网络超时":"Network anomaly! Please check your network!";
            resultList.isSuccess = false;
        }
        else{
            try{
                JSONResutl jsonResutl = new JSONResutl(sRet);
                if(jsonResutl.isSuccess()){

                    // Static counters on Friend are written from this worker thread for every
                    // view, so the UI reads them after the callback.
                    Friend.newNotice = jsonResutl.getInt("notice_beRead");
                    // The pending-request count is reset only for view 1, so view 2 leaves the
                    // previous count in place. For rows with accepted 1, 0 and -1, view 1 lists
                    // one friend and sets the count to 2.
                    if(whichViw == 1) Friend.newFriendNum = 0;
                    JSONArray myfriend = jsonResutl.getJSONArray("sync_add");
                    for(int i = 0;i<myfriend.length();i++){
                        // Logs each raw row before it is read; a row that is not an object makes
                        // getJSONObject throw, which fails the whole list.
                        Log.i("SmartCupOperator", myfriend.getString(i));
                        JSONObject row = myfriend.getJSONObject(i);
                        if(whichViw == 1 && row.getInt("accepted") == 1){
                            resultList.list.add(setFriends(row));
                        }else if(whichViw == 1 && row.getInt("accepted") == -1){
                            Friend.newFriendNum += 1;
                        }else if(whichViw == 1 && row.getInt("accepted") == 0) {
                            Friend.newFriendNum += 1;
                        }else if(whichViw == 2 && row.getInt("accepted") != 1){
                            resultList.list.add(setFriends(row));
                        }

                    }

                    resultList.isSuccess = true;
                    resultList.error = "";
                }
                else
                {
                    String error = jsonResutl.getError();
                    if(error.equals("101")){
                        error = "参数不完整";
                    }else if(error.equals("102")){
                        error = "api token参数不全";
                    }else if(error.equals("103")){
                        error = "api token验证不通过";
                    }else if(error.equals("104")){
                        error = "登录状态已过时，请重新登录";
                    }else if(error.equals("105")){
                        error = "服务器开了个小差，请重试";
                    }else if(error.equals("106")){
                        resultList.isSuccess = true;
                        resultList.error = "查询成功，但没有记录";
                        // Code 106, no friends, returns success with an empty list and an
                        // explanatory message.
                        return resultList;
                    }
                    resultList.isSuccess = false;
                    resultList.error = error;
                }
            }
            catch (Exception e)
            {
                resultList.isSuccess = false;
                // On any exception, the error is the string "0", not a readable message.
                resultList.error = "0";
            }
        }
        return resultList;
    }

    /**
     * Maps one friend row onto a CupFriend. A missing key throws JSONException, which stops the
     * mapping, but the partly filled object is still returned.
     */
    private CupFriend setFriends(JSONObject row){

        CupFriend cupFriend = new CupFriend();
        try
        {
            cupFriend.setMobile(row.getString("mobile"));
            cupFriend.setCupUid(row.getString("cup"));
            cupFriend.setFriendName(row.getString("nickname"));
            cupFriend.setRemark(row.getString("remark"));
            cupFriend.setAccepted(row.getInt("accepted"));
            cupFriend.setFriendPhoto(row.getString("picture"));
            cupFriend.setSignature(row.getString("signature"));
            cupFriend.setTodayScore(row.getString("today_score"));
            // An empty notice_sum string counts as 0; otherwise it is read as an int.
            cupFriend.setNotice_sum(row.getString("notice_sum").equals("")?0:row.getInt("notice_sum"));
            cupFriend.setShakeRemind(row.getInt("set_remind") != 0);
            // drink_scale arrives with a percent sign, so "75%" becomes 75. A non-numeric value
            // throws NumberFormatException, which escapes this method and fails the whole list in
            // getFriendList.
            String drink_sum = row.getString("drink_scale").replaceAll("%","");
            cupFriend.setTodayDrink(Integer.parseInt(drink_sum));

        }catch (JSONException e) {
            e.printStackTrace();
        }

        return cupFriend;
    }

    /**
     * Runs getFriendList on a new thread. On the main thread, the callback gets the
     * LinkedList<CupFriend> on success, or the error string otherwise.
     */
    public void getFriends(int whichViw,final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        if(isShowTips)
            showProgressDig();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResultList<CupFriend> cupFriendResultList = getFriendList(whichViw);
                shareContext.runAtMainUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isShowTips)
                            shareContext.hideProgressDig(digTag);
                        if(cupFriendResultList.isSuccess){
                            onHttpPostCallbackResutl.onResult(cupFriendResultList.isSuccess, cupFriendResultList.list);
                        }else {
                            onHttpPostCallbackResutl.onResult(cupFriendResultList.isSuccess, cupFriendResultList.error);
                        }

                    }
                });
            }
        }).start();

    }

    /**
     * Plain result holder used by the blocking helpers: a success flag, an error text and a
     * LinkedList of items. It starts as a failure with an empty error and an empty list.
     */
    class ResultList<T>{
        boolean isSuccess = false;
        String error = "";
        LinkedList<T> list = new LinkedList<T>();
    }

    //获取提醒喝水的好友
    private ResultList<String> getRemindFriends(){
        String url = getUrl("/api/get_remind.php");
        WebSiteParams webSiteParams = new WebSiteParams("get_remindfriend");
        webSiteParams.put("mobile", shareContext.user.readUserName());
        ResultList<String> stringResultList = new ResultList<>();
        String sRet = ShareHttp.post(url,webSiteParams);
        if(sRet==null) {
            stringResultList.isSuccess = false;
            stringResultList.error = s.isCN?"网络超时":"Network anomaly! Please check your network!";
        }
        else{
            try {
                JSONResutl jsonResutl = new JSONResutl(sRet);
                if (jsonResutl.isSuccess()) {
                    JSONArray friend = jsonResutl.getJSONArray("friend");
                    for(int i = 0;i < friend.length();i++) {
                        stringResultList.list.add(friend.getString(i));
                    }
                    stringResultList.isSuccess = true;
                    stringResultList.error = "";
                } else{

                    String error = jsonResutl.getError();
                    if(error.equals("101")){
                        error = "参数不完整";
                    }else if(error.equals("102")){
                        error = "api token参数不全";
                    }else if(error.equals("103")){
                        error = "api token验证不通过";
                    }else if(error.equals("104")){
                        error = "登录状态已过时，请重新登录";
                    }else if(error.equals("105")){
                        error = "服务器开了个小差，请重试";
                    }else if(error.equals("106")){
                        error = "查询成功，但没有记录";
                        stringResultList.isSuccess = true;
                        stringResultList.error = error;
                        return stringResultList;
                    }
                    stringResultList.isSuccess = false;
                    stringResultList.error = error;

                }
            }catch (Exception e){
                stringResultList.isSuccess = false;
                stringResultList.error = "0";
            }
        }
        return stringResultList;
    }


    /**
     * Fetches the raw friend array for local storage, returned as the "sync_add" text on success.
     * It opens no dialog of its own, yet hides the one digTag names when isShowTips is set.
     */
    public void loadMyFriendsToSaveLocal(final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        String url = getUrl("/api/get_friends.php");
        WebSiteParams webSiteParams = new WebSiteParams("get_myfriend");
        webSiteParams.put("mymobile", shareContext.user.readUserName());
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        // getString returns the array as JSON text, so the caller receives a
                        // string it must parse itself.
                        onHttpPostCallbackResutl.onResult(true,jsonResutl.getString("sync_add"));
                    }else{
                        String error = jsonResutl.getError();
                        if (error.equals("101")) {
                            error = "参数不完整";
                        } else if (error.equals("102")) {
                            error = "api token参数不全";
                        } else if (error.equals("103")) {
                            error = "api token验证不通过";
                        } else if (error.equals("104")) {
                            error = "登录状态已过时，请重新登录";
                        } else if (error.equals("105")) {
                            error = "服务器开了个小差，请重试";
                        } else if (error.equals("106")) {
                            error = "双方不存在好友关系";
                        } else if (error.equals("107")) {
                            error = "删除失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false,error);
                    }

                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }

            }
        });

    }

    //删除好友
    public void delFriend(String myfriend,final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // Deletes the given friend. 106 means the two are not friends, and 107 that the delete
        // failed.
        if(isShowTips)
            showProgressDig();
        String url = getUrl("/api/del_friend.php");
        WebSiteParams webSiteParams = new WebSiteParams("del_myfriend");
        webSiteParams.put("mymobile", shareContext.user.readUserName());
        webSiteParams.put("myfriend",myfriend);
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true,"");
                    }else{
                        String error = jsonResutl.getError();
                        if (error.equals("101")) {
                            error = "参数不完整";
                        } else if (error.equals("102")) {
                            error = "api token参数不全";
                        } else if (error.equals("103")) {
                            error = "api token验证不通过";
                        } else if (error.equals("104")) {
                            error = "登录状态已过时，请重新登录";
                        } else if (error.equals("105")) {
                            error = "服务器开了个小差，请重试";
                        } else if (error.equals("106")) {
                            error = "双方不存在好友关系";
                        } else if (error.equals("107")) {
                            error = "删除失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false,error);
                    }

                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }

            }
        });
    }

    //添加好友
    public void addFriend(String myfriend,final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // Sends a friend request. Unlike the other calls, its messages come from string resources,
        // so they follow the app's locale. 106 means the two are already friends, 107 that the
        // request failed, and 108 that the target is not a user of this service.
        if(isShowTips)
            showProgressDig();
        String url = getUrl("/api/add_friend.php");
        WebSiteParams webSiteParams = new WebSiteParams("add_myfriend");
        webSiteParams.put("mymobile", shareContext.user.readUserName());
        webSiteParams.put("myfriend",myfriend);
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false, shareContext.getContext().getResources().getString(R.string.smartRequestOutTime)); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true,"");
                    }else {
                        String error = jsonResutl.getError();
                        if(error.equals("101")){
                            error = shareContext.getContext().getResources().getString(R.string.smartCanshubuwanz);
                        }else if(error.equals("102")){
                            error = shareContext.getContext().getResources().getString(R.string.smartapicansbuq);
                        }else if(error.equals("103")){
                            error = shareContext.getContext().getResources().getString(R.string.smartapiyanzbutg);
                        }else if(error.equals("104")){
                            error = shareContext.getContext().getResources().getString(R.string.smartdengluguoshi);
                        }else if(error.equals("105")){
                            error = shareContext.getContext().getResources().getString(R.string.smartserviceerror);
                        }else if(error.equals("106")){
                            error = shareContext.getContext().getResources().getString(R.string.smartyishihaoyou);
                        }else if(error.equals("107")){
                            error = shareContext.getContext().getResources().getString(R.string.smartshenqishibai);
                        }else if(error.equals("108")){
                            error = shareContext.getContext().getResources().getString(R.string.smartbushizhihuixiuyonghu);
                        }
                        onHttpPostCallbackResutl.onResult(false,error);
                    }

                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }

            }
        });
    }
    //同意好友申请
    public void acceptAddFriend(String myfriend,final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // The roles are swapped on purpose: the requester goes in "mymobile" and the current user,
        // who accepts, in "myfriend".
        if(isShowTips)
            showProgressDig();

        String url = getUrl("/api/accept_addfriend.php");
        WebSiteParams webSiteParams = new WebSiteParams("accept_add");
        webSiteParams.put("mymobile", myfriend);
        webSiteParams.put("myfriend",shareContext.user.readUserName());
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true,"");
                    }else{
                        String error = jsonResutl.getError();
                        if(error.equals("101")){
                            error = "参数不完整";
                        }else if(error.equals("102")){
                            error = "api token参数不全";
                        }else if(error.equals("103")){
                            error = "api token验证不通过";
                        }else if(error.equals("104")){
                            error = "登录状态已过时，请重新登录";
                        }else if(error.equals("105")){
                            error = "服务器开了个小差，请重试";
                        }else if(error.equals("106")){
                            // 106 means the other side never sent a request, and 107 that it was
                            // already accepted.
                            error = "对方未提交好友申请";
                        }else if(error.equals("107")){
                            error = "你已经同意过好友申请";
                        }else if(error.equals("107")){
                            error = "同意绑定失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false,error);
                    }

                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }

            }
        });
    }
    //不同意添加好友
    public void notacceptAddfriend(String myfriend, final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // The dialog is shown and hidden whatever isShowTips says. The parameters use the same
        // swapped roles as acceptAddFriend.
        showProgressDig();
        String url = getUrl("/api/refuse_addfriend.php");
        WebSiteParams webSiteParams = new WebSiteParams("refuse_addfriend");
        webSiteParams.put("mymobile", myfriend);
        webSiteParams.put("myfriend",shareContext.user.readUserName());
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true,"");
                    }else{
                        String error = jsonResutl.getError();
                        if(error.equals("101")){
                            error = "参数不完整";
                        }else if(error.equals("102")){
                            error = "api token参数不全";
                        }else if(error.equals("103")){
                            error = "api token验证不通过";
                        }else if(error.equals("104")){
                            error = "登录状态已过时，请重新登录";
                        }else if(error.equals("105")){
                            error = "服务器开了个小差，请重试";
                        }else if(error.equals("106")){
                            error = "对方未提交好友申请";
                        }else if(error.equals("107")){
                            error = "你已经同意过好友申请";
                        }else if(error.equals("107")){
                            error = "同意绑定失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false,error);

                    }

                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }

            }
        });
    }

    /**
     * The bitmap is JPEG-compressed at quality 100 into memory on the calling thread, then sent as
     * a multipart file "image" named photo.jpg. Success returns the new picture value.
     */
    public void uploadPhoto(Bitmap bitmap,final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        if(isShowTips)
            showProgressDig();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] data = bos.toByteArray();

        String url = getUrl("/api/upload_img.php");
        WebPostParams webSiteParams = new WebPostParams("upload_img");
        webSiteParams.putFile("image","photo.jpg", data);
        webSiteParams.putString("mobile", shareContext.user.readUserName());
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, jsonResutl.getString("picture"));

                    }else{
                        String error = jsonResutl.getError();
                        if(error.equals("101")){
                            error = "参数不完整";
                        }else if(error.equals("102")){
                            error = "api token参数不全";
                        }else if(error.equals("103")){
                            error = "api token验证不通过";
                        }else if(error.equals("104")){
                            error = "登录状态已过时，请重新登录";
                        }else if(error.equals("105")){
                            error = "服务器开了个小差，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false,error);
                    }

                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }

            }
        });

    }
    //上传分享图片并获取分享链接
    public void uploadSharedPhoto(int share_type, int integral, String donation, String ranking, Bitmap bitmap , final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // Uploads a share image and returns the share link. donation and ranking are sent only
        // when both are non-null; if either is null, neither is sent.
        if(isShowTips)
            showProgressDig();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] data = bos.toByteArray();

        String url = getUrl("/api/create_shared_link.php");
        WebPostParams webSiteParams = new WebPostParams("create_share_link");
        webSiteParams.putFile("image","photo.jpg", data);
        webSiteParams.putString("auth_id", shareContext.user.readUserName());
        // Numbers are sent as decimal strings through string concatenation.
        webSiteParams.putString("share_type", share_type + "");
        webSiteParams.putString("integral", integral + "");
        if(donation != null && ranking != null){
            webSiteParams.putString("donation", donation);
            webSiteParams.putString("ranking", ranking);
        }
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, jsonResutl.getString("link"));
                    }else{
                        String error = jsonResutl.getError();
                        if(error.equals("101")){
                            error = "参数不完整";
                        }else if(error.equals("102")){
                            error = "api token参数不全";
                        }else if(error.equals("103")){
                            error = "api token验证不通过";
                        }else if(error.equals("104")){
                            error = "登录状态已过时，请重新登录";
                        }else if(error.equals("105")){
                            error = "服务器开了个小差，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false,error);
                    }

                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }

            }
        });

    }

    //通过后台获取好友摇一摇消息
    public void getFriendsShakeNotice(final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // Turns each shake notice into a CupFriend carrying time, sender, read state, count,
        // picture and nickname. A row missing a key keeps the fields set before it and is still
        // added.
        if(isShowTips)
            showProgressDig();
        String url = getUrl("/api/get_shake_notice.php");
        WebSiteParams webSiteParams = new WebSiteParams("get_notice");
        webSiteParams.put("mymobile", shareContext.user.readUserName());
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        ResultList<CupFriend> resultList = new ResultList<>();
                        JSONArray array = jsonResutl.getJSONArray("data");
                        for(int i = 0;i<array.length();i++){
                            CupFriend cupFriend = new CupFriend();
                            JSONObject jsonObject = array.getJSONObject(i);
                            try {
                                cupFriend.setNoticeTime(jsonObject.getString("time"));
                                cupFriend.setMobile(jsonObject.getString("friend"));
                                cupFriend.setBe_read(jsonObject.getInt("be_read"));
                                cupFriend.setNotice_sum(jsonObject.getInt("notice_sum"));
                                cupFriend.setFriendPhoto(jsonObject.getString("picture"));
                                cupFriend.setFriendName(jsonObject.getString("nickname"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            resultList.list.add(cupFriend);
                        }
                        // Only the list leaves this method; the ResultList wrapper is just a
                        // container here.
                        onHttpPostCallbackResutl.onResult(true, resultList.list);
                    }else{
                        String error = jsonResutl.getError();
                        if(error.equals("101")){
                            error = "参数不完整";
                        }else if(error.equals("102")){
                            error = "api token参数不全";
                        }else if(error.equals("103")){
                            error = "api token验证不通过";
                        }else if(error.equals("104")){
                            error = "登录状态已过时，请重新登录";
                        }else if(error.equals("105")){
                            error = "服务器开了个小差，请重试";
                        }else if(error.equals("105")){
                            error = "查询成功，没有今天的提醒记录";
                        }
                        onHttpPostCallbackResutl.onResult(false,error);
                    }


                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }

            }
        });
    }

    //获取历史记录
    public void getDrinkHistory(final String mode, String time,String endTime, final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // Which parameters are sent depends on the arguments. With endTime null and time non-null,
        // only "time" is sent. A non-null endTime sends "start_time" = time and "end_time" =
        // endTime. With both null, only mode and user are sent.
        if(isShowTips)
            showProgressDig();
        String url = getUrl("/api/get_drinkdata_history.php");
        WebSiteParams webSiteParams = new WebSiteParams("get_drinkdatahistory");
        webSiteParams.put("mobile", shareContext.user.readUserName());
        webSiteParams.put("mode",mode);
        if(time != null && endTime == null)
            webSiteParams.put("time",time);
        if(endTime != null) {
            webSiteParams.put("start_time",time);
            webSiteParams.put("end_time",endTime);

        }
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        ResultList<DrinkHistoryModel>  resultList = new ResultList<>();
                        JSONArray array = jsonResutl.getJSONArray("data");
                        for(int i = 0; i < array.length(); i++){
                            DrinkHistoryModel drinkHistroyModel = new DrinkHistoryModel();
                            JSONObject jsonObject = array.getJSONObject(i);
                            try{
                                String moth = "";
                                // Modes "d" and "s" reformat the date through CommonUtils and keep
                                // amount and target. Mode "m" keeps the part after the first "-",
                                // so "yyyy-07" gives "07", and uses the monthly average. Mode "y"
                                // keeps the date as sent.
                                if(mode.equals("d") || mode.equals("s")){
                                    moth = CommonUtils.DateToStr(CommonUtils.stringToDate(jsonObject.getString("date"))) ;
                                    drinkHistroyModel.setDrinking_amount(jsonObject.getString("drinking_amount"));
                                    drinkHistroyModel.setDrinking_target(jsonObject.getString("drinking_target"));
                                }
                                if(mode.equals("m")){
                                    moth = jsonObject.getString("date").replace("\"", "").split("-")[1];
                                    drinkHistroyModel.setDrinking_amount(jsonObject.getString("drinking_average"));
                                    // For month and year rows, the target is a fixed label, not a
                                    // number from the server.
                                    drinkHistroyModel.setDrinking_target("当月平均值目标");
                                }
                                if(mode.equals("y")){
                                    moth = jsonObject.getString("date");
                                    drinkHistroyModel.setDrinking_amount(jsonObject.getString("drinking_average"));
                                    drinkHistroyModel.setDrinking_target("当年平均值");
                                }

                                drinkHistroyModel.setDate(moth);
                                // column_height is read for every mode. A mode other than d, s, m
                                // or y leaves the date empty and the amount unset.
                                drinkHistroyModel.setColumn_height(jsonObject.getString("column_height"));
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            resultList.list.add(drinkHistroyModel);
                        }
                        onHttpPostCallbackResutl.onResult(true, resultList.list);
                    }else {

                        String error = jsonResutl.getError();
                        if(error.equals("101")){
                            error = "参数不完整";
                        }else if(error.equals("102")){
                            error = "api token参数不全";
                        }else if(error.equals("103")){
                            error = "api token验证不通过";
                        }else if(error.equals("104")){
                            error = "登录状态已过时，请重新登录";
                        }else if(error.equals("105")){
                            error = "服务器开了个小差，请重试";
                        }else if(error.equals("105")){
                            error = "查询成功，没有今天的提醒记录";
                        }
                        onHttpPostCallbackResutl.onResult(false,error);
                    }

                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }
            }
        });
    }

    /**
     * Calls the same endpoint as post_Async_drinkdata, but always for the user. Range bounds are
     * passed separately instead of as "from~end", and the raw reply is returned.
     */
    public void getDrinkdataHistory(final String mode, String time,String start_time, String end_time, final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        if(isShowTips)
            showProgressDig();
        String url = getUrl("/api/get_drinkdata.php");
        WebSiteParams webSiteParams = new WebSiteParams("get_drinkinfo");
        webSiteParams.put("mobile", shareContext.user.readUserName());
        webSiteParams.put("mode",mode);
        if(mode.equals("4")) {
            webSiteParams.put("start_time",start_time);
            webSiteParams.put("end_time",end_time);
        }
        else
            webSiteParams.put("time",time);

        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, sRet);

                    }else {
                        String error = jsonResutl.getError();
                        if(error.equals("101")){
                            error = "参数不完整";
                        }else if(error.equals("102")){
                            error = "api token参数不全";
                        }else if(error.equals("103")){
                            error = "api token验证不通过";
                        }else if(error.equals("104")){
                            error = "登录状态已过时，请重新登录";
                        }else if(error.equals("105")){
                            error = "服务器开了个小差，请重试";
                        }else if(error.equals("105")){
                            error = "查询成功，没有今天的提醒记录";
                        }
                        onHttpPostCallbackResutl.onResult(false,error);
                    }

                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }

            }
        });
    }
    //获取附近的人
    public void getNearbyFriends(int pages, final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // Pages through nearby users; pages is sent as a decimal string. Each row becomes a
        // NearbyFriendModel, and a row missing a key keeps what was set before it.
        if(isShowTips)
            showProgressDig();
        String url = getUrl("/api/get_nearby_user.php");
        WebSiteParams webSiteParams = new WebSiteParams("get_nearby_user");
        webSiteParams.put("pages",pages + "");
        webSiteParams.put("mymobile", shareContext.user.readUserName());
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        ResultList<NearbyFriendModel> resultList = new ResultList<>();
                        JSONArray array = jsonResutl.getJSONArray("location_user");
                        for(int i = 0;i<array.length();i++){
                            NearbyFriendModel cupFriend = new NearbyFriendModel();
                            JSONObject jsonObject = array.getJSONObject(i);
                            try {
                                cupFriend.setMobile(jsonObject.getString("mobile"));
                                cupFriend.setPhoto(jsonObject.getString("picture"));
                                cupFriend.setName(jsonObject.getString("nickname"));
                                cupFriend.setSex(jsonObject.getString("sex"));
                                cupFriend.setAge(jsonObject.getString("age"));
                                cupFriend.setAccepted(jsonObject.getString("accepted"));
                                cupFriend.setDistance(jsonObject.getString("distance"));
                                cupFriend.setSignature(jsonObject.getString("signature"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            resultList.list.add(cupFriend);
                        }
                        onHttpPostCallbackResutl.onResult(true, resultList.list);
                    }else{
                        String error = jsonResutl.getError();
                        if(error.equals("101")){
                            error = "参数不完整";
                        }else if(error.equals("102")){
                            error = "api token参数不全";
                        }else if(error.equals("103")){
                            error = "api token验证不通过";
                        }else if(error.equals("104")){
                            error = "登录状态已过时，请重新登录";
                        }else if(error.equals("105")){
                            error = "服务器开了个小差，请重试";
                        }else if(error.equals("105")){
                            error = "查询成功，没有今天的提醒记录";
                        }else if(error.equals("106")){
                            error = "查询成功，但没有记录";
                        }else if(error.equals("107")){
                            // 106, no records, and 107, an abnormal GPS position, both reach the
                            // callback as failures with their messages.
                            error = "你的GPS坐标异常";
                        }
                        onHttpPostCallbackResutl.onResult(false,error);
                    }


                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }
            }
        });
    }
    //设置提醒
    public void setRemindFriends(final ArrayList<String> friends, final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // Sends the chosen friends as one comma-separated string.
        if(isShowTips)
            showProgressDig();
        String url = getUrl("/api/set_remind.php");
        WebSiteParams webSiteParams = new WebSiteParams("set_remindfriend");
        webSiteParams.put("mobile", shareContext.user.readUserName());
        String sFriends = "";
        // A comma is added after every element except the last: "a","b","c" gives "a,b,c", and an
        // empty list sends "".
        for(int i = 0; i < friends.size(); i++){
            sFriends += friends.get(i);
            if(i < friends.size() - 1){
                sFriends += ",";
            }
        }
        webSiteParams.put("data",sFriends.toString());

        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, "");
                    }else{
                        String error = jsonResutl.getError();
                        if(error.equals("101")){
                            // The messages follow s.isCN here, with English fallbacks; several
                            // codes share the generic network message.
                            error = s.isCN?"参数不完整":"Incomplete parameters";
                        }else if(error.equals("102")){
                            error = s.isCN?"api token参数不全":"Network anomaly! Please check your network!";
                        }else if(error.equals("103")){
                            error = s.isCN?"api token验证不通过":"Network anomaly! Please check your network!";
                        }else if(error.equals("104")){
                            error = s.isCN?"登录状态已过时，请重新登录":"Incorrect login information,please login again.";
                        }else if(error.equals("105")){
                            error = s.isCN?"服务器开了个小差，请重试":"Network anomaly! Please check your network!";
                        }else if(error.equals("106")){
                            error = s.isCN?"设置失败，请重试":"Network anomaly! Please check your network!";
                        }
                        onHttpPostCallbackResutl.onResult(false,error);
                    }


                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }
            }
        });
    }

    //发送好友备注信息
    public void saveFriendRemark(String friendMobile, String remark, final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // Saves a remark for one friend, keyed "friend_id", with the user as "auth_id". The raw
        // reply is passed on success.
        if(isShowTips)
            showProgressDig();
        String url = getUrl("/api/set_friend_remark.php");
        WebSiteParams webSiteParams = new WebSiteParams("set_friend_remark");
        webSiteParams.put("friend_id",friendMobile);
        webSiteParams.put("remark",remark);
        webSiteParams.put("auth_id", shareContext.user.readUserName());
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(isShowTips)
                    shareContext.hideProgressDig(digTag);
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, sRet);
                    }else{
                        String error = jsonResutl.getError();
                        if(error.equals("101")){
                            error = "参数不完整";
                        }else if(error.equals("102")){
                            error = "api token参数不全";
                        }else if(error.equals("103")){
                            error = "api token验证不通过";
                        }else if(error.equals("104")){
                            error = "登录状态已过时，请重新登录";
                        }else if(error.equals("105")){
                            error = "服务器开了个小差，请重试";
                        }else if(error.equals("105")){
                            error = "查询成功，没有今天的提醒记录";
                        }else if(error.equals("106")){
                            error = "查询成功，但没有记录";
                        }
                        onHttpPostCallbackResutl.onResult(false,error);
                    }

                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }


            }
        });
    }

    //找回水杯ID
    public void findMyCup(final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // Asks the server to look up the user's cup. No dialog is shown, and success carries an
        // empty string.
        String url = getUrl("/api/search_my_cup.php");
        WebSiteParams webSiteParams = new WebSiteParams("search_my_cup");
        webSiteParams.put("auth_id", shareContext.user.readUserName());
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {

                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, "");
                    }else{
                        String error = jsonResutl.getError();
                        if (error.equals("101")) {
                            error = "参数不完整";
                        } else if (error.equals("102")) {
                            error = "api token参数不全";
                        } else if (error.equals("103")) {
                            error = "api token验证不通过";
                        } else if (error.equals("104")) {
                            error = "登录状态已过时，请重新登录";
                        } else if (error.equals("105")) {
                            error = "服务器开了个小差，请重试";
                        } else if (error.equals("106")) {
                            error = "没有找到你要删除的杯子";
                        } else if (error.equals("107")) {
                            error = "删除失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false,error);
                    }

                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }

            }
        });
    }


    /**
     * 查询我的固定通知
     * @param onHttpPostCallbackResutl
     */
    public void getFixedNotice(final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // Returns the raw reply describing the user's fixed reminder times; parsing is left to the
        // caller.
        String url = getUrl("/api/get_fixed_notice.php");
        WebSiteParams webSiteParams = new WebSiteParams("get_fixed_notice");
        webSiteParams.put("auth_id", shareContext.user.readUserName());
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {

                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, sRet);
                    }else{
                        String error = jsonResutl.getError();
                        if (error.equals("101")) {
                            error = "参数不完整";
                        } else if (error.equals("102")) {
                            error = "api token参数不全";
                        } else if (error.equals("103")) {
                            error = "api token验证不通过";
                        } else if (error.equals("104")) {
                            error = "登录状态已过时，请重新登录";
                        } else if (error.equals("105")) {
                            error = "服务器开了个小差，请重试";
                        } else if (error.equals("106")) {
                            error = "没有找到你要删除的杯子";
                        } else if (error.equals("107")) {
                            error = "删除失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false,error);
                    }

                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }

            }
        });
    }

    /**
     * 查询智能提醒
     * @param onHttpPostCallbackResutl
     */
    public void getSmartNotice(final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // Same request and reply handling as getFixedNotice, against the smart-reminder endpoint.
        String url = getUrl("/api/get_smart_notice.php");
        WebSiteParams webSiteParams = new WebSiteParams("get_smart_notice");
        webSiteParams.put("auth_id", shareContext.user.readUserName());
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false,s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {

                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if(jsonResutl.isSuccess()){
                        onHttpPostCallbackResutl.onResult(true, sRet);
                    }else{
                        String error = jsonResutl.getError();
                        if (error.equals("101")) {
                            error = "参数不完整";
                        } else if (error.equals("102")) {
                            error = "api token参数不全";
                        } else if (error.equals("103")) {
                            error = "api token验证不通过";
                        } else if (error.equals("104")) {
                            error = "登录状态已过时，请重新登录";
                        } else if (error.equals("105")) {
                            error = "服务器开了个小差，请重试";
                        } else if (error.equals("106")) {
                            error = "没有找到你要删除的杯子";
                        } else if (error.equals("107")) {
                            error = "删除失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false,error);
                    }

                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }

            }
        });
    }


    /**
     * 设置固定提醒
     * @param timeData
     * @param onHttpPostCallbackResutl
     */
    public void setFixedNotice(String timeData, final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // timeData is sent unchanged under "data", so its format is whatever the server expects;
        // success carries an empty string.
        String url = getUrl("/api/set_fixed_notice.php");
        WebSiteParams webSiteParams = new WebSiteParams("set_fixed_notice");
        webSiteParams.put("auth_id", shareContext.user.readUserName());
        webSiteParams.put("data", timeData);
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if (sRet== null) { onHttpPostCallbackResutl.onResult(false, s.isCN ? "网络超时" : "Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if (jsonResutl.isSuccess()) {
                        onHttpPostCallbackResutl.onResult(true, "");
                    } else {
                        String error = jsonResutl.getError();
                        if (error.equals("101")) {
                            error = "参数不完整";
                        } else if (error.equals("102")) {
                            error = "api token参数不全";
                        } else if (error.equals("103")) {
                            error = "api token验证不通过";
                        } else if (error.equals("104")) {
                            error = "登录状态已过时，请重新登录";
                        } else if (error.equals("105")) {
                            error = "服务器开了个小差，请重试";
                        } else if (error.equals("106")) {
                            error = "没有找到你要删除的杯子";
                        } else if (error.equals("107")) {
                            error = "删除失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false, error);
                    }
                } catch (Exception e) {
                    onHttpPostCallbackResutl.onResult(false, 0);
                }
            }
        });
    }

    /**
     * 获取杯子的mac地址
     * @param onHttpPostCallbackResutl
     */
    public void getDeviceMac(final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // Returns the raw reply from the device-MAC endpoint for the user's cup.
        String url = getUrl("/api/get_device_mac.php");
        WebSiteParams webSiteParams = new WebSiteParams("get_devicemac");
        webSiteParams.put("auth_id", shareContext.user.readUserName());
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if (sRet== null) { onHttpPostCallbackResutl.onResult(false, s.isCN ? "网络超时" : "Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if (jsonResutl.isSuccess()) {
                        onHttpPostCallbackResutl.onResult(true, sRet);
                    } else {
                        String error = jsonResutl.getError();
                        if (error.equals("101")) {
                            error = "参数不完整";
                        } else if (error.equals("102")) {
                            error = "api token参数不全";
                        } else if (error.equals("103")) {
                            error = "api token验证不通过";
                        } else if (error.equals("104")) {
                            error = "登录状态已过时，请重新登录";
                        } else if (error.equals("105")) {
                            error = "服务器开了个小差，请重试";
                        } else if (error.equals("106")) {
                            error = "没有找到你要删除的杯子";
                        } else if (error.equals("107")) {
                            error = "删除失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false, error);
                    }
                } catch (Exception e) {
                    onHttpPostCallbackResutl.onResult(false, 0);
                }
            }
        });
    }

    /**
     * 回复消息
     * @param onHttpPostCallbackResutl
     */
    public void replyServiceMsgId(String msg_id, final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        String url = getUrl("/api/send_message_agent.php");
        // The api_token is derived from the action "get_devicemac", and apart from the stamped
        // fields only msg_id is sent; no user field is added.
        WebSiteParams webSiteParams = new WebSiteParams("get_devicemac");
        webSiteParams.put("msg_id", msg_id);
        ShareHttp.post_Async(url, webSiteParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if (sRet== null) { onHttpPostCallbackResutl.onResult(false, s.isCN ? "网络超时" : "Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    if (jsonResutl.isSuccess()) {
                        onHttpPostCallbackResutl.onResult(true, sRet);
                    } else {
                        String error = jsonResutl.getError();
                        if (error.equals("101")) {
                            error = "参数不完整";
                        } else if (error.equals("102")) {
                            error = "api token参数不全";
                        } else if (error.equals("103")) {
                            error = "api token验证不通过";
                        } else if (error.equals("104")) {
                            error = "登录状态已过时，请重新登录";
                        } else if (error.equals("105")) {
                            error = "服务器开了个小差，请重试";
                        } else if (error.equals("106")) {
                            error = "没有找到你要删除的杯子";
                        } else if (error.equals("107")) {
                            error = "删除失败，请重试";
                        }
                        onHttpPostCallbackResutl.onResult(false, error);
                    }
                } catch (Exception e) {
                    onHttpPostCallbackResutl.onResult(false, 0);
                }
            }
        });
    }

    /**
     * Posts unsigned parameters to the authentication URL: client id, user, the stored user id as
     * "token", fixed platform and user type, and a fresh sequence number.
     */
    public void attestationUseFromService(String client_id, final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        String url = getAuthUrl();
        WebSiteParamsNoToken httpParams = new WebSiteParamsNoToken();
        httpParams.put("client_id", client_id);
        httpParams.put("auth_id", shareContext.user.readUserName());
        httpParams.put("token", s.last.user.readUserID());
        httpParams.put("platform", "android");
        httpParams.put("user_type", "app");
        httpParams.put("ids", String.valueOf(getId()));

        ShareHttp.post_Async(url, httpParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if(sRet==null) { onHttpPostCallbackResutl.onResult(false, s.isCN?"网络超时":"Network anomaly! Please check your network!"); return; }
                try {
                    JSONResutl jsonResutl = new JSONResutl(sRet);
                    // Any reply that parses as JSON and has an "errmsg" key counts as success, and
                    // that message is the payload. Without it, the catch reports (false, 0).
                    onHttpPostCallbackResutl.onResult(true, jsonResutl.getString("errmsg"));
                }catch (Exception e){
                    onHttpPostCallbackResutl.onResult(false, 0);
                }
            }
        });
    }

    /**
     * 检查APP升级
     * @param onHttpPostCallbackResutl
     */
    public void findNewApk(final OnHttpPostCallbackResutl onHttpPostCallbackResutl){
        // Asks the update server for the newest version. The reply is passed on with success true
        // whatever it contains, including null when no reply came.
        WebSiteParamsNoToken httpParams = new WebSiteParamsNoToken();
        httpParams.put("action", "checkNewestVersion");
        ShareHttp.post_Async(ApkUpdateComm.APKSERVERURL, httpParams, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                onHttpPostCallbackResutl.onResult(true, sRet);
            }
        });
    }

    /**
     * JSONObject with helpers for this API's envelope. isSuccess compares "result" with "success",
     * and getError reads the misspelled "errror" key. Both throw JSONException when the key is
     * missing, which callers turn into (false, 0).
     */
    class JSONResutl extends JSONObject{
        public JSONResutl(String jsonString) throws JSONException {
            super(jsonString);
        }
        public boolean isSuccess() throws JSONException {
            return getString("result").equals("success");
        }
        public int getId() throws JSONException {
            return getInt("id");
        }
        public String getError() throws JSONException {
            return getString("errror");
        }
    }

    /**
     * Every signed form request starts from these three fields. The same timestamp string feeds
     * both the token and the "timestamp" field, so they always match. The pattern yields 14
     * digits, year through second.
     */
    class WebSiteParams extends ShareHttp.HttpParams{
        public WebSiteParams(String action)
        {
            String timestamp = ShareTime.getNowStr("yyyyMMddHHmmss");
            // The token depends only on the action name and the timestamp, so each request class
            // must pass the action its endpoint expects.
            put("api_token", CommonUtils.getApitoken(action, timestamp));
            // A new sequence number from the shared static counter goes into each parameter set as
            // it is built.
            put("id", String.valueOf(SmartCupOperator.getId()));
            put("timestamp", timestamp);
        }
    }

    /**
     * Multipart counterpart of WebSiteParams for the image uploads. It writes the same token, id
     * and timestamp through putString so they travel next to the file part.
     */
    class WebPostParams extends ShareHttp.PostParams{
        public WebPostParams(String action)
        {
            String timestamp = ShareTime.getNowStr("yyyyMMddHHmmss");
            putString("api_token", CommonUtils.getApitoken(action, timestamp));
            putString("id", String.valueOf(SmartCupOperator.getId()));
            putString("timestamp", timestamp);
        }
    }

    /**
     * Plain parameter set with no token, id or timestamp, for the authentication and update-check
     * endpoints.
     */
    class WebSiteParamsNoToken extends ShareHttp.HttpParams{
        public WebSiteParamsNoToken()
        {

        }
    }

    /**
     * Shared by every SmartCupOperator instance, so ids keep rising across screens for the life of
     * the process.
     */
    private static int id = 0;
    /**
     * Synchronized so parallel worker threads never receive the same id. The first call returns 1,
     * and after Integer.MAX_VALUE the counter resets so the next id is 1 again.
     */
    private static synchronized int getId()
    {
        if(id==Integer.MAX_VALUE)
            id = 0;
        return ++id;
    }
}
