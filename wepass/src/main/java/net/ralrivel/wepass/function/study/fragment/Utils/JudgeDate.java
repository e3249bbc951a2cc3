package net.ralrivel.wepass.function.study.fragment.Utils;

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
        // The whole text must parse: a date followed by other characters is refused.
        ParsePosition position = new ParsePosition(0);
        return dateFormat.parse(date, position) != null && position.getIndex() == date.length();
    }
}
