/*
 * Shows the user's charity totals (name, accumulated score, donated amount and rank) in a popup,
 * and lets the user share a screenshot of it. The constructor stores the four strings, fills the
 * views with HTML lines that highlight each value, and wires the share, close and touch handlers.
 * Tapping share shows a loading dialog, hides the close button, captures smart_cup_img_rl as a
 * bitmap, saves it, and hands it to upLoadImg. upLoadImg uploads through SmartCupOperator and, on
 * success, passes the result to ShareUtils.showShare and dismisses the popup.
 */
package com.lorrivex.smartshow.popupWindow;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.sharedll.s;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.ShareUtils;
import com.lorrivex.smartshow.utils.SmartCupOperator;

public class IntegralCharityPopupWindow extends PopupWindow {

	private View mMenuView;

	private ImageView smart_integral_charity_popup_window_bg_iv;

	private Button smart_integral_charity_popup_window_share;

	private ImageView smart_integral_charity_bt;

	private TextView smart_integral_charity_name_tv;

	private TextView smart_integral_charity_pingfen_tv;

	private TextView smart_integral_charity_money_tv;

	private TextView smart_integral_charity_paiming_tv;
	
	private TextView smart_integral_last_tv;

	/**
	 * Created by the share click and dismissed by the upload callback, so that callback relies on
	 * the click having run first.
	 */
	private Dialog dialog;

	/**
	 * Built once per popup from the ShareContext; upLoadImg sets its isShowTips flag before each
	 * upload.
	 */
	SmartCupOperator cupOperator;

	String mName;

	/**
	 * The constructor stores these values so the share click can read them after construction.
	 */
	String mAccumulated_score;

	String mAccumulated_donated;

	String mDonate_rank;

	

