package com.jalvonex.universaltools.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations as the screens show them.
 */
public class DateUtils {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * A point in time as "yyyy-MM-dd HH:mm".
     */
    public static String formatterDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * A duration in milliseconds as "HH:mm:ss.SS" (hundredths of a second).
     */
    public static String formatterTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d.%02d", seconds / 3600, seconds / 60 % 60, seconds % 60,
                millis % 1000 / 10);
    }

    /**
     * The Chinese weekday of a "yyyy-MM-dd" date, or "" when it cannot be read.
     */
    public static String getChineseWeekDay(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
            return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }
}
