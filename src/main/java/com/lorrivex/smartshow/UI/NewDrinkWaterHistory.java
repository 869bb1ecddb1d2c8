/*
 * Shows a drinking-water history as a paged bar chart in three modes (day, month and year), held
 * in holderView.mode. Choosing a tab swaps in the fragment for that mode and calls initDate.
 * initDate resets the year, month and day cursor to today's values from Application and starts a
 * request through loadDrinkHistory. The request callback stores the server rows in holderView.list
 * and shows the latest amount, then builds padded chart rows in createDataList, createMoth or
 * createYear; each of these ends in initFrame, which hands the rows to the fragment and puts it on
 * screen. The public send methods move the cursor and record the paging direction in nextOrfront
 * before reloading, and a failed load reverses that move. Item clicks come back through the
 * DrinkHistoryItemClickBack methods, which fetch details and show them in a dialog.
 */
package com.lorrivex.smartshow.UI;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.activitys.WebViewActivity;
import com.lorrivex.smartshow.cardview.DrinkHistoryItemClickBack;
import com.lorrivex.smartshow.cardview.FragmentDetail;
import com.lorrivex.smartshow.cardview.FragmentDetail2;
import com.lorrivex.smartshow.cardview.FragmentDetail3;
import com.lorrivex.smartshow.cardview.MyFragment;
import com.lorrivex.smartshow.dialog.DrinkWaterHistoryDialog;
import com.lorrivex.smartshow.model.DrinkHistoryModel;
import com.lorrivex.smartshow.sharedll.s;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewDrinkWaterHistory extends AppBaseActivity implements DrinkHistoryItemClickBack {
    private HolderView holderView = new HolderView();
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private MyFragment fragmentDetail;
    private ArrayList<DrinkHistoryModel> mList;
    /**
     * Paging direction of the pending load: -1 for back, 1 for forward, 0 for a fresh tab load.
     * initFrame and the failure branch of loadDrinkHistory turn it into fragmentDetail.update
     * calls.
     */
    private int nextOrfront = 0;
    /**
     * Set to this activity in onCreate so the item-click callbacks can be reached statically;
     * nothing here clears it, so it keeps the last instance created.
     */
    public static DrinkHistoryItemClickBack drinkHistoryItemClickBack;
    /**
     * Sent to the fragment as the "number" argument. createDataList and createYear set it from the
     * rows that lead up to the current day or year; createMoth leaves whatever value was last set.
     */
    private int cutNumber = 0;
    /**
     * Cleared when any tab is chosen and at the ends of the detail flow in
     * findDateDrinkHistoryDetails and binDingAlert; this class never sets it to true.
     */
    public static boolean isClickC = false;
    /**
     * Static so the month label can be reached from outside this activity; initView assigns it,
     * and only month mode makes it visible.
     */
    public static TextView smart_drink_history_moth_show;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_new_drink_water_history);
        setShowHeader(getString(R.string.smartHistory));
        // Created before initDate runs, since loadDrinkHistory and findDateDrinkHistoryDetails
        // send every request through this operator.
        holderView.smartCupOperator = new SmartCupOperator(t);
        drinkHistoryItemClickBack = this;
        // Runs before initDate because it assigns manager, which initFrame needs once the first
        // response arrives; it also picks the day fragment, which matches mode's default of 1.
        initFrameViw();
        initDate();
        initView();
    }

    private void initView() {
        holderView.smart_curr_drink_water_tv = t.findTextView(R.id.smart_curr_drink_water_tv);
        holderView.smart_drink_water_txt_show = t.findTextView(R.id.smart_drink_water_txt_show);
        smart_drink_history_moth_show = t.findTextView(R.id.smart_drink_history_moth_show);

        // Starts WebViewActivity instead of reloading any history.
        holderView.smart_drink_water_history_back_today = t.findButton_AutoBack(R.id.smart_drink_water_history_back_today,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        t.startActivity(WebViewActivity.class);
                    }
                });

        // Day tab: hides the month label, resets the direction, makes a new FragmentDetail and
        // reloads from today. mode is set before initDate because both initDate and the response
        // callback branch on it. The background and colour calls mark this tab as selected and the
        // other two as unselected.
        holderView.smart_drink_water_day_iv = t.findTextView_AutoBack(R.id.smart_drink_water_day_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smart_drink_history_moth_show.setVisibility(View.GONE);
                holderView.mode = 1;
                nextOrfront = 0;
                initFrameViw();
                initDate();
                isClickC = false;
                holderView.smart_drink_water_txt_show.setText(R.string.smartHistoryTodayAverage);
                holderView.smart_drink_water_day_iv.setBackgroundResource(R.drawable.smart_drink_water_history_select_lbg);
                holderView.smart_drink_water_day_iv.setTextColor(getResources().getColor(R.color.windowFont));
                holderView.smart_drink_water_moth_iv.setBackgroundResource(R.drawable.smart_drink_water_history_no_select_mbg);
                holderView.smart_drink_water_moth_iv.setTextColor(getResources().getColor(R.color.white));
                holderView.smart_drink_water_year_iv.setBackgroundResource(R.drawable.smart_drink_water_history_no_select_rbg);
                holderView.smart_drink_water_year_iv.setTextColor(getResources().getColor(R.color.white));

            }
        });

        // Month tab: isFristInitMoth is raised so that createMoth lays out the current year padded
        // around today's month, not the fixed twelve-month list. The month label is left as is
        // here because the response callback shows it.
        holderView.smart_drink_water_moth_iv = t.findTextView_AutoBack(R.id.smart_drink_water_moth_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holderView.mode = 2;
                nextOrfront = 0;
                holderView.isFristInitMoth = true;
                initFrameViwMount();
                initDate();
                isClickC = false;
                holderView.smart_drink_water_txt_show.setText(R.string.smartHistoryMonthlyAverage);
                holderView.smart_drink_water_day_iv.setBackgroundResource(R.drawable.smart_drink_water_history_no_select_lbg);
                holderView.smart_drink_water_day_iv.setTextColor(getResources().getColor(R.color.white));
                holderView.smart_drink_water_moth_iv.setBackgroundResource(R.drawable.smart_drink_water_history_select_mbg);
                holderView.smart_drink_water_moth_iv.setTextColor(getResources().getColor(R.color.windowFont));
                holderView.smart_drink_water_year_iv.setBackgroundResource(R.drawable.smart_drink_water_history_no_select_rbg);
                holderView.smart_drink_water_year_iv.setTextColor(getResources().getColor(R.color.white));

            }
        });

        // Year tab: same reset sequence as the day tab, with FragmentDetail3 and mode 3.
        holderView.smart_drink_water_year_iv = t.findTextView_AutoBack(R.id.smart_drink_water_year_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smart_drink_history_moth_show.setVisibility(View.GONE);
                holderView.mode = 3;
                nextOrfront = 0;
                initFrameViwYear();
                initDate();
                isClickC = false;
                holderView.smart_drink_water_txt_show.setText(R.string.smartHistoryAnnualAverage);
                holderView.smart_drink_water_day_iv.setBackgroundResource(R.drawable.smart_drink_water_history_no_select_lbg);
                holderView.smart_drink_water_day_iv.setTextColor(getResources().getColor(R.color.white));
                holderView.smart_drink_water_moth_iv.setBackgroundResource(R.drawable.smart_drink_water_history_no_select_mbg);
                holderView.smart_drink_water_moth_iv.setTextColor(getResources().getColor(R.color.white));
                holderView.smart_drink_water_year_iv.setBackgroundResource(R.drawable.smart_drink_water_history_select_rbg);
                holderView.smart_drink_water_year_iv.setTextColor(getResources().getColor(R.color.windowFont));

            }
        });

    }


    /**
     * Makes a fresh day-mode fragment and fetches the fragment manager. The month and year
     * variants below only swap the fragment, so they rely on manager having been set here in
     * onCreate.
     */
    private void initFrameViw() {

        fragmentDetail = new FragmentDetail();
        manager = getFragmentManager();

    }

    private void initFrameViwMount() {

        fragmentDetail = new FragmentDetail2();

        Log.i("Month", "1");
    }

    private void initFrameViwYear() {

        fragmentDetail = new FragmentDetail3();

        Log.i("Month", "1");
    }


    /**
     * Hands the current rows to fragmentDetail and replaces whatever is in smart_frame_content
     * with it. When paging (nextOrfront is -1 or 1), update is called with that direction after
     * the new arguments are set. A tab load has nextOrfront 0, so no update call is made. If mList
     * is still null, the fragment is shown with no arguments.
     */
    private void initFrame() {

        if (mList != null) {
            sendData(mList);
            if (nextOrfront == -1) {

                fragmentDetail.update(-1);

            } else if (nextOrfront == 1) {

                fragmentDetail.update(1);
            }
        }

        transaction = manager.beginTransaction();
        transaction.replace(R.id.smart_frame_content, fragmentDetail);
        transaction.commit();
        Log.i("Month", "5");
    }

    /**
     * Year mode pages six years at a time. The direction is stored before the request so that the
     * failure branch knows which way to reverse the cursor.
     */
    public void sendYearNext() {
        nextOrfront = 1;
        holderView.swipYear += 6;
        Log.i("----11", "yunxing");
        loadDrinkHistory("y", "" + holderView.swipYear, null);
    }

    public void sendYearFrond() {
        nextOrfront = -1;
        holderView.swipYear -= 6;
        loadDrinkHistory("y", "" + holderView.swipYear, null);

    }

    /**
     * Month mode pages a whole year per step, so swipYear moves while swipMonth stays put.
     * Whenever swipMonth is today's month, isFristInitMoth is raised again, so createMoth builds
     * the padded layout instead of the fixed twelve months.
     */
    public void sendMonthNext() {
        nextOrfront = 1;

        holderView.swipYear += 1;

        Log.i("----11", "yunxing");

        if (holderView.swipMonth == Application.getInstance().curMonth) {
            holderView.isFristInitMoth = true;
        }
        loadDrinkHistory("m", "" + holderView.swipYear, null);

    }

    /**
     * Steps back one year and leaves isFristInitMoth unchanged. After the first month build has
     * cleared it, createMoth lists the twelve fixed month codes.
     */
    public void sendMonthFrond() {
        nextOrfront = -1;

        holderView.swipYear -= 1;
        loadDrinkHistory("m", "" + holderView.swipYear, null);

    }

    /**
     * Day mode pages back one month and requests it as YYYY-MM; for example, swipMonth 4 of year Y
     * gives Y-04. It opens a loading dialog here, which loadDrinkHistory or its callback
     * dismisses.
     */
    public void sendDataFrond() {
        nextOrfront = -1;
        holderView.swipMonth -= 1;
        holderView.dialog = LayoutLoadingDialog.createLoadingDialog(t.context);
        holderView.dialog.show();
        loadDrinkHistory("d", "" + holderView.swipYear + "-" + (holderView.swipMonth < 10 ? "0" + holderView.swipMonth : holderView.swipMonth), null);
    }


    /**
     * Puts the rows under "data" and cutNumber under "number" into a new bundle and sets it as the
     * current fragment's arguments, so cutNumber must already be final for this build.
     */
    public void sendData(ArrayList<DrinkHistoryModel> list) {
        Log.i("Month", "4");
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", list);
        bundle.putInt("number", cutNumber);
        fragmentDetail.setArguments(bundle);
    }

    /**
     * Starts a load for the current mode from today's date: shows the loading dialog, resets the
     * three cursor fields to Application's current year, month and day, then picks the request.
     * Year and month mode both request the current year ("y" or "m"). Day mode requests the
     * current month ("d" with YYYY-MM), or a span ("s") when today is before the 6th.
     */
    public void initDate() {
        holderView.dialog = LayoutLoadingDialog.createLoadingDialog(t.context);
        holderView.dialog.show();
        holderView.swipYear = Application.getInstance().curYear;
        holderView.swipMonth = Application.getInstance().curMonth;
        holderView.swipDate = Application.getInstance().curDate;

        switch (holderView.mode) {
            case 3:
                loadDrinkHistory("y", "" + holderView.swipYear, null);
                break;
            case 2:
                Log.i("Month", "2");
                loadDrinkHistory("m", "" + holderView.swipYear, null);
                break;
            case 1:
                // Early in the month the range also covers the whole previous month
                if (holderView.swipMonth == Application.getInstance().curMonth && Application.getInstance().curDate < 6) {

                    // Example: on day 3 of month 7 in year Y, the span runs from Y-06-01 to
                    // Y-07-03. In month 1 the start wraps to the previous year, (Y-1)-12-01.
                    String end_time = holderView.swipYear + "-" + (holderView.swipMonth < 10 ? "0" + holderView.swipMonth : holderView.swipMonth) + "-" + (holderView.swipDate < 10 ? "0" + holderView.swipDate : holderView.swipDate);
                    String start_time = (holderView.swipMonth == 1 ? (holderView.swipYear - 1) + "-12" : holderView.swipYear + "-" + (holderView.swipMonth - 1 < 10 ? "0" + (holderView.swipMonth - 1) : holderView.swipMonth - 1)) + "-" + "01";

                    loadDrinkHistory("s", start_time, end_time);

                } else {
                    loadDrinkHistory("d", "" + holderView.swipYear + "-" + (holderView.swipMonth < 10 ? "0" + holderView.swipMonth : holderView.swipMonth), null);
                }
                break;

        }

    }

    /**
     * Builds one chart row per day from the server rows in holderView.list. Each row starts with
     * date MM-DD and zero amount and height, then takes the values of the first server row whose
     * date string matches exactly; days with no server row stay at zero. Also sets cutNumber
     * before initFrame passes both to the fragment.
     */
    private void createDataList() {

        mList = new ArrayList<>();

        int dates;

        // The current month stops at today (20 rows on the 20th); any other month gets its full
        // length from CommonUtils.getDay.
        if (holderView.swipMonth == Application.getInstance().curMonth) {
            dates = Application.getInstance().curDate;
        } else {
            dates = CommonUtils.getDay(holderView.swipYear, holderView.swipMonth);
        }

        if (holderView.swipMonth == Application.getInstance().curMonth && Application.getInstance().curDate < 6) {


            // January wraps back to December of the previous year.
            int prevMonth = holderView.swipMonth == 1 ? 12 : holderView.swipMonth - 1;
            int prevYear = holderView.swipMonth == 1 ? holderView.swipYear - 1 : holderView.swipYear;

            int i = CommonUtils.getDay(prevYear, prevMonth) - ((6 - holderView.swipDate) - 1);

            String nmoth = Application.getInstance().curMonth < 10 ? "0" + Application.getInstance().curMonth : "" + Application.getInstance().curMonth;
            String nday = Application.getInstance().curDate < 10 ? "0" + Application.getInstance().curDate : "" + Application.getInstance().curDate;

            String bmoth = prevMonth < 10 ? "0" + prevMonth : "" + prevMonth;

            int daysBetween = CommonUtils.daysBetween(prevYear + "-" + bmoth + "-" + "01", Application.getInstance().curYear + "-" + nmoth + "-" + nday);

            // cutNumber is one more than what CommonUtils.daysBetween returns for the first of the
            // previous month and today.
            cutNumber = daysBetween + 1;

            // Adds one row for each day of the previous month ahead of this month's rows, dated in
            // that month's MM-DD form so they match rows from the span request. Example: on the
            // 3rd after a 30-day month, this gives 30 rows; the loop below adds 3 and the
            // placeholders add 5, for 38 in all.
            for (int j = 1; j <= CommonUtils.getDay(prevYear, prevMonth); j++) {
                DrinkHistoryModel drinkHistoryModel = new DrinkHistoryModel();

                String date = bmoth + "-" + (j < 10 ? "0" + j : "" + j);

                drinkHistoryModel.setDrinking_amount("0");
                drinkHistoryModel.setDate(date);
                drinkHistoryModel.setColumn_height("0");

                Log.i("好日期:", date);

                for (int k = 0; k < holderView.list.size(); k++) {
                    Log.i("什么日期:", holderView.list.get(k).getDate());
                    if (date.equals(holderView.list.get(k).getDate())) {
                        drinkHistoryModel.setColumn_height(holderView.list.get(k).getColumn_height());
                        drinkHistoryModel.setDate(holderView.list.get(k).getDate());
                        drinkHistoryModel.setDrinking_amount(holderView.list.get(k).getDrinking_amount());
                        break;
                    }
                }

                mList.add(drinkHistoryModel);
            }


        } else {
            // From the 6th on, the current month is cut at today; other months use their whole
            // length as cutNumber.
            if (holderView.swipMonth == Application.getInstance().curMonth && Application.getInstance().curDate >= 6) {

                String nmoth = holderView.swipMonth < 10 ? "0" + holderView.swipMonth : "" + holderView.swipMonth;
                String nday = holderView.swipDate < 10 ? "0" + holderView.swipDate : "" + holderView.swipDate;


                int daysBetween = CommonUtils.daysBetween(Application.getInstance().curYear + "-" + nmoth + "-" + "01", Application.getInstance().curYear + "-" + nmoth + "-" + nday);

                cutNumber = daysBetween + 1;
            } else {
                cutNumber = CommonUtils.getDay(holderView.swipYear, holderView.swipMonth);
            }
        }

        // Rows for days 1 to dates of swipMonth; the inner loop stops at the first server row with
        // the same MM-DD.
        for (int i = 1; i <= dates; i++) {

            DrinkHistoryModel drinkHistoryModel = new DrinkHistoryModel();

            String date = (holderView.swipMonth < 10 ? "0" + holderView.swipMonth : holderView.swipMonth) + "-" + (i < 10 ? "0" + i : "" + i);

            drinkHistoryModel.setDrinking_amount("0");
            drinkHistoryModel.setDate(date);
            drinkHistoryModel.setColumn_height("0");
            for (int j = 0; j < holderView.list.size(); j++) {

                if (date.equals(holderView.list.get(j).getDate())) {
                    drinkHistoryModel.setColumn_height(holderView.list.get(j).getColumn_height());
                    drinkHistoryModel.setDate(holderView.list.get(j).getDate());
                    drinkHistoryModel.setDrinking_amount(holderView.list.get(j).getDrinking_amount());
                    break;
                }
            }

            mList.add(drinkHistoryModel);
        }

        // Empty placeholder days after today for the current month
        if (holderView.swipMonth == Application.getInstance().curMonth) {
            // Adds five rows dated dates+1 to dates+5, such as 21 to 25 on the 20th. They get only
            // a date and zero values and are never matched against server rows.
            for (int k = 1; k < 6; k++) {
                int date = dates + k;
                DrinkHistoryModel drinkHistoryModel = new DrinkHistoryModel();

                drinkHistoryModel.setDrinking_amount("0");
                drinkHistoryModel.setDate((holderView.swipMonth < 10 ? "0" + holderView.swipMonth : holderView.swipMonth) + "-" + (date < 10 ? "0" + date : "" + date));
                drinkHistoryModel.setColumn_height("0");

                mList.add(drinkHistoryModel);
            }
        }
        initFrame();
    }

    /**
     * Builds month-mode rows keyed by two-digit month numbers. On a first build, it lists months 1
     * up to the current month for the current year (or all 12 for another year), with blank rows
     * before and five future months after when in the current year. Otherwise it lists the twelve
     * codes in holderView.moths. Unmatched months stay at zero either way.
     */
    private void createMoth() {
        Log.i("Month", "3");
        mList = new ArrayList<>();


        if (holderView.isFristInitMoth) {

            int moth;

            if (Application.getInstance().curYear == holderView.swipYear) {
                moth = Application.getInstance().curMonth;
            } else {
                moth = 12;
            }


            // Fewer than six months gets 5 - moth leading rows dated "0". Example: moth 3 gives 2
            // blank rows, then months 01 to 03, then 04 to 08 from the trailing loop, 10 rows in
            // all. moth 5 gives no blanks.
            if (moth < 6) {


                for (int j = 1; j < 6 - moth; j++) {
                    DrinkHistoryModel drinkHistoryModel = new DrinkHistoryModel();

                    drinkHistoryModel.setDrinking_amount("0");
                    drinkHistoryModel.setDate("0");
                    drinkHistoryModel.setColumn_height("0");

                    mList.add(drinkHistoryModel);
                }

            }
            for (int i = 1; i <= moth; i++) {
                DrinkHistoryModel drinkHistoryModel = new DrinkHistoryModel();

                String mMoth = i < 10 ? "0" + i : "" + i;


                drinkHistoryModel.setDrinking_amount("0");
                drinkHistoryModel.setDate(mMoth);
                drinkHistoryModel.setColumn_height("0");

                for (int j = 0; j < holderView.list.size(); j++) {
                    if (mMoth.equals(holderView.list.get(j).getDate())) {
                        drinkHistoryModel.setColumn_height(holderView.list.get(j).getColumn_height());
                        drinkHistoryModel.setDate(holderView.list.get(j).getDate());
                        drinkHistoryModel.setDrinking_amount(holderView.list.get(j).getDrinking_amount());
                        break;
                    }
                }
                mList.add(drinkHistoryModel);
            }

            if (holderView.swipYear == Application.getInstance().curYear) {
                for (int k = 1; k < 6; k++) {
                    int m = moth + k;
                    DrinkHistoryModel drinkHistoryModel = new DrinkHistoryModel();

                    drinkHistoryModel.setDrinking_amount("0");
                    drinkHistoryModel.setDate(m < 10 ? "0" + m : "" + m);
                    drinkHistoryModel.setColumn_height("0");

                    mList.add(drinkHistoryModel);
                }
            }

        } else {

            // This match has no break, unlike the first-build loop, so when several server rows
            // share a month code, the last one wins.
            for (int k = 0; k < holderView.moths.length; k++) {
                DrinkHistoryModel drinkHistoryModel = new DrinkHistoryModel();

                drinkHistoryModel.setDrinking_amount("0");
                drinkHistoryModel.setDate(holderView.moths[k]);
                drinkHistoryModel.setColumn_height("0");

                for (int j = 0; j < holderView.list.size(); j++) {
                    if (holderView.list.get(j).getDate().equals(holderView.moths[k])) {
                        drinkHistoryModel.setDrinking_amount(holderView.list.get(j).getDrinking_amount());
                        drinkHistoryModel.setDate(holderView.list.get(j).getDate());
                        drinkHistoryModel.setColumn_height(holderView.list.get(j).getColumn_height());
                    }
                }

                mList.add(drinkHistoryModel);
            }

        }

        initFrame();
        // Cleared only after initFrame, so the padded layout applies to exactly this build until
        // sendMonthNext or the month tab raises it again.
        holderView.isFristInitMoth = false;

    }

    /**
     * Per-activity state: the views found in initView, the cursor that the send methods move, the
     * last server rows, and the loading dialog that each load dismisses. Both callback branches
     * that build a chart clear list before a builder reads it.
     */
    private class HolderView {
        private TextView smart_curr_drink_water_tv;
        private TextView smart_drink_water_day_iv;
        private TextView smart_drink_water_moth_iv;
        private TextView smart_drink_water_year_iv;
        private SmartCupOperator smartCupOperator;
        private List<DrinkHistoryModel> list = new ArrayList<>();
        /**
         * Cursor for the shown period, reset to today's values by initDate. Year mode moves
         * swipYear by 6, month mode moves it by 1, and day mode moves swipMonth.
         */
        private int swipYear;
        private int swipMonth;
        private int swipDate;
        private Button smart_drink_water_history_back_today;
        private Dialog dialog;
        private TextView smart_drink_water_txt_show;
        // 1 = day, 2 = month, 3 = year
        private int mode = 1;
        /**
         * True means the next createMoth builds the padded current-year layout; false means the
         * fixed list in moths.
         */
        private boolean isFristInitMoth = true;
        private String[] moths = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    }

    /**
     * Copies holderView.list in server order, appending the "年" suffix to each date when s.isCN.
     * It then adds five future rows for swipYear+1 to swipYear+5, labelled with
     * R.string.smartyear.
     */
    private void createYear() {
        mList = new ArrayList<>();

        int year = holderView.swipYear;


        for (int i = 0; i < holderView.list.size(); i++) {
            DrinkHistoryModel drinkHistoryModel = new DrinkHistoryModel();

            drinkHistoryModel.setDrinking_amount(holderView.list.get(i).getDrinking_amount());
            drinkHistoryModel.setDate(holderView.list.get(i).getDate() + (s.isCN ? "年" : ""));
            drinkHistoryModel.setColumn_height(holderView.list.get(i).getColumn_height());

            mList.add(drinkHistoryModel);
        }


        for (int j = 1; j < 6; j++) {
            year += 1;
            DrinkHistoryModel drinkHistoryModel = new DrinkHistoryModel();

            drinkHistoryModel.setDrinking_amount("0");
            drinkHistoryModel.setDate(year + getString(R.string.smartyear));
            drinkHistoryModel.setColumn_height("0");

            mList.add(drinkHistoryModel);
        }

        // The gap between the current year and the first row's year, with any "年" suffix removed
        // before parsing. Example: a first row five years back gives 5.
        cutNumber = Application.getInstance().curYear - Integer.parseInt(mList.get(0).getDate().replace("年", ""));

        initFrame();
    }

    /**
     * Sends one history request: mode is the server code ("d", "m", "y" or "s"), time is the start
     * or only period, and endTime is the span end or null. Without a network it only closes the
     * loading dialog and returns.
     */
    private void loadDrinkHistory(String mode, String time, String endTime) {

        Log.i("errrrr", "data11");

        if (!t.checkNet()) {
            holderView.dialog.dismiss();
            return;
        }

        holderView.smartCupOperator.getDrinkHistory(mode, time, endTime, new OnHttpPostCallbackResutl() {
            @Override
            public void onResult(boolean success, Object data) {
                // The dialog closes before any branch, so success and failure both end the loading
                // state.
                holderView.dialog.dismiss();
                if (success) {
                    Log.i("DrinkWaterHistory", data.toString() + "");
                    holderView.list.clear();

                    // Rows are used only when data is a List; any other successful payload leaves
                    // list empty and builds no chart.
                    if (data instanceof List) {
                        holderView.list.addAll((List<DrinkHistoryModel>) data);

                        switch (holderView.mode) {
                            case 1:

                                // Today as MM-DD, for comparison with the last row's date. Only
                                // when the last row is today does its amount become the headline;
                                // otherwise 0 is shown.
                                String nDate = (Application.getInstance().curMonth >= 10 ? Application.getInstance().curMonth + "-" : ("0" + Application.getInstance().curMonth + "-")) + (Application.getInstance().curDate >= 10 ? Application.getInstance().curDate + "" : "0" + Application.getInstance().curDate);

                                if (holderView.list.get(holderView.list.size() - 1).getDate().equals(nDate)) {
                                    holderView.smart_curr_drink_water_tv.setText(holderView.list.get(holderView.list.size() - 1).getDrinking_amount());
                                } else {
                                    holderView.smart_curr_drink_water_tv.setText("0");
                                }

                                createDataList();
                                break;
                            case 2:

                                String nMoth;
                                if (Application.getInstance().curMonth >= 10) {
                                    nMoth = "" + Application.getInstance().curMonth;
                                } else {
                                    nMoth = "0" + Application.getInstance().curMonth;
                                }

                                if (holderView.list.get(holderView.list.size() - 1).getDate().equals(nMoth)) {
                                    holderView.smart_curr_drink_water_tv.setText(holderView.list.get(holderView.list.size() - 1).getDrinking_amount());
                                } else {
                                    holderView.smart_curr_drink_water_tv.setText("0");
                                }

                                // This local s hides the imported class s. Both branches yield the
                                // same text: swipYear, a dash, and swipMonth unpadded (month 7
                                // gives Y-7).
                                String s = holderView.list.get(holderView.list.size() - 1).getDate().equals(holderView.swipMonth + "") ? holderView.list.get(holderView.list.size()-1).getDate() : holderView.swipMonth + "";
                                smart_drink_history_moth_show.setText(holderView.swipYear + "-" +s);
                                smart_drink_history_moth_show.setVisibility(View.VISIBLE);

                                createMoth();
                                break;
                            case 3:

                                // The headline shows the last row's amount only when that row's
                                // date is exactly the current year as text.
                                String nYear = Application.getInstance().curYear + "";

                                if (holderView.list.get(holderView.list.size() - 1).getDate().equals(nYear)) {
                                    holderView.smart_curr_drink_water_tv.setText(holderView.list.get(holderView.list.size() - 1).getDrinking_amount());
                                } else {
                                    holderView.smart_curr_drink_water_tv.setText("0");
                                }
                                createYear();
                                break;
                        }
                    }


                } else {

                    // Code "106" with a month of at least 1 still builds a chart, from an emptied
                    // list, so every row shows zero.
                    if (data.toString().equals("106") && holderView.swipMonth >= 1) {
                        holderView.list.clear();
                        switch (holderView.mode) {
                            case 1:
                                createDataList();
                                break;
                            case 2:
                                createMoth();
                                break;
                            case 3:
                                createYear();
                                break;
                        }
                    } else {

                        Log.i("errrrr", "no data");
                        // Undo the step that was taken before the request
                        switch (holderView.mode) {
                            // sendDataFrond is the only method that moves swipMonth, and it moves
                            // backwards, so one month is added back.
                            case 1:
                                holderView.swipMonth += 1;
                                break;
                            case 2:
                                // In month and year mode, nextOrfront tells which way the cursor
                                // moved, so it is moved the opposite way.
                                if (nextOrfront == 1) {
                                    holderView.swipYear -= 1;
                                } else {
                                    holderView.swipYear += 1;
                                }
                                break;
                            case 3:

                                if (nextOrfront == 1) {
                                    holderView.swipYear -= 6;
                                } else {
                                    holderView.swipYear += 6;
                                }
                                break;
                        }

                        // The fragment already on screen gets an empty list and the same update
                        // direction, with no new transaction.
                        ArrayList<DrinkHistoryModel> list = new ArrayList<>();

                        sendData(list);

                        if (nextOrfront == -1) {
                            fragmentDetail.update(-1);
                        } else if (nextOrfront == 1) {
                            fragmentDetail.update(1);
                        }

                        // A failure text containing this token message also brings up
                        // Application's login error alert.
                        if (data.toString().contains("api token验证不通过")) {
                            Application.getInstance().alertErroLogin(t);
                        }

                    }
                }

            }
        });
    }

    /**
     * Item-click callback: fetches detail rows for one chart bar and shows them in a dialog. In
     * day and month mode the bar's label is prefixed with swipYear, giving Y-MM-DD or Y-MM. Year
     * mode strips the "年" suffix and sends the year alone. The mode number is sent as the
     * request's first argument.
     */
    @Override
    public void findDateDrinkHistoryDetails(final String date) {
        holderView.dialog = LayoutLoadingDialog.createLoadingDialog(t.context);
        holderView.dialog.show();
        String dateTime = holderView.swipYear + "-" + date;

        if (holderView.mode == 3) {
            dateTime = date.replace("年", "");
        }

        final String finalDateTime = dateTime;
        holderView.smartCupOperator.getDrinkdataHistory(holderView.mode + "", finalDateTime, null, null, new OnHttpPostCallbackResutl() {
            @Override
            public void onResult(boolean success, Object data) {
                holderView.dialog.dismiss();
                if (success) {
                    List<DrinkHistoryModel> detailsList = new ArrayList<>();
                    try {
                        // The "data" value is flattened by removing quotes and braces and
                        // splitting on commas. Each piece is then cut by position according to
                        // mode. A piece too short for those cuts throws, and the catch clears
                        // isClickC without showing a dialog.
                        String[] dataString = new JSONObject(data.toString()).getString("data").replace("\"", "").replace("{", "").replace("}", "").split(",");
                        for (int i = 0; i < dataString.length; i++) {
                            DrinkHistoryModel drinkHistoryModel = new DrinkHistoryModel();
                            String subTime = null;
                            String subWater = null;
                            // Day mode: the piece is split on spaces. Characters 0 to 4 of the
                            // second part become the time, and everything from index 9 on becomes
                            // the amount.
                            if (holderView.mode == 1) {
                                String[] splitString = dataString[i].split(" ");
                                subTime = splitString[1].substring(0, 5);
                                subWater = splitString[1].substring(9);
                            }
                            // Month mode: characters 5 to 9 of the part before the first colon
                            // become the label, and the second colon-separated part becomes the
                            // amount.
                            if (holderView.mode == 2) {
                                String[] splitString = dataString[i].split(":");
                                subTime = splitString[0].substring(5, 10);
                                subWater = splitString[1];
                            }
                            // Year mode: the part before the first colon is the label as is.
                            if (holderView.mode == 3) {
                                String[] splitString = dataString[i].split(":");
                                subTime = splitString[0];
                                subWater = splitString[1];
                            }
                            drinkHistoryModel.setDate(subTime);
                            drinkHistoryModel.setDrinking_amount(subWater);
                            detailsList.add(drinkHistoryModel);
                        }

                        binDingAlert(finalDateTime, detailsList);

                    } catch (Exception e) {
                        e.printStackTrace();
                        isClickC = false;
                    }
                } else {
                    isClickC = false;
                }
            }
        });

    }

    /**
     * Puts a selected bar's amount in the headline; in month mode it also shows swipYear, a dash
     * and the given date in the month label.
     */
    @Override
    public void showDrinkWate(String water, String date) {
        if(holderView.mode == 2) {
            smart_drink_history_moth_show.setText(holderView.swipYear + "-" + date);
            smart_drink_history_moth_show.setVisibility(View.VISIBLE);
        }
        holderView.smart_curr_drink_water_tv.setText(water);
    }


    /**
     * Shows the detail rows in a DrinkWaterHistoryDialog titled with the requested date, or with
     * an empty title in year mode. Its positive button is where isClickC is cleared after a
     * successful detail load.
     */
    private void binDingAlert(String date, List<DrinkHistoryModel> data) {
        DrinkWaterHistoryDialog.Builder builder = new DrinkWaterHistoryDialog.Builder(t.context);
        builder.setMsg(data);
        if(holderView.mode == 3){
            builder.setTitle("");
        }else {
            builder.setTitle(date);
        }
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isClickC = false;
            }
        });
        builder.create().show();
    }

    /**
     * Registers a network-change listener on each resume. The header's wifi bar is shown when
     * getWifiName reports "unconnected" and hidden otherwise. Broadcasts are ignored once the
     * activity is finishing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        t.startListenNet(true, t.new NetChangeBroadcast() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!t.isFinishing()) {
                    if (t.getWifiName().equals("unconnected")) {
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.smart_header_wfi_rl).setVisibility(View.GONE);
                    }
                }
            }
        });

    }
}
