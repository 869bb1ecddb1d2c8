package com.lorrivex.smartshow.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorrivex.smartshow.sharedll.Share;

/**
 * Opens web pages. No in-app web page of the app takes a title and an address (WebViewActivity shows
 * one fixed page, DeviceWebView takes only "url"), so both open the page in the browser.
 */
public class WebViewUtils {

    /** Opens the address in the browser, from the screen shown last. */
    public static void openUrl(String url) {
        startWebView(Share.getContext(), null, url);
    }

    public static void startWebView(Context context, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }
}
