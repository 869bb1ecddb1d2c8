/*
 * Shows a full-width popup holding a tip image over a translucent backdrop, and closes it on any
 * touch. When s.isCN is false the constructor replaces the image in pop_layout with
 * smart_friend_share_tips_y; otherwise the layout's own image is kept.
 */
package com.lorrivex.smartshow.popupWindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.s;

public class FriendPopupWindow  extends PopupWindow {

	private View mMenuView;
	private ImageView imageView;
	
	public FriendPopupWindow(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.smart_friend_popup_window, null);
		// pop_layout must be an ImageView in this layout for the cast to hold. It is looked up
		// only on this branch, so imageView stays null when s.isCN is true.
		if(!s.isCN){
			imageView = (ImageView)mMenuView.findViewById(R.id.pop_layout);
			imageView.setImageResource(R.drawable.smart_friend_share_tips_y);
		}
		
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		
		this.setBackgroundDrawable(dw);
		// Any touch closes the tip
		mMenuView.setOnTouchListener(new OnTouchListener() {

		
			public boolean onTouch(View v, MotionEvent event) {

				dismiss();
				// Returning true consumes the touch, so it does not pass through to the activity
				// underneath.
				return true;
			}
		});

	}
}
