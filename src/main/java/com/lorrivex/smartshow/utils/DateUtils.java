package com.lorrivex.smartshow.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Times of the message centre, from milliseconds.
 */
public class DateUtils {

    /**
     * Full date and time, e.g. "2016-03-08 14:05".
     */
    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timeMillis));
    }

    /**
     * Label over a message: "14:05" today, "03-08 14:05" earlier this year, else the full date.
     * Messages of the same minute get the same label.
     */
    public static String getChatTime(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        String pattern;
        if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (time.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern).format(time.getTime());
    }
}
