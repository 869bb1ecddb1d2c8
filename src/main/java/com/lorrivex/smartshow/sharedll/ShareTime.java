/*
 * Static date and clock helpers; each formatting call builds its own SimpleDateFormat, so no
 * formatter instance is shared between callers. getTick feeds ShareNet's uptime-based cache, and
 * getTick_Time gives the seconds stored as the login tick.
 */
package com.lorrivex.smartshow.sharedll;

import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

// 时间相关操作
public class ShareTime {

	// 把时间转换成指定的格式输出
	public static String getStr(Date aDate, String sFormat) {
		SimpleDateFormat dd = new SimpleDateFormat(sFormat);
		return dd.format(aDate);
	}

	// 获取当前月份
	public static int getMonth(Date aDate) {
		long time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		// Calendar.MONTH is zero-based, so January returns 0.
		return mCalendar.get(Calendar.MONTH);
	}

	public static String getNowStr(String sFormat) {
		SimpleDateFormat dd = new SimpleDateFormat(sFormat);
		return dd.format(new Date());
	}

	public static Date getNowDate() {
		return new Date();
	}

	public static int getNowYear() {
		long time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		return mCalendar.get(Calendar.YEAR);
	}

	// 现在开机的时间(毫秒)
	public static long getTick() {
		return SystemClock.uptimeMillis();
	}

	// 当前时间(秒)
	public static long getTick_Time() {
		// Integer division truncates, so 1699 ms becomes 1 second.
		return System.currentTimeMillis() / 1000L;
	}

	// 日期转换为时间类 yyyy-MM-dd HH:mm:ss
	public static Date strToDate(String sDateTime) {
		return strToDate(sDateTime, "yyyy-MM-dd HH:mm:ss");
	}

	// 日期转换为时间类
	public static Date strToDate(String sDateTime, String dateFormat) {
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		Date date = null;
		try {
			// On a parse failure the stack trace is printed and null is returned, so callers must
			// check for null.
			date = format.parse(sDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
