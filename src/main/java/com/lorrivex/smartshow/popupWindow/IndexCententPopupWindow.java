/*
 * Shows a full-width info popup that explains how the daily score combines drinking times and
 * volumes, in Chinese or English chosen by s.isCN. The constructor inflates
 * smart_index_centent_popup_window, finds the text, close image and close button by the
 * smart_habit_popup_window_* ids, wires both close controls to dismiss, and then configures the
 * window. Releasing a touch above the pop_layout content also closes it.
 */
package com.lorrivex.smartshow.popupWindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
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
import com.lorrivex.smartshow.sharedll.s;

public class IndexCententPopupWindow  extends PopupWindow {

	private View mMenuView;
	private TextView smart_habit_popup_window_txt;
	private ImageView smart_habit_popup_window_delete_iv;
	private Button smart_habit_popup_window_delete_bt;
	private String alertC = "科学健康的饮水习惯绝不仅仅是喝够水，目前市面上所有的智能水杯都是基于饮水量来作为健康饮水的唯一评判依据，而我们认为：只有在人体需要补充水分的时间点，及时补充适量的水才是科学健康的饮水，因此智汇秀的评分标准是基于饮水时间点和饮水量的科学组合。<br><br>"+
			"温馨提示：<br>"+
			"评分代表您当天饮水的科学健康指数，为了让您养成一个健康的饮水习惯，请您按照系统的提醒科学饮水。";
	private String alertE = "A scientific and healthy drinking habit is more than just drinking enough water. Currently, most smart mugs on the market judge drinking habits only based on water intakes. But we believe that a scientific and healthy drinking habit requires people to drink appropriate water volumes at appropriate times. Thus, SmartShow make its standards based on a scientific combination of drinking times and volumes.<br><br>"+ 
			"Kindly remind: <br>"+
			"the score you get each day represents a scientific and healthy drinking index. In order to develop a healthy drinking habit, please drink scientifically according to the system’s reminders.";
	public IndexCententPopupWindow(Activity context) {
		
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.smart_index_centent_popup_window, null);
		
		// This layout must declare views with these habit-named ids; otherwise findViewById
		// returns null and the setText or setOnClickListener call that follows throws.
		smart_habit_popup_window_txt =(TextView)mMenuView.findViewById(R.id.smart_habit_popup_window_txt);
		smart_habit_popup_window_txt.setText(Html.fromHtml(s.isCN?alertC:alertE));
		
		smart_habit_popup_window_delete_iv = (ImageView)mMenuView.findViewById(R.id.smart_habit_popup_window_delete_iv);
		smart_habit_popup_window_delete_iv.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				dismiss();
			}
		});
		
		smart_habit_popup_window_delete_bt = (Button)mMenuView.findViewById(R.id.smart_habit_popup_window_delete_bt);
		smart_habit_popup_window_delete_bt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup take key input, so the back key reaches it instead of the
		// activity underneath.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		
		this.setBackgroundDrawable(dw);
		// Close when the touch is released above the popup content
		mMenuView.setOnTouchListener(new OnTouchListener() {

		
			public boolean onTouch(View v, MotionEvent event) {

				// For example, with the content top at 300, a release at y 120 closes the popup,
				// while a release at y 450 inside the content is ignored.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Consuming ACTION_DOWN as well is what makes the later ACTION_UP reach this
				// check.
				return true;
			}
		});

	}
}
