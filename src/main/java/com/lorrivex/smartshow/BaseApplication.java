/*
 * Holds the process-wide state of the app. onCreate stores the instance, opens the "smartshow"
 * preferences and their editor, reapplies a saved language and creates the Volley queue, in that
 * order, so the statics are ready before any screen runs. Screens register themselves through
 * addActivity, and exit closes them all. Server addresses are built by joining a site field
 * inherited from the superclass with a page or route.
 */
package com.lorrivex.smartshow;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lorrivex.smartshow.apkupdate.ApkUpdateComm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The application object named in the manifest. It is the same object as Application.getInstance(), and
 * adds what the BaseActivity screens use: server addresses, the Volley queue, the local store, the list
 * of open screens and the shared flags.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    public static RequestQueue mRequestQueue;
    public static SharedPreferences preference;
    public static SharedPreferences.Editor editor;
    public static boolean isOnMaind;
    public static String whichFrame = "";
    public static Map<String, String> local_device = new HashMap<String, String>();
    public static Map<String, String> local_device_link = new HashMap<String, String>();
    public static String APK_UPDATE = ApkUpdateComm.APKSERVERURL;
    /** Friend QR codes are this address, less its last character, with ?action=add_friend&auth_id=. */
    public static String HTTP_LIVE_URL = "http://qr-frame.example/";
    public static double latitude, lontitude;
    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preference = getSharedPreferences("smartshow", Context.MODE_PRIVATE);
        editor = preference.edit();
        // The language chosen in LanguageSet, if any, replaces the system's.
        if (preference.contains("language")) applyLanguage(Locale.forLanguageTag(preference.getString("language", "")));
        mRequestQueue = Volley.newRequestQueue(this);
    }

    /** Makes the locale the default and puts it into the application's resources; returns their configuration. */
    public Configuration applyLanguage(Locale locale) {
        Locale.setDefault(locale);
        // Copies the current configuration so that only the locale changes, then writes it back;
        // the copy is returned so a screen can push the same configuration into its own resources.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        return config;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /** The account server's address of a page such as "login.php". */
    public String getAuthUrl(String page) {
        // useSite comes from the superclass; for example a site S and "login.php" give
        // S/login.php.
        return useSite + "/" + page;
    }

    /** The cup server's address of a route such as "Home/User/user_info". */
    public static String getCupUrl(String route) {
        // Reads the instance set in onCreate, so it works only after the application has been
        // created.
        return instance.useSmartcupSite + "/" + route;
    }

    public void addActivity(Activity activity) {
        // Screens that are already finishing are dropped first, so the list does not keep ended
        // screens; an activity added twice stays in the list twice.
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) it.remove();
        }
        activities.add(activity);
    }

    /** Closes every screen that was opened. */
    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
