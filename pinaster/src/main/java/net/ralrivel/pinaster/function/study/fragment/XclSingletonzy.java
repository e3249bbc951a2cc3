/*
 * Keeps one lazily created holder for the whole process. getInstance is synchronized, so first
 * calls from several threads still create a single instance. The map itself is a plain public
 * HashMap.
 */
package net.ralrivel.pinaster.function.study.fragment;

import java.util.HashMap;

/**
 * 在页面之间传递试题数据(数据过大不便放入Intent)
 */
public class XclSingletonzy {

    private static XclSingletonzy instance;

    public HashMap<String, Object> mMap = new HashMap<String, Object>();

    private XclSingletonzy() {
    }

    public static synchronized XclSingletonzy getInstance() {
        if (instance == null) {
            instance = new XclSingletonzy();
        }
        return instance;
    }

    public void put(String key, Object value) {
        mMap.put(key, value);
    }
}
