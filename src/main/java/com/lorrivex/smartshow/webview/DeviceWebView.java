/*
 * An Android activity that shows the web page named by the "url" intent extra and links that page
 * to native features. The back row, the title text and the hardware back key all step back through
 * the page history, and the activity closes only when no history is left. Links on the same host
 * load in place; links to any other host go to an ACTION_VIEW intent. Page script calls the object
 * named "pwd" to start a WifiConfig from a password, to store share data, or to open
 * MipcaActivityCapture. The share dialog reads that stored data when a button is tapped, and
 * onDestroy stops the WifiConfig if one was created.
 */
package com.lorrivex.smartshow.webview;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.lorrivex.smartshow.UI.BaseActivity;
import com.lorrivex.smartshow.canner.MipcaActivityCapture;
import com.lorrivex.smartshow.dialog.ShareDialog;
import com.lorrivex.smartshow.simpleconfig_wizard.RegisterBing;
import com.lorrivex.smartshow.simpleconfig_wizard.WifiConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Also serves as a RegisterBing, so code that holds registerBing can end this screen through
 * bingCup.
 */
public class DeviceWebView extends BaseActivity implements RegisterBing {
    private WebView webView;
    private boolean isFirst = true;
    private String url;

    /**
     * The four share fields are written by the page through share(), on a WebView thread, and read
     * by the share dialog buttons on the UI thread. An empty title makes the dialog fall back to
     * the page title shown in tv_back.
     */
    private String title = "";
    private String desc = "";
    private String link = "";
    private String imgurl = "";

    private static String TAG = "DeviceWebView";

    private WifiConfig wifiConfig;

    /**
     * Set to this activity in onCreate, so it points at the most recently created DeviceWebView.
     */
    public static RegisterBing registerBing;

    private TextView tv_back, tv_close;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs before setContentView(mView) and before the findViewById calls on mView that
        // follow.
        getActivityWebView(R.layout.smart_device_web_view, "", getString(R.string.back));

        // Default description, used until the page sends its own through share().
        desc = getString(R.string.share_alert);

        setContentView(mView);

        registerBing = this;

        url = getIntent().getStringExtra("url");

        tv_back = (TextView) mView.findViewById(R.id.tvTop);

        tv_close = (TextView) mView.findViewById(R.id.tv_close);

