/*
 * Sends account requests to the site at Application.getInstance().useSite through
 * ShareHttp.post_Async: SMS captchas, user checks, registration, login, logout, password changes,
 * points and country lists. Most calls open a progress dialog under a new id in digTag and hide it
 * when the reply arrives, then hand any non-null reply to the caller unparsed. login, getIntegral
 * and updateIntegral4Share show no dialog; they parse the reply themselves and report through
 * OnHttpPostCallbackResutl. Every request body is built by WebSiteParams, which stamps each
 * request with the current time and a token derived from that time.
 */
package com.lorrivex.smartshow.utils;

import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.sharedll.ShareTime;
import com.lorrivex.smartshow.sharedll.ShareUser;
import com.lorrivex.smartshow.sharedll.s;

import org.json.JSONObject;

public class WebAccountOperator {
    final String auth_usr = "smart-show-app";
    final String auth_key = "YOUR_AUTH_KEY";
    /**
     * Id of the most recently shown progress dialog, shared by all calls on this instance and read
     * again at hide time rather than captured per request.
     */
    int digTag = 0;
    ShareContext context;

    /**
     * The context is used only for showing and hiding progress dialogs and for tips.
     */
    public WebAccountOperator(ShareContext context) {
        this.context = context;
    }

    private void showProgressDig(final String action) {//显示进度框
        // An empty action falls back to a generic "processing, please wait" message; otherwise the
        // action is put into the message.
        String msg = s.isEmpty(action) ? "正在处理,请稍候.." : ("正在" + action + ",请稍候..");
        // Resetting at Integer.MAX_VALUE makes the ++ below yield 1 instead of overflowing to a
        // negative id.
        if (digTag == Integer.MAX_VALUE) digTag = 0;
        // The dialog timeout is the sum of both HTTP timeouts in whole seconds, e.g. 10000 ms
        // connect plus 20000 ms read gives 30.
        context.showProgressDig(++digTag, msg, (ShareHttp.getConnectTimeout() + ShareHttp.getReadTimeout()) / 1000, new Runnable() {
            @Override
            public void run() {
                // Runs only on timeout: it hides whatever id digTag holds at that moment and shows
                // the action followed by "timed out".
                context.hideProgressDig(digTag);
                context.tip(action + "超时");
            }
        });
    }

    private void showProgressDig() {//显示进度框
        showProgressDig("");
    }


