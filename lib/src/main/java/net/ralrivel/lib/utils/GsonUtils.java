/*
 * Wraps one shared Gson instance for JSON conversion. Values declared as Map are created as
 * LinkedHashMap.
 */
package net.ralrivel.lib.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * json与对象之间的转换
 */
public class GsonUtils {

    /** Map类型的结果解析为LinkedHashMap，保持json中的顺序 **/
    private static Gson gson = new GsonBuilder().registerTypeAdapter(Map.class, new InstanceCreator<Map>() {
        @Override
        public Map createInstance(Type type) {
            return new LinkedHashMap();
        }
    }).create();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * Used for generic targets such as a TypeToken for List<Foo>, whose element type would be lost
     * with a plain Class.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return gson.fromJson(json, typeToken.getType());
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
