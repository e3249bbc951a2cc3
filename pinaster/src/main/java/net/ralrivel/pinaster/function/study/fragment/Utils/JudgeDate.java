package net.ralrivel.pinaster.function.study.fragment.Utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为给定格式的日期
 */
public class JudgeDate {

    public static boolean isDate(String str, String formatStr) {
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        format.setLenient(false);
        try {
            format.parse(str);
            ParsePosition pos = new ParsePosition(0);
            format.parse(str, pos);
            return pos.getIndex() == str.length();
        } catch (ParseException e) {
            return false;
        }
    }
}
