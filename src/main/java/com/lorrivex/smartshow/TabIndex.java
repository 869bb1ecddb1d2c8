/*
 * Index tab fragment: it sets the tab_index layout, keeps the title TextView, and attaches a click
 * listener to the add-device button that currently does nothing.
 */
package com.lorrivex.smartshow;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrivex.smartshow.sharedll.ShareBaseFragment;

import java.util.Timer;

public class TabIndex extends ShareBaseFragment {
	private static final String TAG="TabIndex";
	/**
	 * Integer tags for connect, bind and unbind progress, alongside a bind-failure counter and a
	 * timer that starts as null.
	 */
	private final int mConnectDeviceProgressTag= 1;
	private final int mBindDeviceProgressTag= 2;
	private final int mUnbindDeviceProgressTag= 3;
	private int        mBindDeviceFailCount=0;
	private TextView txtTitle;

	private Timer MainTimer=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.tab_index);
        this.txtTitle=t.findTextView(R.id.txtTitle);
		t.findImageButton_AutoBack(R.id.btnAddDevice, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