    /**
     * 发送短信验证码
     *
     * @param phone
     * @param nationcode
     * @param callBackStringEvent
     */
    public void sendSmsCaptcha(String phone, String nationcode, final ShareHttp.CallBackStringEvent callBackStringEvent) {
        // The reply string goes to the caller untouched; on a null reply only the dialog is hidden
        // and the callback is not called.
        showProgressDig("发送短信验证码");
        String url = Application.getInstance().useSite + "/send_sms_captcha.php";
        WebSiteParams params = new WebSiteParams();
        params.put("phone", phone);
        params.put("nationcode", nationcode);
        ShareHttp.post_Async(url, params, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                context.hideProgressDig(digTag);
                if (sRet != null) callBackStringEvent.onEvent(sRet);
            }
        });
    }

    public void checkUser(String phone, final ShareHttp.CallBackStringEvent callBackStringEvent){
        showProgressDig("检测用户");
        String url = Application.getInstance().useSite + "/check_user_exists.php";
        WebSiteParams params = new WebSiteParams();
        // The phone number is sent under the "username" key.
        params.put("username", phone);
        ShareHttp.post_Async(url, params, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                context.hideProgressDig(digTag);
                if (sRet != null) callBackStringEvent.onEvent(sRet);
            }
        });
    }

    /**
     * 注册用户
     *
     * @param username
     * @param password
     * @param sms_captcha
     * @param nickname
     * @param callBackStringEvent
     */
    public void register(String username, String password, String sms_captcha, String nickname, final ShareHttp.CallBackStringEvent callBackStringEvent) {
        showProgressDig("注册新用户");
        String url = Application.getInstance().useSite + "/register.php";
        WebSiteParams params = new WebSiteParams();
        params.put("username", username);
        params.put("password", password);
        // The SMS captcha is sent under the "captcha" key, matching resetPassword.
        params.put("captcha", sms_captcha);
        params.put("nickname", nickname);
        ShareHttp.post_Async(url, params, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                context.hideProgressDig(digTag);
                if (sRet != null) callBackStringEvent.onEvent(sRet);
            }
        });
    }

    /**
     * 登录用户
     *
     * @param username
     * @param password
     */
    public void login(String username, final String password, String phoneUUID, final OnHttpPostCallbackResutl onHttpPostCallbackResutl) {
        // The caller always gets exactly one onResult call, whether the request fails, the reply
        // is malformed or login succeeds.
        String url = Application.getInstance().useSite + "/login.php";
        WebSiteParams params = new WebSiteParams();
        params.put("username", username);
        params.put("password", password);
        ShareHttp.post_Async(url, params, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                if (sRet == null) {
                    // A null reply is reported as a server access failure, in Chinese or English
                    // as s.isCN selects.
                    onHttpPostCallbackResutl.onResult(false, s.isCN ? "服务器访问失败" : "Access to the server failed");
                } else
                    try {
                        JSONObject json = new JSONObject(sRet);
                        // Any reply whose text contains "error" is taken as an error; if it has no
                        // "error" key, getString throws and the catch below reports a generic
                        // failure.
                        if (sRet.contains("error")) {
                            String errorMsg = json.getString("error");
                            // Code 104 maps to a wrong user or password, codes 101, 102, 103 and
                            // 105 to "please try again", and any other code to "user does not
                            // exist"; e.g. {"error":"104"} yields the wrong-password message.
                            if (errorMsg.equals("101"))
                                errorMsg = s.isCN ? "登录失败，请重试!" : "Login failed, please try again!";
                            else if(errorMsg.equals("102"))
                                errorMsg = s.isCN ? "登录失败，请重试!" : "Login failed, please try again!";
                            else if(errorMsg.equals("103"))
                                errorMsg = s.isCN ? "登录失败，请重试!" : "Login failed, please try again!";
                            else if(errorMsg.equals("104"))
                                errorMsg = s.isCN ? "登录失败，用户或密码错误!" : "Login failed. The user or password is incorrect.";
                            else if(errorMsg.equals("105"))
                                errorMsg = s.isCN ? "登录失败，请重试!" : "Login failed, please try again!";
                            else
                                errorMsg = s.isCN ? "登录失败，用户不存在!" : "Login failed! The user does not exist!";
                            onHttpPostCallbackResutl.onResult(false, errorMsg);
                        } else {
                            String user_token = json.getString("token");
                            // Stores auth_id, the token and the plain password through
                            // ShareContext.user, with an empty fourth argument, before reporting
                            // success with the value 1.
                            ShareContext.user.saves(json.getString("auth_id"), user_token, password, "");
                            onHttpPostCallbackResutl.onResult(true, 1);
                        }
                    } catch (Exception e) {
                        // A malformed reply ends here and is reported to the caller as a failure.
                        e.printStackTrace();
                        onHttpPostCallbackResutl.onResult(false, s.isCN ? "登录失败，请重试!" : "Login failed, please try again!");
                    }
            }
        });
    }

    public void logout(String username, final ShareHttp.CallBackStringEvent callBackStringEvent) {
        showProgressDig("注销登录");
        // Unlike the .php endpoints, this /api path is sent params from the action-based
        // constructor, which carry api_token instead of access_token.
        String url = Application.getInstance().useSite + "/api/user-logout";
        WebSiteParams params = new WebSiteParams("user_logout");
        params.put("username", username);
        ShareHttp.post_Async(url, params, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                context.hideProgressDig(digTag);
                if (sRet != null) callBackStringEvent.onEvent(sRet);
            }
        });
    }


    /**
     * 修改密码
     *
     * @param username
     * @param old_password
     * @param password
     * @param callBackStringEvent
     */
    public boolean changePassword(String username, String old_password, String password, final ShareHttp.CallBackStringEvent callBackStringEvent) {
        showProgressDig("修改密码");
        String url = Application.getInstance().useSite + "/change_password.php";
        WebSiteParams params = new WebSiteParams();
        params.put("username", username);
        params.put("old_password", old_password);
        params.put("password", password);
        ShareHttp.post_Async(url, params, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                context.hideProgressDig(digTag);
                if (sRet != null) callBackStringEvent.onEvent(sRet);
            }
        });
        return false;
    }

    /**
     * 重置密码
     *
     * @param username
     * @param password
     * @param sms_captcha
     * @param callBackStringEvent
     */
    public void resetPassword(String username, String password, String sms_captcha, final ShareHttp.CallBackStringEvent callBackStringEvent) {
        showProgressDig("重置密码");
        String url = Application.getInstance().useSite + "/reset_password.php";
        WebSiteParams params = new WebSiteParams();
        params.put("username", username);
        params.put("password", password);
        params.put("captcha", sms_captcha);
        ShareHttp.post_Async(url, params, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                context.hideProgressDig(digTag);
                if (sRet != null) callBackStringEvent.onEvent(sRet);
            }
        });
    }

    /**
     * Shows no dialog; every outcome, including failures, reaches the caller through onResult.
     */
    public void getIntegral(String username, final OnHttpPostCallbackResutl onHttpPostCallbackResutl) {
        String url = Application.getInstance().useSite + "/api/get-integral";
        WebSiteParams params = new WebSiteParams("get_integral");
        params.put("username", username);
        ShareHttp.post_Async(url, params, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                try {
                    // Error codes are matched against the whole reply string, e.g. "error:003"
                    // means the login has expired.
                    if(sRet.equals("error:001"))
                        onHttpPostCallbackResutl.onResult(false, "api token参数不全");
                    else if(sRet.equals("error:002"))
                        onHttpPostCallbackResutl.onResult(false, "api token验证不通过");
                    else if(sRet.equals("error:003"))
                        onHttpPostCallbackResutl.onResult(false, "登录状态已过时，请重新登录");
                    else if(sRet.equals("error:004"))
                        onHttpPostCallbackResutl.onResult(false, "服务器开了个小差，请重试");
                    else {
                        JSONObject jsonObject = new JSONObject(sRet);
                        // Any reply that is not one of the listed codes is parsed as JSON, and its
                        // "total" field is passed on as a string.
                        onHttpPostCallbackResutl.onResult(true, jsonObject.getString("total"));
                    }
                }catch (Exception e){
                    // A null reply makes the equals call above throw, so it ends here too, as a
                    // failure carrying 0, like a reply that is not valid JSON.
                    onHttpPostCallbackResutl.onResult(false, 0);
                }
            }
        });
    }
    /**
     * The username comes from the stored user; the term, explanation and amount of 1 are fixed for
     * a share reward.
     */
    public void updateIntegral4Share(final OnHttpPostCallbackResutl onHttpPostCallbackResutl) {
        String url = Application.getInstance().useSite + "/api/update-integral";
        WebSiteParams params = new WebSiteParams("update_integral");
        params.put("username", ShareContext.user.readUserName());
        params.put("integral_term", "smartcup");
        params.put("integral_explain", "share");
        params.put("amount", "1");
        ShareHttp.post_Async(url, params, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                try {
                    // Only the exact reply "success" counts as success, with an empty string; any
                    // unlisted reply is reported as an unknown error.
                    if(sRet.equals("error:110"))
                        onHttpPostCallbackResutl.onResult(false, "post参数不完整，请检查");
                    else if(sRet.equals("error:001"))
                        onHttpPostCallbackResutl.onResult(false, "api token参数不全");
                    else if(sRet.equals("error:002"))
                        onHttpPostCallbackResutl.onResult(false, "api token验证不通过");
                    else if(sRet.equals("error:003"))
                        onHttpPostCallbackResutl.onResult(false, "登录状态已过时，请重新登录");
                    else if(sRet.equals("error:004"))
                        onHttpPostCallbackResutl.onResult(false, "服务器开了个小差，请重试");
                    else if(sRet.equals("error:005"))
                        onHttpPostCallbackResutl.onResult(false, "一天只能更新一次，目前已经更新过积分了");
                    else if(sRet.equals("error:006"))
                        onHttpPostCallbackResutl.onResult(false, "奖励积分已经达到加分上限了");
                    else if(sRet.equals("success"))
                        onHttpPostCallbackResutl.onResult(true, "");
                    else
                        onHttpPostCallbackResutl.onResult(false, "未知错误");
                }catch (Exception e){
                    // Reached when the reply is null, since the first equals call then throws.
                    onHttpPostCallbackResutl.onResult(false, 0);
                }
            }
        });
    }

    /**
     * 获取国家选择
     *
     * @param lang
     * @param callBackStringEvent
     */
    public void loadCountries(String lang, final ShareHttp.CallBackStringEvent callBackStringEvent) {
        // Shows the same progress text as register before requesting the country list for the
        // given language.
        showProgressDig("注册新用户");
        String url = Application.getInstance().useSite + "/get_countries.php";
        WebSiteParams params = new WebSiteParams();
        params.put("lang", lang);
        ShareHttp.post_Async(url, params, new ShareHttp.CallBackStringEvent() {
            @Override
            public void onEvent(String sRet) {
                context.hideProgressDig(digTag);
                if (sRet != null) callBackStringEvent.onEvent(sRet);
            }
        });
    }


    /**
     * Inner class whose constructors fill in the common fields, so callers add only
     * request-specific keys.
     */
    class WebSiteParams extends ShareHttp.HttpParams {

        public WebSiteParams() {
            super();
            super.put("entry_type", "phone");
            // The timestamp is the current time as 14 digits, year through second.
            String times = ShareTime.getNowStr("yyyyMMddHHmmss");
            super.put("timestamp", times);
            // access_token is the MD5 of the timestamp followed by a fixed suffix, so it changes
            // with every second.
            super.put("access_token", CommonUtils.getMD5(times + "YOUR_ACCESS_TOKEN_SALT"));
        }
        public WebSiteParams(String action){
            super();
            String times = ShareTime.getNowStr("yyyyMMddHHmmss");
            // The token is derived from the action name and the same timestamp string that is sent
            // alongside it; no access_token is added here.
            put("api_token", CommonUtils.getApitoken(action, times));
            put("entry_type", "phone");
            put("timestamp", times);
        }
    }
}
