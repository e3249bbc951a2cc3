package net.ralrivel.lib;

/**
 * pinaster的常量
 */
public class PinasterConstant {

    /** 选项的字母 **/
    public static final String[] OPTIONLETTER = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
}
