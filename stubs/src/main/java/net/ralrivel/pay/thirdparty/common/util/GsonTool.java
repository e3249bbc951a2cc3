/*
 * Stand-in for the maker's payment library's JSON helper: hands on to gson.
 */
package net.ralrivel.pay.thirdparty.common.util;

import com.google.gson.Gson;

public class GsonTool {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
