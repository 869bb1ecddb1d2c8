/*
 * Builds a full-width bottom popup with three wheels: hours "00"–"23", minutes "00"–"59", and a
 * list from "40" to "360" in steps of 40. Each wheel's listener stores the picked item in a field.
 * Tapping the confirm text joins the picks into "HH:MM-value" and hands the string to
 * NoticeSet.returnBack. A wheel that was never moved falls back to the same default it starts on.
 * A touch released above the inner pop_layout closes the popup.
 */
package com.lorrivex.smartshow.popupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.UI.NoticeSet;
import com.lorrivex.smartshow.wheel.TimeWheelView;
import com.lorrivex.smartshow.wheel.WheelView;

import java.util.ArrayList;

public class SetNoticeTimePopupWindow extends PopupWindow{
	private static String TAG = SetNoticeTimePopupWindow.class.getSimpleName();
	private View mMenuView;
	/**
	 * Raw lists of two-character strings; a list's index equals the number it shows, so
	 * indexOf("08") is 8.
	 */
	private ArrayList hourList = new ArrayList();
	private ArrayList minList = new ArrayList();
	private String selectHour = null;
	private String selectMin = null;
	private String selectWater = null;
	
	public SetNoticeTimePopupWindow(Activity context){
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for(int i=0;i<24;i++){
			// Zero-padding keeps every entry two characters wide (7 becomes "07"), which the
			// lookups by "08" and "00" below depend on.
			if(i<10){
				hourList.add("0"+i);
			}else{
				hourList.add(i+"");
			}
		}
		
		for(int i=0;i<60;i++){
			if(i<10){
				minList.add("0"+i);
			}else{
				minList.add(i+"");
			}
		}
		
		mMenuView = inflater.inflate(R.layout.smart_set_notice_time_wheel, null);
		TextView smart_my_device_time_tv = (TextView) mMenuView.findViewById(R.id.smart_set_notice_time_tv);
		smart_my_device_time_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The fields stay null until a wheel reports a selection, so these defaults must
				// match the initial selections set below; moving only the minute wheel to "30"
				// gives "08:30-160".
				String starHour = selectHour;
				String starMin = selectMin;
				
				if(starHour == null)
					starHour = "08";
				
				if(starMin == null)
					starMin = "00";
				
				String end = selectWater;
				if(end == null)
					end = "160";
				
				NoticeSet.returnBack(starHour+":"+starMin+"-"+end);
			}
		});
		
		TimeWheelView wva_hout = (TimeWheelView) mMenuView.findViewById(R.id.smart_set_notice_hour_start);
		wva_hout.setOffset(3);
		wva_hout.setSeletion(hourList.indexOf("08"));
        wva_hout.setOnWheelViewListener(new TimeWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
            	
            	selectHour = item;
            	
                Log.d(TAG, "selectedIndex: " + selectedIndex + ", item: " + item);
            }
        });
        wva_hout.setItems(hourList);
        
        TimeWheelView wva_min = (TimeWheelView) mMenuView.findViewById(R.id.smart_set_notice_min_start);
		wva_min.setOffset(3);
		wva_min.setSeletion(minList.indexOf("00"));
		wva_min.setOnWheelViewListener(new TimeWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
            	
            	selectMin = item;
                Log.d(TAG, "selectedIndex: " + selectedIndex + ", item: " + item);
            }
        });
		wva_min.setItems(minList);
        
		ArrayList waterList = new ArrayList();
		// Yields nine entries, 40, 80, … 360, with "160" at index 3.
		for(int i=40;i<=360;i+=40){
			waterList.add(i+"");
		}
		WheelView wva_hight = (WheelView) mMenuView.findViewById(R.id.smart_set_notice_hight);
		// whichShow is static, so this assignment is shared by every WheelView in the process, not
		// just this one.
		WheelView.whichShow = 3;
		wva_hight.setOffset(3);
		wva_hight.setSeletion(waterList.indexOf("160"));
		wva_hight.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
            	
            	selectWater = item;
                Log.d(TAG, "selectedIndex: " + selectedIndex + ", item: " + item);
                
            }
        });
		wva_hight.setItems(waterList);
        
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// getTop is measured from mMenuView's top, the same frame event.getY uses here, so
				// y smaller than it means the finger lifted in the dimmed area above the panel.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}
				// Every touch on the root view is consumed, whether or not it dismisses.
				return true;
			}
		});

	}
}
