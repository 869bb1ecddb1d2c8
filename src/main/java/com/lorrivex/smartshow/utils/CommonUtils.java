/*
 * Stateless static helpers for the cup screens: checks and tokens for cup calls, date and number
 * formatting, the suggested drink amount from the stored weight, and capturing, cropping and
 * saving bitmaps. Settings go through s and the user profile through Application.
 */
package com.lorrivex.smartshow.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.view.View;

import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.sharedll.s;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Static helpers of the cup screens: cup UID check, API token, dates, sizes, bitmaps. */
public class CommonUtils {

    /** A cup UID is "VISAD" followed by 15 upper-case letters or digits, e.g. VISAD112016012351TV1. */
    public static boolean checkCupUid(String uid) {
        // matches needs the whole text to fit the pattern, so a longer or lower-case UID is
        // refused, and null is refused without being matched.
        return uid != null && uid.matches("VISAD[0-9A-Z]{15}");
    }

    /** Signs a cup API call: MD5 of the action name and the yyyyMMddHHmmss timestamp. */
    public static String getApitoken(String action, String timestamp) {
        // The action and the timestamp are joined with no separator before hashing.
        return getMD5(action + timestamp);
    }

    public static String getMD5(String val) {
        return CommonUitls.getMD5(val);
    }

    /** Days in the month (1-12) of the year. */
    public static int getDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear drops the current time's fields so only the given year and month decide the
        // result; Calendar months count from 0, hence month - 1, and month 2 of a leap year gives
        // 29.
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getDaysByYearMonth(int year, int month) {
        return getDay(year, month);
    }

    /** Whole days from the first date to the second, both written yyyy-M-d. */
    public static int daysBetween(String date1, String date2) {
        Date d1 = stringToDate(date1);
        Date d2 = stringToDate(date2);
        // Dividing by a day in milliseconds and rounding keeps a 23- or 25-hour day across a clock
        // change counted as one day; a second date before the first gives a negative count.
        return (int) Math.round((d2.getTime() - d1.getTime()) / 86400000.0);
    }

    /** Parses yyyy-M-d; null when the text is no date. */
    public static Date stringToDate(String text) {
        try {
            // A new format is made on each call because SimpleDateFormat keeps parse state and
            // must not be shared between threads; Locale.US keeps the digits ASCII.
            return new SimpleDateFormat("yyyy-M-d", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The month and day of a date, as MM-dd. */
    public static String DateToStr(Date date) {
        return new SimpleDateFormat("MM-dd", Locale.US).format(date);
    }

    public static int getAgeByBirthday(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birthday);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // One year comes off when this year's day of the year has not reached the birthday's: born
        // on day 200 with today on day 150 gives one less.
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) age--;
        return age;
    }

    public static String getHourMin() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    /** Whole values without decimals, others with one decimal. */
    public static String Float2String(float value) {
        // 3.0 prints as "3" and 12.34 as "12.3".
        return value == (int) value ? String.valueOf((int) value) : String.format(Locale.US, "%.1f", value);
    }

    public static double deleteFourIntoFiveSave2(double value) {
        // new BigDecimal(double) takes the exact binary value, which is then rounded half up to
        // two places, e.g. 1.236 gives 1.24.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** The suggested daily amount in ml: 30 ml for each kg of the current user's weight, 2000 ml when unknown. */
    public static double calculateSuggestDrink() {
        PersonInfo info = Application.getInstance().getPersonInfo();
        // The weight is turned into text before parsing, and a missing profile counts as 0, which
        // falls back to 2000; 60 kg gives 1800 ml.
        double kg = info == null ? 0 : parseWeight(String.valueOf(info.getWeight()));
        return kg > 0 ? kg * 30 : 2000;
    }

    /** The weight in kg read from the text, keeping its decimal part; 0 when there is none. */
    private static double parseWeight(String text) {
        try {
            // Everything but digits and dots is removed, so "65.5kg" gives 65.5; an empty result
            // or more than one dot throws and gives 0.
            return Double.parseDouble(text.replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isMobileNO(String mobile) {
        return s.isTypePhone(mobile);
    }

    public static int dip2px(Context context, float dp) {
        return CommonUitls.Dp2Px(context, dp);
    }

    /** The bitmap cut to a circle. */
    public static Bitmap drawCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle is drawn first as a mask; SRC_IN then keeps the bitmap's pixels only where
        // the circle is.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The bitmap is centred on the square, so the longer side is cut evenly: a 200×100 picture
        // is drawn at x -50 into a 100 px square.
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return out;
    }

    /** A picture of the view, or of the activity's whole window when the view is null. */
    public static Bitmap screenshot(View view, Activity activity) {
        View v = view != null ? view : activity.getWindow().getDecorView();
        // createBitmap needs a positive size, so a view not yet laid out still gets a 1×1 bitmap
        // instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the bitmap as a PNG on external storage and returns its path, or null when that fails. */
    public static String saveToSD(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "smartshow");
        dir.mkdirs();
        // The time in milliseconds keeps each saved file name distinct.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Remembers whether the app went to the background. */
    public static void saveSystem(Context context, boolean inBackground) {
        // The context is unused; the flag goes to the key isInBackground as int 1 or 0 through
        // s.saveBool.
        s.saveBool("isInBackground", inBackground);
    }
}
