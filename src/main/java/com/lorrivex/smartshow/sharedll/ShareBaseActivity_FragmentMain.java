/*
 * Base fragment-host activity. onCreate records it as the latest instance and stores the screen
 * size in Application, and setContentView(int, int) builds a ShareContext from the activity layout
 * and a content container id. Pause and touch events go to that context, and resume and pause also
 * adjust Share.PauseCount. Both one-argument setContentView forms set the layout and then always
 * throw, which leaves the two-argument form as the usable one.
 */
package com.lorrivex.smartshow.sharedll;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.lorrivex.smartshow.Application;

public class ShareBaseActivity_FragmentMain extends FragmentActivity{
    public static ShareBaseActivity_FragmentMain last=null;
    public ShareBaseActivity_FragmentMain activity;
    private boolean mAppCheckUp=true;
    public void setAppCheckUpCancel(){
        mAppCheckUp=false;
    }
    /**
     * Static, so it is shared by every instance; the most recently laid-out or resumed activity
     * replaces the others' context.
     */
    public static ShareContext t;
    private ShareContext mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        last=this;
        activity=this;

        // Measures the default display in pixels so other code can read the window size from
        // Application's static fields.
        DisplayMetrics metric  = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        Application.getInstance();
        Application.windowWith = metric.widthPixels;
        Application.getInstance();
        Application.windowHight = metric.heightPixels;
    }

    //*********************************************
    //**********外部 调用区 ********
    //*********************************************

    @Deprecated
    public void setContentView(@LayoutRes int iActivityResID) {
        super.setContentView(iActivityResID);
        throw new NullPointerException("setContentView is Deprecated,please use setContentView(int iLayoutResID,int iFragmentContainerResID) replace!");
    }
    public void setContentView(@LayoutRes int iActivityResID,int iContentResID) {
        super.setContentView(iActivityResID);
        mContext=new ShareContext(this,iActivityResID,iContentResID,mAppCheckUp);
        t=mContext;
    }


    @Deprecated
    public void setContentView(View aExistView) {
        super.setContentView(aExistView);
        throw new NullPointerException("Not write code!");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this activity makes its context the shared static one again, undoing an
        // overwrite by another activity.
        if (mContext != null) t = mContext;
        Share.PauseCount++;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Throws if setContentView(int, int) has not yet set the context.
        mContext.Context_onPause();
        Share.PauseCount--;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Like onPause, this needs mContext, so a touch before the two-argument setContentView
        // throws.
        mContext.Context_dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
