/*
 * Shows a bottom popup with four wheels (start hour, start minute, end hour, end minute) for
 * picking a daily time range. The constructor fills the hour list and presets both hour wheels
 * from the given start and end hours. It also wires each wheel's listener to record its pick in a
 * matching select field. The confirm text view reads those fields, falls back to the values the
 * wheels started from, and hands the range to MyDevice.returnBack as one string. Lifting a finger
 * above the popup's panel dismisses it.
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
import com.lorrivex.smartshow.UI.MyDevice;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.wheel.WheelView;

import java.util.ArrayList;

public class MyDevicePopupWindow extends PopupWindow {

    private static String TAG = "MyDevicePopupWindow";
    /**
     * Zero-padded hour strings "00" to "23", shared by both hour wheels; mStartTime and mEndTime
     * must be in this form to be found in the list.
     */
    private ArrayList hourList = new ArrayList();
    /**
     * Gets the single entry "00" below, so each minute wheel offers just one choice.
     */
    private ArrayList minList = new ArrayList();
    /**
     * Each of the four select fields stays null until its wheel's listener fires; the confirm
     * handler relies on that null to tell an untouched wheel.
     */
    private String selectStarHour = null;
    private String selectStarMin = null;
    private String selectEndHour = null;
    private String selectEndMin = null;
    private View mMenuView;//总页面


    /**
     * Start and end hours given by the caller; they preset the hour wheels and are sent as is for
     * an hour wheel that was never moved.
     */
    private String mStartTime;
    private String mEndTime;
    private String curHour;
    private String curMin;



    public MyDevicePopupWindow(Activity context,String mStartTime,String mEndTime) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mStartTime = mStartTime;
        this.mEndTime = mEndTime;
        for (int i = 0; i < 24; i++) {
            // Pads hours below ten with a leading zero, so 9 becomes "09" while 10 stays "10".
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add("" + i);
            }
        }
        minList.add("00");
        // Splits the current time text on colons; a value without a colon would make hourMin[1]
        // throw ArrayIndexOutOfBoundsException.
        String[] hourMin = CommonUtils.getHourMin().split(":");
        curHour = hourMin[0];
        curMin = hourMin[1];

        int startHourIndex = hourList.indexOf(hourMin[0]);
        int startMinIndex = minList.indexOf(hourMin[1]);

        mMenuView = inflater.inflate(R.layout.smart_my_device_wheel, null);

        TextView smart_my_device_time_tv = (TextView) mMenuView.findViewById(R.id.smart_my_device_time_tv);

        smart_my_device_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String starHour = null;
                String starMin= null;
                String endHour = null;
                String endMin= null;
                // A wheel the user never moved leaves its select field null, so an hour wheel
                // confirms the stored hour it shows and a minute wheel the current clock minute.
                if (selectStarHour == null){
                    starHour = mStartTime;
                }else {
                    starHour = selectStarHour;
                }
                if (selectStarMin == null){
                    starMin = curMin;
                }else {
                    starMin = selectStarMin;
                }
                if (selectEndHour == null){
                    endHour = mEndTime;
                }else {
                    endHour = selectEndHour;
                }
                if (selectEndMin == null){
                    endMin = curMin;
                }else {
                    endMin = selectEndMin;
                }

                // Builds the range with fixed ":00" minutes, so a start of "08" and an end of "22"
                // send "08:00-22:00".
                MyDevice.returnBack(starHour+":00"+"-"+endHour+":00");
            }
        });
        //小时，开始
        final WheelView wva_hout_start = (WheelView) mMenuView.findViewById(R.id.smart_my_device_hour_start);
        wva_hout_start.setOffset(3);
        // indexOf finds mStartTime only in two-digit form, such as "08"; a value like "8" returns
        // -1.
        wva_hout_start.setSeletion(hourList.indexOf(mStartTime));
        wva_hout_start.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selectStarHour = item;
                Log.d(TAG, "selectedIndex: " + selectedIndex + ", item: " + item);
            }
        });
        wva_hout_start.setItems(hourList);
        //分钟，开始
        final WheelView wva_min_start = (WheelView) mMenuView.findViewById(R.id.smart_my_device_min_start);
        wva_min_start.setOffset(3);
        // minList holds only "00", so this preselects index 0.
        wva_min_start.setSeletion(minList.indexOf("00"));
        wva_min_start.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selectStarMin = item;
                Log.d(TAG, "selectedIndex: " + selectedIndex + ", item: " + item);
            }
        });
        wva_min_start.setItems(minList);


        //小时，结束
        final WheelView wva_hout_end = (WheelView) mMenuView.findViewById(R.id.smart_my_device_hour_end);
        wva_hout_end.setOffset(3);
        // The end hour wheel is preset from mEndTime with the same two-digit lookup as the start
        // hour wheel.
        wva_hout_end.setSeletion(hourList.indexOf(mEndTime));
        wva_hout_end.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selectEndHour = item;
                Log.d(TAG, "selectedIndex: " + selectedIndex + ", item: " + item);
            }
        });
        wva_hout_end.setItems(hourList);
        //分钟，结束
        final WheelView wva_min_end = (WheelView) mMenuView.findViewById(R.id.smart_my_device_min_end);
        wva_min_end.setOffset(3);
        wva_min_end.setSeletion(minList.indexOf("00"));
        wva_min_end.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selectEndMin = item;
                Log.d(TAG, "selectedIndex: " + selectedIndex + ", item: " + item);
            }
        });
        wva_min_end.setItems(minList);




        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The top edge of pop_layout, measured within mMenuView, is the boundary. With the
                // panel top at 600 px, a release at y 300 in the dimmed area dismisses the popup,
                // while one at y 700 does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true marks every touch that reaches mMenuView as handled, whether or
                // not it dismissed the popup.
                return true;
            }
        });

    }


}
