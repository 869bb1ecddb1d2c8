/*
 * Shows a friend's drinking habits: the "user" extra names the header and the "mobile" extra
 * selects whose data the HabitView loads, which is reloaded on every resume. An empty mobile
 * closes the screen at once. The PK button only shows a coming-soon tip.
 */
package com.lorrivex.smartshow.activitysNewUI;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.views.HabitView;

/**
 * 查看朋友饮水习惯
 *
 */
public class FriendHabitActivity extends AppBaseActivity {

	HabitView habitView;
	String mobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_habit);
		setShowHeader(t.getPassStr("user", "")+"的饮水习惯");
		mobile=t.getPassStr("mobile", "");
		if (mobile.equals("")) {
			this.finish();
		}else {
			habitView=(HabitView) t.findViewById(R.id.habitView);
			habitView.initWidgets(t, mobile);
			btnStartPK=t.findButton_AutoBack(R.id.btnStartPK, 
					new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							t.tip("好友PK即将开放,敬请关注!");
					}
			});
		}
	}
	
	Button btnStartPK;
	
	
	@Override
    public void onResume() {
        super.onResume(); 
        habitView.freshData();
    }
}
