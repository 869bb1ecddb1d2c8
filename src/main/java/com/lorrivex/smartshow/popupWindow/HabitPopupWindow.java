/*
 * Shows a full-width info popup that explains the drinking-donation campaign in Chinese or
 * English, chosen by s.isCN. The constructor inflates the layout, fills the text, wires both the
 * close image and the close button to dismiss, and then sets size, focus, animation and
 * background. A touch handler on the root view dismisses only when a release lands above the
 * pop_layout content, so taps inside the content keep the popup open.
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

public class HabitPopupWindow  extends PopupWindow {

	private View mMenuView;
	private TextView smart_habit_popup_window_txt;
	private ImageView smart_habit_popup_window_delete_iv;
	private Button smart_habit_popup_window_delete_bt;
	/**
	 * Both texts mark line breaks with <br> because they are rendered through Html.fromHtml, which
	 * collapses plain newlines like any other whitespace.
	 */
	private String alertC = "  “你喝水 我捐款”的公益项目，是由  “智汇秀”品牌发起的公益活动，倡议让公益成为一种生活习惯。我们的使命是让缺水地区的儿童能喝上健康水！<br><br>"+
			"活动细则：<br>"+
			"1、APP会基于您每天的饮水时间和饮水目标达成情况给与相应的健康评分，每天最高可获得100评分。<br>"+
			"2、系统会根据您的每天评分自动兑现成相应的捐赠金额，数据会实时显示在App上。<br>"+
			"3、100评分对应0.02元的捐赠，日积月累，每个季度我们统一由合作的慈善机构代为捐赠，整个活动的详细执行细节会在智汇秀官网上及时予以公示。<br>"+
			"4、智汇秀拥有本活动的最终解释权。";
			
	private String alertE = "The commonweal project, “Do Good by Drinking Water” is launched by SmartShow. It proposes to take commonweal as a lifestyle. And our mission is to bring healthy water to children living in water-poor areas.<br><br>" 
							+ "Campaign Details:<br>"
							+ "1. 1. The APP will give you a healthy score based on your drinking times and fulfillment of the target. The maximum of each day is about 100 points. <br>"
							+ "2. The system will donate based on each day’s score and show it on your APP.<br>"
							+ "3. It takes 100 points to donate 0.02RMB. And our cooperative charitable organization will donate money on behalf of SmartShow each quarter. Details will be published promptly in the official website of SmartShow.<br>"
							+ "4. SmartShow reserves the right of the final interpretation of this campaign.";
	
	public HabitPopupWindow(Activity context) {
		
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.smart_habit_popup_window, null);
		
		smart_habit_popup_window_txt =(TextView)mMenuView.findViewById(R.id.smart_habit_popup_window_txt);
		// The language is chosen once, at construction, so changing s.isCN later does not update a
		// popup that already exists.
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
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// The ARGB value has alpha 0xb0, giving a translucent black backdrop behind the content.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		
		this.setBackgroundDrawable(dw);
		// Close when the touch is released above the popup content
		mMenuView.setOnTouchListener(new OnTouchListener() {

		
			public boolean onTouch(View v, MotionEvent event) {

				// getTop is measured inside pop_layout's parent and event y inside mMenuView, so
				// the check marks the area above the content. For example, with a top of 600, a
				// release at y 400 dismisses and one at y 700 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true for every action, including ACTION_DOWN, keeps the rest of the
				// gesture coming to this listener, so ACTION_UP arrives here.
				return true;
			}
		});

	}
}
