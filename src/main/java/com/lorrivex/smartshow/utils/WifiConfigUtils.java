/*
 * Holds a shared static UUID field and a static Wi-Fi setup entry point with success and failure
 * callbacks.
 */
package com.lorrivex.smartshow.utils;

import com.lorrivex.smartshow.sharedll.ShareContext;

public class WifiConfigUtils {

    public static String UUID = null;

    public static void startConfig(ShareContext context,String mWifiName, String mWifiPass, Runnable runnableSuccess, Runnable runnableFail) {

    }
}
