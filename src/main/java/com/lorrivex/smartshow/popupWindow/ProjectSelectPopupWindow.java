/*
 * Shows a bottom popup that picks one value on a single wheel or a date on three wheels, chosen by
 * whichAlert. Alert -1 offers 2000 to 8000 in steps of 500, 0 offers 20.0 to 199.5 in half steps,
 * 1 offers 50 to 299, 2 and 3 offer two resource strings each, and 4 offers a date. The
 * constructor builds these lists, presets the wheels from selectIndex, and has every wheel
 * listener store its pick in a field. The confirm text view reads those fields and passes the text
 * to the static setProjectMsg of PianDrink, RegisterTwo or PersonInfo, with the static isRegister
 * choosing between the last two.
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
import com.lorrivex.smartshow.UI.PersonInfo;
import com.lorrivex.smartshow.UI.PianDrink;
import com.lorrivex.smartshow.UI.RegisterTwo;
import com.lorrivex.smartshow.sharedll.s;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ProjectSelectPopupWindow extends PopupWindow {
    private static final String TAG = "ProjectSelectPopupWindow";
    /**
     * Static flag, so it applies to every instance; each new popup sets it back to false, and
     * when its creator sets it to true, confirmed values go to RegisterTwo instead of PersonInfo.
     */
    public static boolean isRegister = false;
    /**
     * Static, but every constructor refills PROJECT and SCENE from string resources; each holds
     * two entries, shown for alerts 2 and 3.
     */
    private static String[] PROJECT;
    private static String[] SCENE;
    /**
     * Today's year, month (1 to 12) and day, filled by getCurDate only in date mode, where curYear
     * is the last entry of the year list.
     */
    private int curYear;
    private int curMonth;
    private int curDate;
    private View mMenuView;//总页面
    /**
     * Last item the single wheel reported. It stays empty until the listener fires, and confirm
     * then falls back to the wheel's current item.
     */
    private String selectResult = "";
    private boolean scrolling = false;
    private int mWhichAlert = 0;
    /**
     * Passed to setOffset of every wheel built here.
     */
    private int mOffset = 1;
    /**
     * Year, month and day as digits with the wheel suffix removed, e.g. "1995", "3", "7", which
     * confirm joins with dashes.
     */
    private String selectYear = null;
    private String selectMonth = null;
    private String selectDay = null;
    /**
     * wva is the single wheel for alerts below 4; the three date wheels are created only in the
     * other branch and stay null otherwise.
     */
    WheelView wva = null;
    WheelView wva_year = null;
    WheelView wva_moth = null;
    WheelView wva_day = null;


    /**
     * selectIndex is the value to preselect, written exactly as the chosen list holds it; in date
     * mode it is "year-month-day" with unpadded numbers such as "1995-3-7". offet becomes the
     * offset of every wheel.
     */
    public ProjectSelectPopupWindow(Activity context, final int whichAlert, String selectIndex, int offet) {
        super(context);
        isRegister = false;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        mMenuView = inflater.inflate(R.layout.smart_project_wheel, null);
        mWhichAlert = whichAlert;
        mOffset = offet;
        SCENE = new String[]{context.getResources().getString(R.string.smartIndoor), context.getResources().getString(R.string.smartOutdoor)};
        PROJECT = new String[]{context.getResources().getString(R.string.smartHealthyDrinking), context.getResources().getString(R.string.smartMoisturizing)};


        TextView smart_project_select_popup_tv = (TextView) mMenuView.findViewById(R.id.smart_project_select_popup_tv);

        smart_project_select_popup_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below 4 the single wheel's text is sent: -1 goes to PianDrink without an alert
                // number, 0 to 3 go to RegisterTwo or PersonInfo together with mWhichAlert.
                if (mWhichAlert < 4) {
                    if (mWhichAlert == -1) {
                        String selectedItem = wva.getSeletedItem();
                        PianDrink.setProjectMsg(selectResult.equals("") ? wva.getSeletedItem() : selectResult);
                    } else {
                        if (isRegister) {
                            RegisterTwo.setProjectMsg(selectResult.equals("") ? wva.getSeletedItem() : selectResult, mWhichAlert);
                        } else {
                            PersonInfo.setProjectMsg(selectResult.equals("") ? wva.getSeletedItem() : selectResult, mWhichAlert);
                        }
                    }
                } else {
                    String result_year = null;//年
                    String reslut_month = null;//月
                    String result_day = null;//日
                    // Untouched date wheels keep the date they start on, so today's values from
                    // getCurDate() are only a last resort.
                    if (selectYear == null) {
                        result_year = curYear + "";
                    } else {
                        result_year = selectYear;
                    }
                    if (selectMonth == null) {
                        reslut_month = curMonth + "";
                    } else {
                        reslut_month = selectMonth;
                    }
                    if (selectDay == null) {
                        result_day = curDate + "";
                    } else {
                        result_day = selectDay;
                    }
                    // Sends unpadded text such as "1995-3-7", since the fields hold the wheel text
                    // with its suffix stripped.
                    if (isRegister) {
                        RegisterTwo.setProjectMsg(result_year + "-" + reslut_month + "-" + result_day, mWhichAlert);
                    } else {
                        PersonInfo.setProjectMsg(result_year + "-" + reslut_month + "-" + result_day, mWhichAlert);
                    }
                }
            }
        });

        // Starts with the single wheel visible; only case 4 of the switch below swaps to the date
        // layout.
        mMenuView.findViewById(R.id.country).setVisibility(View.VISIBLE);
        mMenuView.findViewById(R.id.smart_project_date_ll).setVisibility(View.GONE);


        if (mWhichAlert < 4) {
            wva = (WheelView) mMenuView.findViewById(R.id.country);

            wva.setOffset(mOffset);

            wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {

                    selectResult = item;
                    Log.d(TAG, "selectedIndex: " + selectedIndex + ", item: " + item);
                }
            });

        } else {
            // Must run before the year list is built, since curYear sets its last entry.
            getCurDate();
            // With selectIndex null the wheels start on 1990-6-15, and an untouched wheel confirms
            // that value.
            String[] splitString = {"1990", "6", "15"};
            ;
            // The split must yield at least three parts, or splitString[1] or splitString[2]
            // throws ArrayIndexOutOfBoundsException.
            if (selectIndex != null) {
                splitString = selectIndex.split("-");
            }

            wva_year = (WheelView) mMenuView.findViewById(R.id.smart_project_popup_year);
            wva_year.setOffset(mOffset);
            wva_year.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    // Strips the suffix ("年" when s.isCN is true, else "Y"), so "1995Y" becomes
                    // "1995". It then rebuilds the day list from 1 to CommonUtils.getDay for the
                    // new year and the stored month, using curMonth if no month is stored.
                    selectYear = item.replace(s.isCN?"年":"Y", "");
                    List daysList = new ArrayList();
                    for (int i = 1; i <= CommonUtils.getDay((selectYear == null ? curYear : Integer.parseInt(selectYear.split(s.isCN?"年":"Y")[0]))
                            , (selectMonth == null ? curMonth : Integer.parseInt(selectMonth.split(s.isCN?"月":"M")[0]))); i++) {
                        daysList.add((i) + (s.isCN?"日":"D"));
                    }
                    wva_day.setItems(daysList);

                    Log.d(TAG, "selectedIndex: " + selectedIndex + ", item: " + item);
                }
            });

            List yearsList = new ArrayList();
            // Years run from 1960 up to the current year; a preset year outside that range makes
            // indexOf return -1.
            for (int i = 1960; i <= curYear; i++) {
                yearsList.add(i +  (s.isCN?"年":"Y"));
            }
            selectYear = splitString[0];
            if (selectIndex != null) {
                String selectMsg = splitString[0] + (s.isCN?"年":"Y");
                wva_year.setSeletion(yearsList.indexOf(selectMsg));
            } else {
                wva_year.setSeletion(yearsList.indexOf(1990 + (s.isCN?"年":"Y")));
            }
            wva_year.setItems(yearsList);


            wva_moth = (WheelView) mMenuView.findViewById(R.id.smart_project_popup_moth);
            wva_moth.setOffset(mOffset);
            wva_moth.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    selectMonth = item.replace(s.isCN?"月":"M", "");
                    List daysList = new ArrayList();
                    for (int i = 1; i <= CommonUtils.getDay((selectYear == null ? curYear : Integer.parseInt(selectYear.split(s.isCN?"年":"Y")[0])),
                            (selectMonth == null ? curMonth : Integer.parseInt(item.split(s.isCN?"月":"M")[0]))); i++) {
                        daysList.add((i) + (s.isCN?"日":"D"));
                    }
                    // A stored day past the new month's length is lowered to its last day. If
                    // selectDay is "31" and getDay returns 30, it becomes "30", so confirm never
                    // sends a day the wheel no longer lists.
                    if (selectDay != null && Integer.parseInt(selectDay) > daysList.size()) {
                        selectDay = daysList.size() + "";
                    }
                    wva_day.setItems(daysList);
                }
            });

            List mothsList = new ArrayList();

            for (int i = 1; i <= 12; i++) {
                mothsList.add((i) + (s.isCN?"月":"M"));
            }
            selectMonth = splitString[1];
            // Month entries are unpadded, "1M" to "12M", so a preset month of "03" finds no entry
            // and gives -1.
            wva_moth.setSeletion(selectIndex == null ? mothsList.indexOf((6) + (s.isCN?"月":"M")) : mothsList.indexOf(splitString[1] + (s.isCN?"月":"M")));
            wva_moth.setItems(mothsList);

            //日
            wva_day = (WheelView) mMenuView.findViewById(R.id.smart_project_popup_day);
            wva_day.setOffset(mOffset);
            wva_day.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    selectDay = item.replace(s.isCN?"日":"D", "");

                    Log.d(TAG, "selectedIndex: " + selectedIndex + ", item: " + item);
                }
            });
            List daysList = new ArrayList();
            // The first day list has the length of the month shown: the one of selectIndex when
            // given, else June 1990, where the wheels start.
            for (int i = 1; i <= CommonUtils.getDay(selectIndex == null ? 1990 : Integer.parseInt(selectYear), selectIndex == null ? 6 : Integer.parseInt(selectMonth)); i++) {
                daysList.add((i) + (s.isCN?"日":"D"));
            }
            selectDay = splitString[2];
            // The day lookup needs the same unpadded form: "7" matches "7D", but "07" gives -1. A
            // null selectIndex starts on day 15.
            wva_day.setSeletion(selectIndex == null ? daysList.indexOf((15) + (s.isCN?"日":"D")) : daysList.indexOf(splitString[2] + (s.isCN?"日":"D")));
            wva_day.setItems(daysList);
        }

        // whichShow is static on WheelView, so it is shared by every wheel. It is reset to 0 here
        // and set to 1 or 2 only for alerts 0 and 1.
        WheelView.whichShow = 0;
        switch (mWhichAlert) {
            case -1:
                List waterList = new ArrayList();
                // 2000 to 8000 in steps of 500 gives 13 entries; selectIndex must equal one of
                // them exactly, e.g. "2500".
                for (int i = 2000; i <= 8000; i += 500) {
                    waterList.add(i + "");
                }
                wva.setItems(waterList);
                wva.setSeletion(waterList.indexOf(selectIndex));
                break;
            case 0:
                WheelView.whichShow = 1;
                List weightList = new ArrayList();
                // Doubles from 20.0 to 199.5 in steps of 0.5, 360 entries. Because 0.5 is exact in
                // binary, the summed values print exactly, e.g. "60.5".
                for (double i = 20; i < 200; i += 0.5) {
                    weightList.add(i + "");
                }
                wva.setItems(weightList);
                String showIndex = null;
                if (selectIndex != null) {
                    // A whole number gets ".0" appended to match the list text, so "60" looks up
                    // "60.0", while a null selectIndex preselects "60.5".
                    if (selectIndex.contains(".")) {
                        showIndex = selectIndex;
                    } else {
                        showIndex = selectIndex + ".0";
                    }
                }
                wva.setSeletion(selectIndex == null ? weightList.indexOf("60.5") : weightList.indexOf(showIndex));


                break;
            case 1:
                WheelView.whichShow = 2;
                List heightList = new ArrayList();
                // Whole numbers 50 to 299, 250 entries; a null selectIndex preselects "160".
                for (int i = 50; i < 300; i++) {
                    heightList.add(i + "");
                }
                wva.setItems(heightList);
                wva.setSeletion(selectIndex == null ? heightList.indexOf("160") : heightList.indexOf(selectIndex));
                break;
            case 2:
                wva.setItems(Arrays.asList(PROJECT));
                // A null selectIndex preselects the first string; any other value must equal one
                // of the localized strings, or indexOf gives -1.
                wva.setSeletion(selectIndex == null ? 0 : Arrays.asList(PROJECT).indexOf(selectIndex));
                break;
            case 3:
                wva.setItems(Arrays.asList(SCENE));
                wva.setSeletion(selectIndex == null ? 0 : Arrays.asList(SCENE).indexOf(selectIndex));
                break;
            case 4:
                // Hides the single wheel and shows the date row built in the else branch above.
                mMenuView.findViewById(R.id.country).setVisibility(View.GONE);
                mMenuView.findViewById(R.id.smart_project_date_ll).setVisibility(View.VISIBLE);
                break;
        }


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

                // Lifting a finger above the top of pop_layout, in the dimmed area, dismisses the
                // popup; releases lower down leave it open.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch that reaches mMenuView counts as handled, whether or not it
                // dismissed the popup.
                return true;
            }
        });

    }
    /**
     * Reads today's date from Calendar. Its months count from 0, so March reads as 2 and is stored
     * as 3.
     */
    private void getCurDate() {
        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        curDate = c.get(Calendar.DATE);
    }
}
