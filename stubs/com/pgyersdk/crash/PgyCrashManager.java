// Stand-in for the Pgyer crash reporter (not served by any registry): logs only; no upload.
package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

public class PgyCrashManager {

    private static final String TAG = "PgyCrashManager";

    public static void register(Context context) {
        Log.i(TAG, "register");
    }

    public static void reportCaughtException(Context context, Exception e) {
        Log.e(TAG, "caught exception", e);
    }
}
