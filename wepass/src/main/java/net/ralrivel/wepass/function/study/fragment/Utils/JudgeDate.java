package net.ralrivel.wepass.function.study.fragment.Utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 判断一段文字是否是给定格式的日期
 */
public class JudgeDate {

    public static boolean isDate(String date, String format) {
        if (date == null || date.isEmpty()) {
            return false;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        dateFormat.setLenient(false);
        try {
            dateFormat.parse(date);
            ParsePosition position = new ParsePosition(0);
            dateFormat.parse(date, position);
            return position.getIndex() == date.length();
        } catch (ParseException e) {
            return false;
        }
    }
}
