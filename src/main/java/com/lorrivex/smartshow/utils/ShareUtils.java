/*
 * Opens the ShareSDK one-key share panel from an Activity. Each method initialises the SDK before
 * building and showing the OnekeyShare panel. The first method fills in mostly fixed sample
 * content around a caller-given title. The second takes every value from its caller, including
 * whether to share silently.
 */
package com.lorrivex.smartshow.utils;

import android.app.Activity;
import com.lorrivex.smartshow.sharedll.ShareContext;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lorrivex.smartshow.R;

public class ShareUtils {

    /**
     * Only msg comes from the caller and it becomes the title. The link, text, image URL, comment
     * and site URL are all fixed literals.
     */
    public static   void showShare(Activity activity,String msg) {
        ShareSDK.initSDK(activity);
        // SSO authorisation is turned off, so the SDK's own authorisation flow is used instead of
        // a client's login.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(msg);
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText("我是分享文本");
        // imageUrl是图片的网络路径
        oks.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
        // url是分享链接
        oks.setUrl("http://sharesdk.cn");
        // comment是我对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(activity.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");

        // The drawable is decoded once and passed in both logo slots of setCustomerLogo.
        Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.radius_green_bg);
        String label = "ShareSDK";
        // The listener is empty, so tapping the custom entry does nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {

            }
        };
        oks.setCustomerLogo(logo, logo, label, listener);
        // 启动分享GUI
        oks.show(activity);

    }

    /** Shares a saved picture with its link, text and title through the share panel. */
    public static void showShare(ShareContext t, String imagePath, String url, String text, String title, boolean silent) {
        // The activity comes from ShareContext and is used both to initialise the SDK and to show
        // the panel.
        ShareSDK.initSDK(t.getActivity());
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(text);
        oks.setImagePath(imagePath);
        oks.setUrl(url);
        // When silent is true, the panel's silent mode is requested; its exact effect is up to
        // OnekeyShare.
        oks.setSilent(silent);
        oks.show(t.getActivity());
    }
}
