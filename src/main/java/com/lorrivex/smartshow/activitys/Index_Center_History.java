/*
 * Charts drink history for a chosen day, month or year, starting with today's chart when the
 * screen opens. Three icons act as a selector: tapping one highlights it, resets the other two,
 * and opens a date picker, a year-month double wheel or a year wheel. Each choice calls loadDay,
 * loadMonth or loadYear. Each of these shows a progress dialog under its own id, sets the chart
 * title and asks SmartCupOperator for values. Its callback then draws the line chart and hides
 * that same dialog id.
 */
package com.lorrivex.smartshow.activitys;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.utils.MyChartUtils;
import com.lorrivex.smartshow.utils.ShareHttp;
import com.lorrivex.smartshow.utils.SmartCupOperator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lecho.lib.hellocharts.view.LineChartView;

public class Index_Center_History extends AppBaseActivity {

	ImageView llHistoryYear;
	ImageView llHistoryMonth;
	ImageView llHistoryDay;

	TextView tvChartTitle;
	LineChartView chart;

	SmartCupOperator cupOperator;
	/**
	 * Month labels double as month numbers: Integer.valueOf on the chosen entry gives 1 to 12
	 * directly.
	 */
	String[] months = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
			"11", "12" };
	/**
	 * Holds the current year and the two before it, filled in onCreate; the year wheels pick from
	 * these.
	 */
	String[] years = new String[3];

	String TAG = "Index_Center_History";

	DatePickerDialog datePickerDialog;

	DateFormat valueDateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);
	DateFormat textDateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);

	Map<String, String> map = new HashMap<String, String>();

	DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_center_history);
		setShowHeader("历史纪录");

		cupOperator = new SmartCupOperator(t);

		Calendar today = Calendar.getInstance();

		// years[0] must be the current year, because both wheel dialogs open at index 0.
		years[0] = String.valueOf(today.get(Calendar.YEAR));
		years[1] = String.valueOf(today.get(Calendar.YEAR) - 1);
		years[2] = String.valueOf(today.get(Calendar.YEAR) - 2);

		initWiget();

		// Created once here, set to today, and shown only by the day icon.
		datePickerDialog = new DatePickerDialog(t.getContext(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int day) {
						// DatePicker months are zero-based, hence month + 1; any exception from
						// loading is printed rather than thrown out of the callback.
						try {
							loadDay(year, month + 1, day);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH));

		datePickerDialog.setTitle("查询历史日期");
		// Non-cancelable: neither back nor an outside tap closes the picker, so it closes only
		// through its buttons.
		datePickerDialog.setCancelable(false);

		// 加载今日历天历史记录
		loadDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.DAY_OF_MONTH));
	}

	void initWiget() {

		tvChartTitle = t.findTextView(R.id.tvChartTitle);
		chart = (LineChartView) t.findViewById(R.id.chart);

		llHistoryYear = t.findImageView_AutoBack(R.id.llHistoryYear,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each icon switches itself to its _b drawable and the other two to their
						// plain ones, so exactly one shows as selected.
						llHistoryYear.setImageResource(R.drawable.year_drink_b);
						llHistoryMonth.setImageResource(R.drawable.month_drink);
						llHistoryDay.setImageResource(R.drawable.day_drink);

						t.showWheelDialog(
								R.drawable.new_sharewheeldialog_back, "年份",
								years, "年", 0,
								new ShareContext.showWheelDialogListener() {
									@Override
									public void OnChoose(int iIndex) {
										// iIndex indexes years, so 0 loads the current year and 2
										// loads the year two back.
										loadYear(years[iIndex]);
									}
								});
					}
				});

		llHistoryMonth = t.findImageView_AutoBack(R.id.llHistoryMonth,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						llHistoryYear.setImageResource(R.drawable.year_drink);
						llHistoryMonth.setImageResource(R.drawable.month_drink_b);
						llHistoryDay.setImageResource(R.drawable.day_drink);

						// The left wheel starts at index 0, the current year.
						t.showDoubleWheelDialog(
								R.drawable.new_sharewheeldialog_back, "年月",
								years, months, "年", "月", 0, 0,
								new ShareContext.showDoubleWheelDialogListener() {
									@Override
									public void OnChoose(int iLeftIndex,
											int iRightIndex) {
										// Both wheel labels are parsed back to ints; the right
										// index maps into months, so index 0 is month 1.
										loadMonth(
												Integer.valueOf(years[iLeftIndex]),
												Integer.valueOf(months[iRightIndex]));
									}
								});
					}
				});

		llHistoryDay = t.findImageView_AutoBack(R.id.llHistoryDay,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						llHistoryYear.setImageResource(R.drawable.year_drink);
						llHistoryMonth.setImageResource(R.drawable.month_drink);
						llHistoryDay.setImageResource(R.drawable.day_drink_b);

						datePickerDialog.show();
					}
				});

	}

	void loadDay(int year, int month, int day) {
		// Ids 13, 14 and 15 pair each load's show call with the hide in its callback. The timeout
		// is two connect timeouts divided by 1000, and integer division drops any remainder.
		t.showProgressDig(13, "正在加载..",
				(ShareHttp.getConnectTimeout() + ShareHttp
						.getConnectTimeout()) / 1000, new Runnable() {
					@Override
					public void run() {
					}
				});

		// Zero-padded to yyyy-MM-dd: year Y, month 3 and day 7 become "Y-03-07".
		String dateString = String.format("%d-%02d-%02d", year, month, day);

		tvChartTitle.setText(year + "年" + month + "月" + day + "日饮水量");

		cupOperator.loadWaterDrankByDate(null, dateString,
				new SmartCupOperator.OnWaterDrankByDate() {
					@Override
					public void onResult(Integer[] hourDrankValues,
							int maxHourDrankValue, int todayTotalWater) {

						// The hourly values and their maximum from the operator go straight to the
						// chart helper.
						MyChartUtils.setDrinkLineChart(chart, "小时", "",
								hourDrankValues, 0, maxHourDrankValue);

						t.hideProgressDig(13);
					}
				});
	}

	void loadMonth(int year, int month) {

		t.showProgressDig(14, "正在加载..",
				(ShareHttp.getConnectTimeout() + ShareHttp
						.getConnectTimeout()) / 1000, new Runnable() {
					@Override
					public void run() {
					}
				});

		tvChartTitle.setText(String.format
				(year + "年" + month + "月饮水量", year, month));

		// Uses the same callback type as the day query; for a month, the value array feeds a chart
		// labelled by date.
		cupOperator.loadWaterDrankByMonth(null, year, month,
				new SmartCupOperator.OnWaterDrankByDate() {
					@Override
					public void onResult(Integer[] hourDrankValues,
							int maxHourDrankValue, int todayTotalWater) {

						MyChartUtils.setDrinkLineChart(chart, "日期", "",
								hourDrankValues, 1, maxHourDrankValue);
						t.hideProgressDig(14);
					}
				});
	}

	void loadYear(String year) {
		t.showProgressDig(15, "正在加载..",
				(ShareHttp.getConnectTimeout() + ShareHttp
						.getConnectTimeout()) / 1000, new Runnable() {
					@Override
					public void run() {
					}
				});

		tvChartTitle.setText(year + "年饮水量");
		// Appending "" leaves the year label from the wheel unchanged as the query string.
		cupOperator.loadWaterDrankByYear(null, year + "",
				new SmartCupOperator.OnWaterDrankByDate() {
					@Override
					public void onResult(Integer[] hourDrankValues,
							int maxHourDrankValue, int todayTotalWater) {
						// Yearly values are charted against months, and dialog 15 is hidden once
						// the chart is drawn.
						MyChartUtils.setDrinkLineChart(chart, "月份", "",
								hourDrankValues, 1, maxHourDrankValue);
						t.hideProgressDig(15);
					}
				});
	}
}
