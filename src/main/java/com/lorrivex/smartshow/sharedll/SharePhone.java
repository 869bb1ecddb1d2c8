/*
 * Static helpers that turn dp into pixels with the display density and read the screen size in
 * pixels; sdk holds the platform API level, read once when the class loads.
 */
package com.lorrivex.smartshow.sharedll;

import android.content.Context;
import android.os.Build;

/** Device and display helpers. */
public class SharePhone {
    public static int sdk = Build.VERSION.SDK_INT;

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, cast to 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
