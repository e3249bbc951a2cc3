/*
 * Stand-in for the maker's payment library's string helper.
 */
package net.ralrivel.pay.thirdparty.common.util;

public class StringTool {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
