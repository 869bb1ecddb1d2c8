/*
 * Shows the feedback web page in an in-app WebView and lets the user share it to WeChat, WeChat
 * Moments, QQ, QZone or Weibo. onCreate builds the page URL from a server base and the stored
 * phone number, wires back/close controls, a progress bar and the share dialog, then loads the
 * page. Page scripts reach the activity through the JavaScript bridge, which fills the share
 * title, description, link and image. The bridge does this only while the current page shares the
 * feedback URL's host. The share handlers read those fields later on the UI thread, so whatever
 * the page last sent is what gets shared.
 */
package com.lorrivex.smartshow.UI;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.dialog.ShareDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One activity per feedback session; the share fields live on the instance and are overwritten by
 * each accepted bridge call.
 */
public class UserFeedback extends BaseActivity {
    private static String TAG = "UserFeedback";
    private TextView tv_back, tv_close;
    private WebView webView;
    /**
     * Assigned once in onCreate before the first load; the bridge compares page hosts against this
     * URL's host.
     */
    private String url;

    /**
     * Empty until the page sends one; an empty title makes the share handlers fall back to the
     * toolbar text.
     */
    private String title = "";
    /**
     * Replaced in onCreate by a localized default, so a share made before the page calls the
     * bridge still has text.
     */
    private String desc = "";
    private String link = "";
    private String imgurl = "";
    /**
     * Volatile because onPageStarted writes it on the UI thread, while JavascriptInterface methods
     * run on a WebView background thread and read it there.
     */
    private volatile String currentPageUrl = "";

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Runs first so that mView exists before it is passed to setContentView and searched for
        // the toolbar views below.
        getActivityWebView(R.layout.smart_user_guide, "", getString(R.string.back));
        desc = getString(R.string.share_alert);
        setContentView(mView);

        // Looked up after setContentView; calling findViewById earlier would return null.
        webView = (WebView) findViewById(R.id.webView);

