/*
 * Tracks the device position through Android's LocationManager and keeps the latest coordinates in
 * static fields that can be read from anywhere. Building an instance unregisters the listener left
 * by any earlier instance and creates a new one. It then asks for coarse location permission when
 * missing, subscribes to network-provider fixes and seeds the coordinates from the last known
 * network fix. The listener, the manager and the callback are static, so only the newest instance
 * receives updates, and latitude and longitude stay 0 until a fix arrives. Turning a provider off
 * shows a prompt that can open the system location settings.
 */
package com.lorrivex.smartshow.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.lorrivex.smartshow.sharedll.s;

/**
 * 获取GPS
 */

public class LocationMsg {
    public static LocationManager locationManager = null;
    public static LocationListener locationListener = null;
    private Context mContext;
    private Activity mActivity;
    /**
     * Stays true until the user presses the confirm button, so the settings prompt reappears each
     * time a provider is turned off until then.
     */
    boolean isFirst = true;
    /**
     * Updated from the last known location and from every delivered fix; it is still 0 when no fix
     * has been seen yet.
     */
    public static double latitude = 0;
    public static double longitude = 0;
    /**
     * Static, so each new instance replaces the callback that all location changes are reported
     * to.
     */
    private static LocationCallBack mCallback;

    private static final String TAG = "LocationMsg";


    public interface LocationCallBack {
        public void onCurrentLocation(Location location);
    }

    public LocationMsg(Context context, LocationCallBack callback, Activity activity) {
        mContext = context;
        mCallback = callback;
        mActivity = activity;
        // The listener is shared by every instance; removing the old one first keeps a single
        // subscription alive when the class is constructed more than once.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }

        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        locationListener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    }
                }
                // Refreshes the shared coordinates from the last GPS fix, if one exists, as soon
                // as a provider comes back on.
                Location location = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
                try {
                    if (isFirst) {
                        AlertDialog dig = new AlertDialog.Builder(mContext)
                                .setTitle(s.isCN ? "提示" : "Remind")
                                .setMessage(
                                        s.isCN ? "请打开GPS,确保能正确获取您当前的位置" : "Please enable location service and allow the app to get your glass location data.")
                                .setNegativeButton(s.isCN ? "确定" : "Confirm",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // Opens the location settings before dismissing, and
                                                // clears the flag so this instance does not show the
                                                // prompt again.
                                                intoSetGps();
                                                dialog.dismiss();
                                                isFirst = false;
                                            }
                                        }).create();
                        dig.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLocationChanged(Location location) {

                // Reports each fix to the current callback before storing its coordinates in the
                // shared fields.
                mCallback.onCurrentLocation(location);
                if (location != null) {
                    android.util.Log.e("Map", "Location changed : Lat: "
                            + location.getLatitude() + " Lng: " + location.getLongitude());
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
        };

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            }
            // The permission request is asynchronous and uses request code 0; the constructor
            // continues without waiting for the user's answer.
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        } else {
            Log.e("dfsdf", "dfsd");
        }
        // Asks for network-provider updates about every 1000 ms with a minimum distance of 0, so
        // fixes arrive even when the device has not moved.
        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
        Location location = locationManager
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }


    }

    /**
     * Opens the system location-source settings; the new-task flag is needed because mContext is
     * only a Context and may not be an Activity.
     */
    private void intoSetGps() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // If the location settings activity is not found, show the general settings.
            intent.setAction(Settings.ACTION_SETTINGS);
            // If the general settings screen cannot be opened either, the error is swallowed and
            // the user stays where they were.
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }


}
