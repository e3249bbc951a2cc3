/*
 * String checks and display formatting for durations, coupon date ranges and two-place amounts.
 * The date helpers delegate to DateUtils, so getDate shows the same shifted "now" as
 * DateUtils.getStringDateShort.
 */
package net.ralrivel.lib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * null或""为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 秒数转为"时:分:秒"，如"3725"为"01:02:05"；不是秒数的原样返回
     */
    public static String getHMS(String seconds) {
        long total;
        try {
            // Trimming first accepts input such as " 3725 ". Any failure, including a null
            // argument, returns the input unchanged.
            total = Long.parseLong(seconds.trim());
        } catch (Exception e) {
            return seconds;
        }
        return String.format("%02d:%02d:%02d", total / 3600, total % 3600 / 60, total % 60);
    }

    /**
     * 优惠券的有效期，如"2017.05.01-2017.06.30"；取不到日期的部分原样显示
     */
    public static String getCouponTimeRange(String startTime, String endTime) {
        return getCouponDate(startTime) + "-" + getCouponDate(endTime);
    }

    private static String getCouponDate(String time) {
        try {
            // Only input in "yyyy-MM-dd HH:mm:ss" form is converted to "yyyy.MM.dd". Any other
            // text, or null, comes back as it was.
            Date date = new SimpleDateFormat(DateUtils.YMDHMS_24HOUR_DATE_FORMAT).parse(time);
            return new SimpleDateFormat("yyyy.MM.dd").format(date);
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }

    /**
     * 今天的日期，"yyyy-MM-dd"
     */
    public static String getDate() {
        return DateUtils.getStringDateShort();
    }

    /**
     * 保留两位小数，四舍五入，如12.5为"12.50"
     */
    public static String get2FractionDigits(BigDecimal value) {
        // toPlainString avoids scientific notation, and HALF_UP rounds 2.345 to "2.35".
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
