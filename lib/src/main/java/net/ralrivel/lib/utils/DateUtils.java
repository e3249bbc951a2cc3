/*
 * Formats and parses dates with a new SimpleDateFormat on each call, and builds relative-time
 * labels. Every "now" value comes from getRemoteServerTimeMillis, which adds
 * WepassConstant.CURRENT_TIME_LATE_BIAS to the device clock. getNow, getNowDateTimeString and
 * getStringDateShort therefore all show the shifted time. The other methods work only on the dates
 * or millis passed in.
 */
package net.ralrivel.lib.utils;

import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.ralrivel.lib.WepassConstant;

/**
 * 日期工具类
 */
public class DateUtils {

    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
    public static final String YMDHM_24HOUR_DATE_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String YMDHMS_24HOUR_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** 精确到毫秒，用于排序 **/
    public static final String YMDHMS_24HOUR_DATE_FORMAT_S = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String HOURS_MINUTE = "HH:mm";
    public static final String CHINESE_SHORT = "yyyy年MM月dd日 HH:mm";
    public static final String CHINESE_YYMMDD = "yyyy年MM月dd日";
    public static final String CHINESE_YY_MM = "yyyy年MM月";

    /**
     * Millisecond units used by changeTimePoint and getDays.
     */
    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 服务器的当前时间：本地时间加上启动时算出的偏差
     */
    public static long getRemoteServerTimeMillis() {
        return System.currentTimeMillis() + WepassConstant.CURRENT_TIME_LATE_BIAS;
    }

    public static Date getNow() {
        return new Date(getRemoteServerTimeMillis());
    }

    /**
     * pattern为null时用DEFAULT_DATE_FORMAT
     */
    public static String date2String(String pattern, Date date) {
        // A new formatter on each call means no formatter state is shared between threads.
        return new SimpleDateFormat(pattern == null ? DEFAULT_DATE_FORMAT : pattern).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return date2String(pattern, date);
    }

    /**
     * 毫秒时间戳（文本）转成给定格式
     */
    public static String formatDate(String timeMillis, String pattern) {
        // The text must be a whole number of milliseconds; otherwise Long.parseLong throws
        // NumberFormatException.
        return date2String(pattern, new Date(Long.parseLong(timeMillis)));
    }

    /**
     * 解析失败返回null
     */
    public static Date String2Date(String dateStr, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 当前时间，"yyyy-MM-dd HH:mm:ss"
     */
    public static String getNowDateTimeString() {
        return date2String(YMDHMS_24HOUR_DATE_FORMAT, getNow());
    }

    /**
     * 今天的日期，"yyyy-MM-dd"
     */
    public static String getStringDateShort() {
        return date2String(DEFAULT_DATE_FORMAT, getNow());
    }

    /**
     * 日历格子的标记，"yyyy-MM-dd"，可用DEFAULT_DATE_FORMAT解析
     */
    public static String getTagTimeStr(Calendar calendar) {
        return date2String(DEFAULT_DATE_FORMAT, calendar.getTime());
    }

    /**
     * 毫秒数转为"时:分:秒"，如3725000为"01:02:05"
     */
    public static String Time_Transformation(long millis) {
        long seconds = millis / 1000;
        // Hours do not wrap at 24, so 90000000 ms gives "25:00:00".
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * 按时间差显示：刚刚、N分钟前、N小时前、N天前，30天以上显示日期
     */
    public static void changeTimePoint(long differTime, TextView textView, Date date) {
        String text;
        // Each branch divides with truncation: 90 minutes gives "1小时前". The day check uses whole
        // days, so 29.9 days shows "29天前" and exactly 30 days shows the date.
        if (differTime < MINUTE) {
            text = "刚刚";
        } else if (differTime < HOUR) {
            text = differTime / MINUTE + "分钟前";
        } else if (differTime < DAY) {
            text = differTime / HOUR + "小时前";
        } else if (differTime / DAY < 30) {
            text = differTime / DAY + "天前";
        } else {
            text = formatDate(date, CHINESE_YYMMDD);
        }
        textView.setText(text);
    }

    /**
     * 从nowMillis到date还有几天，不足一天的部分算一天
     */
    public static long getDays(Date date, long nowMillis) {
        // Adding DAY - 1 before dividing rounds future gaps up. For example, 1.5 days ahead gives
        // 2, and exactly 1 day gives 1.
        return (date.getTime() - nowMillis + DAY - 1) / DAY;
    }

    public static boolean isSameDay(Date date1, Date date2) {
        // Comparing formatted strings checks calendar day, month and year in the default time
        // zone, not the time of day.
        return date2String(DEFAULT_DATE_FORMAT, date1).equals(date2String(DEFAULT_DATE_FORMAT, date2));
    }

    /**
     * 两个日期所跨的月数(含两端)，同一个月为1
     */
    public static int monthSpace(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // The day of the month is ignored. From a January date to a March date in the same year
        // gives 2, plus 1 for a result of 3, and the order of the two dates does not matter.
        int months = (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12 + c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
        return Math.abs(months) + 1;
    }
}
