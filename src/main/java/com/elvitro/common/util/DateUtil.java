/*
 * Date helpers built on SimpleDateFormat with Locale.CHINA, creating a new formatter on every
 * call. The format constants feed these methods. getMinutesDifference parses both inputs with
 * getStringToDate and then splits the gap into days, hours and minutes.
 */
package com.elvitro.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static final String FORMAT_YMD = "yyyy-MM-dd";
    public static final String FORMAT_HM = "HH:mm";
    public static final String FORMAT_YMDHM = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 文本按格式转成毫秒时间戳；解析失败返回 0。
     */
    public static long getStringToDate(String date, String format) {
        try {
            // A fresh formatter per call means no SimpleDateFormat instance is shared between
            // callers or threads.
            return new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String getCurrentDate(String format) {
        return formatDatetime(new Date(), format);
    }

    public static String formatDatetime(Date date, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * 某月最后一天，"yyyy-MM-dd"；month 为 1..12。
     */
    public static String getLastDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, so the result carries no leftover hour or minute from the
        // current time.
        calendar.clear();
        // Calendar months start at 0, hence month - 1. Day 1 is always valid, which allows asking
        // for the month's real length; February of a non-leap year gives 28.
        calendar.set(year, month - 1, 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return formatDatetime(calendar.getTime(), FORMAT_YMD);
    }

    /**
     * 两个 "yyyy-MM-dd HH:mm:ss" 时间之差：{天, 时, 分, 总分钟数}，later 晚于 earlier 时为正。
     */
    public static int[] getMinutesDifference(String later, String earlier) {
        // Integer division drops any leftover seconds, and a side that fails to parse counts as 0.
        long minutes = (getStringToDate(later, FORMAT_YMDHMS) - getStringToDate(earlier, FORMAT_YMDHMS)) / 60000;
        // Java division truncates toward zero, so every part carries the sign: 1565 minutes gives
        // {1, 2, 5, 1565}, and -90 gives {0, -1, -30, -90}.
        return new int[]{(int) (minutes / 1440), (int) (minutes / 60 % 24), (int) (minutes % 60), (int) minutes};
    }
}
