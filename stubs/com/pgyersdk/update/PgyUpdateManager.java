// Stand-in for the Pgyer update check (not served by any registry): always answers, on the main
// thread, that there is no update; no network.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PgyUpdateManager {

    public static void register(Activity activity, final UpdateManagerListener listener) {
        Log.i("PgyUpdateManager", "update check: no update");
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                listener.onNoUpdateAvailable();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            answer.run();
        } else {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }
}
