package com.lorrivex.smartshow.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.ShareContext;

/**
 * Network-change receiver of the tab screens: on CONNECTIVITY_ACTION it shows the no-network banner
 * when the network is gone and hides it when it is back, both the header banner of the screen of t (if
 * its layout has one) and the home page's banner through Application's flag.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private ShareContext t;

    public NetworkChangeReceiver(ShareContext t) {
        this.t = t;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
            return;
        boolean connected = t.isNetConnected();
        View banner = t.findViewById(R.id.smart_header_wfi_rl);
        if (banner != null)
            banner.setVisibility(connected ? View.GONE : View.VISIBLE);
        if (connected)
            Application.getInstance().goneWifiAlert();
        else
            Application.getInstance().showWifiAlert();
    }
}
