/*
 * Shows switch rows for drink settings and sends each change to the server as soon as a row is
 * tapped. Tapping the shake or reminder row flips notice or buzzer in the shared personInfo, then
 * sends a new PersonInfo with only that field set. On success the switch is set from the new
 * value; on failure the field is restored from the switch, which has not changed yet. The third
 * row sets notice to 0 locally and unchecks its switch without any request. onCreate must call
 * initWiget before loadData, because loadData uses the views that initWiget finds.
 */
package com.lorrivex.smartshow.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

public class SetReminDrinkActivity extends AppBaseActivity {
	public static boolean intoOrNo=false; 
	// 定义界面组件
	View flShakeDrink;
	View flDrinkRemind;
	View drink_notice;
	ToggleButton swShakeDrink;
	ToggleButton swDrinkRemind;
	ToggleButton swdrink_notic;
	
	SmartCupOperator smartCupOperator;
	
	PersonInfo personInfo = Application.getInstance().getPersonInfo();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_remin_drink);
		setShowHeader("喝水提醒");
		smartCupOperator = new SmartCupOperator(t);
		
		initWiget();
		
		loadData();
	
	}
	
	// 初始化组件
	void initWiget() {
		flDrinkRemind = findViewById(R.id.flDrinkRemind);
		flShakeDrink = findViewById(R.id.flShakeDrink);
		drink_notice=findViewById(R.id.drink_notice);
		swShakeDrink = (ToggleButton) findViewById(R.id.swShakeDrink);
		swDrinkRemind = (ToggleButton) findViewById(R.id.swDrinkRemind);
		swdrink_notic=(ToggleButton)findViewById(R.id.swdrink_notic);
	}
	
	// 加载个人设置
	void loadData() {
		
		// --------------------------------------------
		// 饮水摇动
		swShakeDrink.setChecked(personInfo.getNotice() == 1);
		
		// The click is handled on the row, not the switch, so the switch changes only after the
		// server answers.
		flShakeDrink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The reminder row is disabled while the request is in flight and enabled again in
				// the callback.
				flDrinkRemind.setEnabled(false);
				
				// The new value is the inverse of the switch: checked stores 0, unchecked stores
				// 1.
				personInfo.setNotice(swShakeDrink.isChecked() ? 0 : 1);
				
				// A fresh object is used so that notice is the only field set on what gets sent.
				PersonInfo obj = new PersonInfo();
				
				obj.setNotice(personInfo.getNotice());
				
				smartCupOperator.savePersonInfo(obj, new OnHttpPostCallbackResutl() {
					
					@Override
					public void onResult(boolean success, Object result) {
						flDrinkRemind.setEnabled(true);
						if (!success) {
							// A failed save restores notice locally to what the switch still shows.
							personInfo.setNotice(swShakeDrink.isChecked() ? 1 : 0);
							if (result.toString().contains("api token验证不通过")) {
								Application.getInstance().alertErroLogin(t);
							} else {
								t.tip(result.toString());
							}
						} else {
							
							// The switch follows the value the server accepted.
							swShakeDrink.setChecked(personInfo.getNotice() == 1);
						}
					}
				});
			
			}
		});
		
		// --------------------------------------------
		// 饮水提醒
		swDrinkRemind.setChecked(personInfo.getBuzzer() == 1);
		
		flDrinkRemind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flDrinkRemind.setEnabled(false);
				
				// Same inversion for buzzer: checked becomes 0, unchecked becomes 1.
				personInfo.setBuzzer(swDrinkRemind.isChecked() ? 0 : 1);
				
				PersonInfo obj = new PersonInfo();
				
				obj.setBuzzer(personInfo.getBuzzer());
				
				smartCupOperator.savePersonInfo(obj, new OnHttpPostCallbackResutl() {
					
					@Override
					public void onResult(boolean success, Object result) {
						flDrinkRemind.setEnabled(true);
						if (!success) {
							// Undoes the optimistic change from the switch state, which was never
							// toggled.
							personInfo.setBuzzer(swDrinkRemind.isChecked() ? 1 : 0);
							if (result.toString().contains("api token验证不通过")) {
								Application.getInstance().alertErroLogin(t);
							} else {
								t.tip(result.toString());
							}
						} else {
							
							swDrinkRemind.setChecked(personInfo.getBuzzer() == 1);
						}
					}
				});
			
			}
		});
		
		// This switch always starts checked, whatever the stored values are.
		swdrink_notic.setChecked(true);
		
		drink_notice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Changes notice only in memory; no save request is made here.
				personInfo.setNotice(0);
				swdrink_notic.setChecked(false);
			}
		});
		
		
	}
}
