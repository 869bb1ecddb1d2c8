/*
 * Gives the app's screens shared helpers on top of ShareBaseActivity: filling the title bar
 * through the ShareContext t, opening a progress dialog under a generated tag, and reading string
 * resources.
 */
package com.lorrivex.smartshow;

import android.view.View;

import com.lorrivex.smartshow.sharedll.ShareBaseActivity;

/**
 * Base Activity of the app's screens: the ShareContext {@code t} comes from ShareBaseActivity, and this
 * class fills the common title bar (title text and back button) that every screen layout holds.
 */
public class AppBaseActivity extends ShareBaseActivity {

    /** Shows the title; the back button closes the screen. Call after setContentView(int). */
    public void setShowHeader(String title) {
        // The default back action runs onBackPressed, so the back button behaves like the system
        // back key.
        setShowHeader(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setShowHeader(String title, View.OnClickListener onBack) {
        t.findTextView(R.id.tvTitle).setText(title);
        t.findViewById(R.id.btnBack).setOnClickListener(onBack);
    }

    /** Shows a progress dialog and returns its tag, which t.hideProgressDig(int) takes to close it. */
    public int showProgressDig(String msg, int timeoutSecond, Runnable onTimeout) {
        // The tag is the low 16 bits of the clock, from 0 to 65535; for example 1234567 ms gives
        // 1234567 & 0xffff = 54919.
        int tag = (int) (System.currentTimeMillis() & 0xffff);
        t.showProgressDig(tag, msg, timeoutSecond, onTimeout);
        return tag;
    }

    public String getStringMsg(int resId) {
        return getResources().getString(resId);
    }
}
