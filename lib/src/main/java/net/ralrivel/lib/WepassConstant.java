package net.ralrivel.lib;

/**
 * wepass的常量
 */
public class WepassConstant {

    /** 选项的字母 **/
    public static final String[] OPTIONLETTER = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /** 服务器时间与本地时间的偏差(毫秒)，由启动页从服务器时间算出 **/
    public static long CURRENT_TIME_LATE_BIAS = 0;
}
