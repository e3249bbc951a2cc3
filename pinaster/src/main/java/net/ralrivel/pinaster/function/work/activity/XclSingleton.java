/*
 * Keeps one process-wide map through which screens pass data by key; getInstance creates the
 * instance lazily under a lock, and put replaces any earlier value.
 */
package net.ralrivel.pinaster.function.work.activity;

import java.util.HashMap;

/**
 * 在页面之间传递试题数据(数据过大不便放入Intent)
 */
public class XclSingleton {

    private static XclSingleton instance;

    public HashMap<String, Object> mMap = new HashMap<String, Object>();

    private XclSingleton() {
    }

    public static synchronized XclSingleton getInstance() {
        if (instance == null) {
            instance = new XclSingleton();
        }
        return instance;
    }

    public void put(String key, Object value) {
        mMap.put(key, value);
    }
}