        tv_back = (TextView) mView.findViewById(R.id.tvTop);
        tv_close = (TextView) mView.findViewById(R.id.tv_close);
        tv_close.setText(getString(R.string.close));

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout back_ll = (LinearLayout) mView.findViewById(R.id.back_ll);

        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks back through the page history first and closes the activity only when
                // there is none left; the toolbar title is cleared just before closing.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    tv_back.setText("");
                    finish();
                }
            }
        });

        // Final so the anonymous WebChromeClient below can capture it.
        final ProgressBar bar = (ProgressBar) findViewById(R.id.myProgressBar);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        //设置WebView背景透明
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));


        webSettings.setSupportZoom(false);//不支持网页缩放
        webSettings.setJavaScriptEnabled(true); //允许网页中使用 js 语言
        webSettings.setSupportZoom(false);
        // Exposes DemoJavaScriptInterface to page scripts under the global name pwd, so a page
        // calls pwd.share(jsonString) to set the share content.
        webView.addJavascriptInterface(new DemoJavaScriptInterface(), "pwd");

        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView and true is returned, so navigation
                // never leaves the activity and each page adds to the history that the back
                // controls walk.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records the URL as loading begins, so a bridge call from the new page is checked
                // against that page and not against the previous one.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        };
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the toolbar takes the page title and the bar hides; below 100 the bar is
                // shown again if hidden and set to the value, e.g. 40 shows the bar at 40.
                if (newProgress == 100) {
                    tv_back.setText(view.getTitle());
                    bar.setVisibility(View.GONE);
                } else {
                    if (bar.getVisibility() == View.GONE)
                        bar.setVisibility(View.VISIBLE);
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        url = System.getProperty("smartshow.server", "http://app.example") + "/feedback/index.php/Index/Index/feedback?mobile=" + cm.getLocalStringValue("phone") + "&source=Android";
        // The client is set before loadUrl so the first page's onPageStarted also records
        // currentPageUrl.
        webView.setWebViewClient(wvc);
        webView.loadUrl(url);
        // Each tap builds a new dialog with one handler per platform; every handler dismisses the
        // dialog before sharing.
        rigthBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.Builder builder = new ShareDialog.Builder(mContext);
                builder.setWeixinPositiveButton(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Wechat.ShareParams sp = new Wechat.ShareParams();
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        // Falls back to the toolbar text, which holds the page title once loading
                        // reached 100, e.g. an empty title and a page titled Feedback gives
                        // Feedback.
                        sp.setTitle(title.equals("") ? tv_back.getText().toString() : title);
                        sp.setText(desc);
                        sp.setUrl(link);
                        sp.setImageUrl(imgurl);
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        // Every platform handler reports completion, failure and cancellation with
                        // the same three localized messages.
                        wechat.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_completed));
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_failed));
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_canceled));
                            }
                        });
                        wechat.share(sp);
                    }
                });
                // Same content as the WeChat handler but sent to the Moments platform.
                builder.setWeixinPPositiveButton(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        sp.setTitle(title.equals("") ? tv_back.getText().toString() : title);
                        sp.setText(desc);
                        sp.setUrl(link);
                        sp.setImageUrl(imgurl);
                        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                        wechatMoments.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_completed));
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_failed));
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_canceled));
                            }
                        });
                        wechatMoments.share(sp);
                    }
                });
                // QQ takes the link through setTitleUrl instead of setUrl and sets no share type.
                builder.setQQPositiveButton(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        QQ.ShareParams sp = new QQ.ShareParams();
                        sp.setTitle(title.equals("") ? tv_back.getText().toString() : title);
                        sp.setTitleUrl(link);
                        sp.setText(desc);
                        sp.setImageUrl(imgurl);
                        // Despite the variable name, this fetches the QQ platform, not QZone.
                        Platform qzone = ShareSDK.getPlatform(QQ.NAME);
                        qzone.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_completed));
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_failed));
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_canceled));
                            }
                        });
                        qzone.share(sp);
                    }
                });
                // Same fields as the QQ handler, sent to the QZone platform.
                builder.setQQKPositiveButton(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        QZone.ShareParams sp = new QZone.ShareParams();
                        sp.setTitle(title.equals("") ? tv_back.getText().toString() : title);
                        sp.setText(desc);
                        sp.setImageUrl(imgurl);
                        sp.setTitleUrl(link);
                        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                        qzone.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_completed));
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_failed));
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_canceled));
                            }
                        });
                        qzone.share(sp);
                    }
                });
                // Ignores the page-supplied fields: it shares fixed text and the launcher icon.
                builder.setXinLangPositiveButton(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                        sp.setText("测试分享的文本");
                        // Weibo receives a local file path rather than an image URL, so the icon
                        // resource is first copied to a file and its path is used.
                        String img_url = cm.copyImage2Data(mContext, R.mipmap.ic_launcher);
                        sp.setImagePath(img_url);
                        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_completed));
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_failed));
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_canceled));
                            }
                        });
                        sinaWeibo.share(sp);
                    }
                });
                // Only closes the dialog; nothing is shared.
                builder.setCancelPositiveButton(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The dialog is shown only after every button handler has been attached.
                builder.create().show();
            }
        });
    }

    /**
     * The hardware back key steps back in the page history while any exists and is then consumed;
     * otherwise the default handling runs, which normally closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    /**
     * Bridge object whose annotated methods page scripts may call; it writes the outer activity's
     * share fields.
     */
    final class DemoJavaScriptInterface {
        @JavascriptInterface
        public void share(String envelopContent) {
            Log.e(TAG, envelopContent);
            // Calls from pages on any other host are dropped, leaving the share fields unchanged.
            if (!isFeedbackPage(currentPageUrl)) {
                return;
            }
            try {
                // getString throws when a key is missing, and the catch then keeps what was
                // already assigned. For example, JSON with title and desc but no link updates
                // title and desc, while link and imgurl keep their previous values.
                JSONObject jsonObject = new JSONObject(envelopContent);
                title = jsonObject.getString("title");
                desc = jsonObject.getString("desc");
                link = jsonObject.getString("link");
                imgurl = jsonObject.getString("imgurl");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private boolean isFeedbackPage(String pageUrl) {
            if (pageUrl == null || url == null) {
                return false;
            }
            String pageHost = Uri.parse(pageUrl).getHost();
            String feedbackHost = Uri.parse(url).getHost();
            return pageHost != null && pageHost.equalsIgnoreCase(feedbackHost);
        }
    }
}
