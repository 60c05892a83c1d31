package com.torvenia.ourjiangsu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date texts for comments and the daily selection.
 */
public class Timeutil {

    /** Day of month of a time in milliseconds, e.g. "07". */
    public static String getDay(long time) {
        return new SimpleDateFormat("dd").format(new Date(time));
    }

    /** Month and year of a time in milliseconds, e.g. "03/2019". */
    public static String getMonthYear(long time) {
        return new SimpleDateFormat("MM/yyyy").format(new Date(time));
    }

    /** A date in the given format to milliseconds, or 0 when it does not parse. */
    public static long changeDate2Stamp(String date, String format) {
        try {
            return new SimpleDateFormat(format).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * A comment's "yyyy-MM-dd HH:mm[:ss]" time as the list shows it: "刚刚" within a minute,
     * "N分钟前" within an hour, "N小时前" within a day, else the date and time without the year.
     * Text in another form is shown as it is.
     */
    public static String getTime(String createTime) {
        if (createTime == null) {
            return "";
        }
        long time = changeDate2Stamp(createTime, createTime.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm");
        if (time == 0) {
            return createTime;
        }
        long diff = System.currentTimeMillis() - time;
        if (diff < 0) {
            diff = 0;
        }
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
    }
}
