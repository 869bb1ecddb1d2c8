/*
 * On process start, publishes itself in Share.application and registers the crash manager for this
 * app.
 */
package com.lorrivex.smartshow.sharedll;

import android.app.Application;

import com.pgyersdk.crash.PgyCrashManager;

public class ShareBaseApplication extends Application {
    public final static String TAG = "ShareBaseApplication";
    @Override
    public void onCreate() {
        super.onCreate();
        Share.application = this;
        PgyCrashManager.register(this);
    }
}
