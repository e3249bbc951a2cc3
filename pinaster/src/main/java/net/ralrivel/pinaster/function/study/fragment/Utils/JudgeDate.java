package net.ralrivel.pinaster.function.study.fragment.Utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为给定格式的日期
 */
public class JudgeDate {

    public static boolean isDate(String str, String formatStr) {
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        format.setLenient(false);
        // The whole text must parse: a date followed by other characters is refused.
        ParsePosition pos = new ParsePosition(0);
        return format.parse(str, pos) != null && pos.getIndex() == str.length();
    }
}
