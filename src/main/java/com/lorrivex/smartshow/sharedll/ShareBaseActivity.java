/*
 * Base activity that records itself as the latest instance, builds a ShareContext when its layout
 * is set, and forwards pause and touch events to it. setContentView(int) must run before the first
 * touch or pause, because both use t without a null check.
 */
package com.lorrivex.smartshow.sharedll;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.MotionEvent;
import android.view.View;

public class ShareBaseActivity extends Activity {

    public static ShareBaseActivity last=null;
    /**
     * Read only when setContentView builds the context, so setAppCheckUpCancel must come before
     * that call.
     */
    private boolean mAppCheckUp=true;
    public void setAppCheckUpCancel(){
        mAppCheckUp=false;
    }
    public ShareBaseActivity tt;
    public ShareContext t;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tt=this;
        last=tt;
	}
	@Override
	public void setContentView(@LayoutRes int iLayoutResID) {
		super.setContentView(iLayoutResID);
		t=new ShareContext(tt,iLayoutResID,mAppCheckUp);
	}

	@Deprecated
	public void setContentView(View aExistView) {
		super.setContentView(aExistView);
		t.Context_setContentView(aExistView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Share.PauseCount++;
	}

	@Override
	protected void onPause() {
		super.onPause();
		t.Context_onPause();
		Share.PauseCount--;
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		t.Context_dispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
