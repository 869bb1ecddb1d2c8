/*
 * Reads the app's own version code and version name from the package manager, returning 0 or an
 * empty string if the package lookup fails. The no-argument forms use Share.lastContext, so they
 * throw if it has not been set.
 */
package com.lorrivex.smartshow.sharedll;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class ShareApp {

    private final static String TAG = "ShareApp";

    public static int getLocalVisionCode() {
        return getLocalVisionCode(Share.lastContext);
    }

    public static int getLocalVisionCode(Context context) {
        int iVersionCode = 0;
        try {
            String sPackName = context.getPackageName();
            // Reads the deprecated integer versionCode field of PackageInfo.
            iVersionCode = context.getPackageManager().getPackageInfo(sPackName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return iVersionCode;
    }

    public static String getLocalVisionName() {
        return getLocalVisionName(Share.lastContext);
    }

    public static String getLocalVisionName(Context context) {
        String sVersionName = "";
        try {
            String sPackName = context.getPackageName();
            sVersionName = context.getPackageManager().getPackageInfo(sPackName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return sVersionName;
    }
}