        tv_close.setText(getString(R.string.close));

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayout back_ll = (LinearLayout) mView.findViewById(R.id.back_ll);

        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap goes back one page. Only when the history is empty is the title cleared
                // and the activity finished.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    tv_back.setText("");
                    finish();
                }

            }
        });

        final ProgressBar bar = (ProgressBar) findViewById(R.id.myProgressBar);

        webView = (WebView) findViewById(R.id.webView);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");

        // A color of 0 is fully transparent ARGB, so the layout behind the WebView shows through.
        webView.setBackgroundColor(0);

        webSettings.setSupportZoom(false);

        webView.getSettings().setJavaScriptEnabled(true);

        // Page script sees this object as window.pwd and can call pwd.getWifiPwd(s),
        // pwd.share(json) and pwd.bindingOnClick(s). Only the methods marked @JavascriptInterface
        // can be reached.
        webView.addJavascriptInterface(new DemoJavaScriptInterface(), "pwd");


        WebViewClient wvc = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Hosts are compared without regard to case. If the start URL is on host H, a link
                // to h/page2 stays inside the WebView. A link with no host, such as a tel: URI, or
                // a link to another host goes to the system instead. Both branches return true, so
                // the WebView never loads a link on its own.
                String host = Uri.parse(url).getHost();
                if (host != null && host.equalsIgnoreCase(Uri.parse(DeviceWebView.this.url).getHost())) {
                    webView.loadUrl(url);
                    return true;
                }
                try {
                    // If no app can handle the URI, the exception is only printed and the current
                    // page stays as it is.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        };

        webView.setWebChromeClient(new WebChromeClient() {

            @Override

            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the title bar takes the page title, which the share buttons also use as
                // their fallback title. Any lower value shows the bar again, so each new
                // navigation after a finished load shows progress from the start.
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
        webView.setWebViewClient(wvc);

        // Initial load. Every later navigation goes through shouldOverrideUrlLoading above.
        webView.loadUrl(url);

        // Behaves like the back row, but leaves the title text in place when it finishes the
        // activity.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        // Builds a new ShareDialog on every tap. Each button reads title, desc, link and imgurl at
        // the moment it is tapped, so it uses the latest values the page sent.
        rigthBt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                ShareDialog.Builder builder = new ShareDialog.Builder(mContext);

                builder.setWeixinPositiveButton(new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        Platform.ShareParams sp = new Wechat.ShareParams();
                        sp.setShareType(Platform.SHARE_WEBPAGE);

                        // Uses the page-supplied title, or the title currently in tv_back when the
                        // page never sent one.
                        sp.setTitle(title.equals("") ? tv_back.getText().toString() : title);  //标题
                        sp.setText(desc);   //描述
                        sp.setUrl(link);    //URL
                        sp.setImageUrl(imgurl);


                        // The path returned for the launcher icon is passed only to the Wechat
                        // share, as its local image path.
                        String img_url = cm.copyImage2Data(mContext, R.mipmap.ic_launcher);


                        sp.setImagePath(img_url);  //微信分享缩略图，加上这个参数，效果更好


                        // The same three outcome callbacks appear for every platform. Each shows
                        // its own string through cm.succeedInfo.
                        Platform weibo = ShareSDK.getPlatform(Wechat.NAME);
                        weibo.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(cn.sharesdk.framework.Platform platform, int i, HashMap<String, Object> hashMap) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_completed));
                            }

                            @Override
                            public void onError(cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_failed));
                            }

                            @Override
                            public void onCancel(cn.sharesdk.framework.Platform platform, int i) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_canceled));
                            }
                        }); // 设置分享事件回调

                        weibo.share(sp);//执行分享
                    }


                });
                builder.setWeixinPPositiveButton(new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        // Same parameters as the Wechat button, but with no local image path.
                        Platform.ShareParams sp = new WechatMoments.ShareParams();
                        sp.setShareType(Platform.SHARE_WEBPAGE);

                        sp.setTitle(title.equals("") ? tv_back.getText().toString() : title);  //标题
                        sp.setText(desc);   //描述
                        sp.setUrl(link);    //URL
                        sp.setImageUrl(imgurl);


                        Platform weibo = ShareSDK.getPlatform(WechatMoments.NAME);
                        weibo.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(cn.sharesdk.framework.Platform platform, int i, HashMap<String, Object> hashMap) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_completed));
                            }

                            @Override
                            public void onError(cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_failed));
                            }

                            @Override
                            public void onCancel(cn.sharesdk.framework.Platform platform, int i) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_canceled));
                            }
                        }); // 设置分享事件回调

                        weibo.share(sp);//执行分享
                    }


                });
                builder.setQQPositiveButton(new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        // QQ takes the link through setTitleUrl rather than setUrl, and no share
                        // type is set.
                        Platform.ShareParams sp = new QQ.ShareParams();
                        sp.setTitle(title.equals("") ? tv_back.getText().toString() : title);  //标题
                        sp.setTitleUrl(link); // 标题的超链接
                        sp.setText(desc);   //描述
                        sp.setImageUrl(imgurl);


                        Platform weibo = ShareSDK.getPlatform(QQ.NAME);
                        weibo.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(cn.sharesdk.framework.Platform platform, int i, HashMap<String, Object> hashMap) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_completed));
                            }

                            @Override
                            public void onError(cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_failed));
                            }

                            @Override
                            public void onCancel(cn.sharesdk.framework.Platform platform, int i) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_canceled));
                            }
                        }); // 设置分享事件回调

                        weibo.share(sp);//执行分享
                    }


                });
                builder.setQQKPositiveButton(new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        // QZone gets the same fields as QQ, with the link as the title URL.
                        Platform.ShareParams sp = new QZone.ShareParams();
                        sp.setTitle(title.equals("") ? tv_back.getText().toString() : title);  //标题
                        sp.setText(desc);   //描述
                        sp.setImageUrl(imgurl);

                        sp.setTitleUrl(link); // 标题的超链接


                        Platform weibo = ShareSDK.getPlatform(QZone.NAME);
                        weibo.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(cn.sharesdk.framework.Platform platform, int i, HashMap<String, Object> hashMap) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_completed));
                            }

                            @Override
                            public void onError(cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_failed));
                            }

                            @Override
                            public void onCancel(cn.sharesdk.framework.Platform platform, int i) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_canceled));
                            }
                        }); // 设置分享事件回调

                        weibo.share(sp);//执行分享
                    }


                });
                builder.setXinLangPositiveButton(new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        // SinaWeibo takes the link through setUrl, as the Wechat platforms do.
                        Platform.ShareParams sp = new SinaWeibo.ShareParams();
                        sp.setTitle(title.equals("") ? tv_back.getText().toString() : title);  //标题
                        sp.setText(desc);   //描述
                        sp.setImageUrl(imgurl);
                        sp.setUrl(link);

                        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        weibo.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(cn.sharesdk.framework.Platform platform, int i, HashMap<String, Object> hashMap) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_completed));
                            }

                            @Override
                            public void onError(cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_failed));
                            }

                            @Override
                            public void onCancel(cn.sharesdk.framework.Platform platform, int i) {
                                cm.succeedInfo(mContext, getString(R.string.ssdk_oks_share_canceled));
                            }
                        }); // 设置分享事件回调

                        weibo.share(sp);//执行分享
                    }


                });


                // Cancel only closes the dialog. No share parameters are built.
                builder.setCancelPositiveButton(new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });


                builder.create().show();


            }
        });

    }

    // WEBUI 交互
    final class DemoJavaScriptInterface {

        /**
         * Logs the password, then requests camera and storage permissions with request code 0 if
         * any of the three is missing. The WifiConfig is built from cm.getWifi and the password on
         * both paths, without waiting for the permission result.
         */
        @JavascriptInterface
        public void getWifiPwd(String pwd) {
            Log.e(TAG, pwd);
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(mActivity, new String[]{android.Manifest.permission.CAMERA,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                Log.e("dfsdf", "dfsd");
            }
            wifiConfig = new WifiConfig(mActivity, cm.getWifi(mActivity), pwd);
        }

        @JavascriptInterface
        public void share(String msg) {
            Log.e(TAG, msg);

            try {
                // Expects a JSON object with the keys title, desc, link and imgurl. Each getString
                // throws on a missing key, so the fields read before that key keep their new
                // values. For example, {"title":"T","desc":"D"} sets title and desc, then throws
                // at link, leaving link and imgurl as they were. Text that is not valid JSON
                // changes nothing.
                JSONObject jsonObject = new JSONObject(msg);
                title = jsonObject.getString("title");
                desc = jsonObject.getString("desc");
                link = jsonObject.getString("link");
                imgurl = jsonObject.getString("imgurl");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void bindingOnClick(String msg) {
            Log.e(TAG, msg);
            // The message is only logged. It does not affect which screen opens.
            startActivity(new Intent(mContext, MipcaActivityCapture.class));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 监听键盘事件
        // The hardware back key steps back through the page history and also calls
        // WifiConfig.stopMsg(). With no history left, it falls through to the default key
        // handling. Unlike the back row, this path does not clear the title.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回webView的上一页面
            WifiConfig.stopMsg();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void bingCup(String bindingUID) {
        // Called through registerBing. It logs the UID and closes this screen.
        Log.e(TAG, bindingUID);
        finish();
    }

    @Override
    public void getCupStateFromHttp(int coutnTime, String config) {
        // Only logs the config string.
        Log.e(TAG, config);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // wifiConfig is non-null only after the page has called getWifiPwd. Any exception from
        // stopping it is printed, so the rest of destruction goes on normally.
        try {
            if (wifiConfig != null)
                wifiConfig.stopDestory();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
