// Stand-in for the Pgyer update listener (not served by any registry): reads a version JSON into
// an AppBean; the download task only logs.
package com.pgyersdk.update;

import android.app.Activity;
import android.util.Log;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

    private static final String TAG = "PgyUpdateManager";

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /** Reads versionCode, versionName and downloadURL, from a "data" object if there is one. */
    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                json = data;
            }
            return new AppBean(json.optString("versionCode", ""), json.optString("versionName", ""),
                    json.optString("downloadURL", ""));
        } catch (JSONException e) {
            Log.e(TAG, "bad update JSON: " + result, e);
            return new AppBean("", "", "");
        }
    }

    public static void startDownloadTask(Activity activity, String url) {
        Log.i(TAG, "download not available in the stand-in: " + url);
    }
}