	public IntegralCharityPopupWindow(Activity context, final ShareContext shareContext, 
			String name, String accumulated_score,
			String accumulated_donated, String donate_rank) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);

		this.cupOperator = new SmartCupOperator(shareContext);

		this.mName = name;
		this.mAccumulated_score = accumulated_score;
		this.mAccumulated_donated = accumulated_donated;
		this.mDonate_rank = donate_rank;

		mMenuView = inflater.inflate(R.layout.integral_charity_popup_window,
				null);

		smart_integral_charity_popup_window_bg_iv = (ImageView) mMenuView
				.findViewById(R.id.smart_integral_charity_popup_window_bg_iv);
		// Each language has its own background drawable; the _y variant is used when s.isCN is
		// false.
		smart_integral_charity_popup_window_bg_iv.setImageResource(s.isCN?R.drawable.smart_integral_charity_popup_window_bg:R.drawable.smart_integral_charity_popup_window_bg_y);
		smart_integral_charity_popup_window_share = (Button) mMenuView
				.findViewById(R.id.smart_integral_charity_popup_window_share);
		smart_integral_charity_bt = (ImageView) mMenuView
				.findViewById(R.id.smart_integral_charity_delete_iv);

		smart_integral_charity_name_tv = (TextView) mMenuView
				.findViewById(R.id.smart_integral_charity_name_tv);
		smart_integral_last_tv = (TextView)mMenuView.findViewById(R.id.smart_integral_last_tv);
		// GONE, rather than INVISIBLE, frees the line's space when it is hidden.
		if(s.isCN){
			smart_integral_last_tv.setVisibility(View.VISIBLE);
		}else{
			smart_integral_last_tv.setVisibility(View.GONE);
		}
		smart_integral_charity_name_tv.setText(mName);

		smart_integral_charity_pingfen_tv = (TextView) mMenuView
				.findViewById(R.id.smart_integral_charity_pingfen_tv);
		// Each line is a label resource, then the value in bold, enlarged #12b7f5 text, then a
		// suffix resource. For example, a score of "350" becomes the smartleiji text, then
		// <b>350</b>, then the smartpingfen text, rendered by Html.fromHtml.
		String scoreMsg = mMenuView.getResources().getString(R.string.smartleiji) + "<font color=\"#12b7f5\" ><big><b>"
				+ accumulated_score
				+ "</b></big></font>" + mMenuView.getResources().getString(R.string.smartpingfen);
		smart_integral_charity_pingfen_tv.setText(Html.fromHtml(scoreMsg));

		smart_integral_charity_money_tv = (TextView) mMenuView
				.findViewById(R.id.smart_integral_charity_money_tv);
		String RMBMsg = mMenuView.getResources().getString(R.string.smartgongjuangongyj) + "<font color=\"#12b7f5\" ><big><b>"
				+ accumulated_donated + "</b></big></font>" + mMenuView.getResources().getString(R.string.smartleijijuanky);
		smart_integral_charity_money_tv.setText(Html.fromHtml(RMBMsg));

		smart_integral_charity_paiming_tv = (TextView) mMenuView
				.findViewById(R.id.smart_integral_charity_paiming_tv);
		String RateMsg = mMenuView.getResources().getString(R.string.smartcishanpaim) + "<font color=\"#12b7f5\"><big><b>"
				+ donate_rank + "</b></big></font>" + mMenuView.getResources().getString(R.string.smartcishanpaimingnodh);
		smart_integral_charity_paiming_tv.setText(Html.fromHtml(RateMsg));

		smart_integral_charity_popup_window_share
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						dialog = LayoutLoadingDialog
								.createLoadingDialog(shareContext.context);
						dialog.show();
						// Hide the close button so it is not part of the screenshot
						smart_integral_charity_bt.setVisibility(8);
						// Only the smart_cup_img_rl subtree is captured, and the same bitmap is
						// both saved to a file and uploaded.
						Bitmap bitmap = CommonUtils.screenshot(
								mMenuView
										.findViewById(R.id.smart_cup_img_rl),
										context);
						String file = CommonUtils.saveToSD(bitmap);
						// Integer.parseInt needs mAccumulated_score to be a plain integer string
						// such as "350". A value like "350.5", or null, throws
						// NumberFormatException here, before any upload starts.
						upLoadImg(shareContext, file, Integer
								.parseInt(mAccumulated_score),
								mAccumulated_donated, mDonate_rank, bitmap);
					}
				});

		smart_integral_charity_bt.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);

		this.setBackgroundDrawable(dw);
		// Close when the touch is released above the popup content
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	/**
	 * Uploads the screenshot with a fixed first argument of 1 plus the totals. The saved file is
	 * used only afterwards, as the local image passed to ShareUtils.showShare. The callback closes
	 * the loading dialog before it checks the result, so the dialog goes away on success and on
	 * failure alike.
	 */
	private void upLoadImg(final ShareContext shareContext, final String file,
			int accumulated_score, String accumulated_donated,
			final String donate_rank, Bitmap bitmap) {
		this.cupOperator.isShowTips = true;
		this.cupOperator.uploadSharedPhoto(1, accumulated_score,
				accumulated_donated, donate_rank, bitmap,
				new OnHttpPostCallbackResutl() {
					public void onResult(boolean success, Object data) {
						
						dialog.dismiss();
						if (success) {
							// The rank sits between two resource strings; for example, a rank of
							// "12" lands between the smartcishanpaiming and smartcishanpaimingc
							// text.
							String shareMsg = mMenuView.getResources().getString(
									R.string.smartcishanpaiming)
									+ donate_rank + mMenuView.getResources().getString(R.string.smartcishanpaimingc);
							Log.i("ddd", data.toString());
							// data.toString() is the second argument to showShare, so on success
							// the callback needs a non-null data; the Log call just above would
							// already throw without one.
							ShareUtils.showShare(shareContext, file, data.toString(),
									shareMsg, mMenuView.getResources().getString(
											R.string.smartgongyihaow), false);
							// 0 is View.VISIBLE, which restores the close button that was hidden
							// for the screenshot before the popup closes.
							IntegralCharityPopupWindow.this.smart_integral_charity_bt
									.setVisibility(0);
							dismiss();
						} else {
							// On failure only a tip is shown: the popup stays open and the close
							// button stays hidden from the share step.
							shareContext.tip(mMenuView.getResources().getString(
									R.string.smartuploadfail));
						}
					}
				});
	}

}
