/*
 * Keeps settings in one private SharedPreferences file. Each save commits synchronously. Objects
 * and maps are turned into Gson JSON strings under their key and read back with getObject or
 * getHashMap. Those read methods expect a string under the key.
 */
package net.ralrivel.wepass.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The app's settings in one SharedPreferences file; objects and maps are kept as JSON.
 */
public class PreferenceService {

    private static final String NAME = "wepass_preference";

    private final SharedPreferences preferences;

    public PreferenceService(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        // commit() writes to disk before returning, so every save blocks its caller until the
        // write ends.
        preferences.edit().putString(key, value).commit();
    }

    public void save(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void save(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void save(String key, float value) {
        preferences.edit().putFloat(key, value).commit();
    }

    /** A null object removes the key. */
    public void save(String key, Object value) {
        if (value == null) {
            preferences.edit().remove(key).commit();
        } else {
            // The JSON is stored as a plain string, so getString on the same key returns the raw
            // JSON text.
            save(key, new Gson().toJson(value));
        }
    }

    public void putHashMap(String key, Map<String, String> map) {
        // This goes through the Object overload, so a null map removes the key rather than storing
        // anything.
        save(key, (Object) map);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        String json = preferences.getString(key, null);
        // An absent key gives null. A key written with the int, boolean or float overload would
        // make getString throw ClassCastException.
        return json == null ? null : new Gson().fromJson(json, clazz);
    }

    /** The map saved under key, or null. */
    public Map<String, String> getHashMap(String key) {
        String json = preferences.getString(key, null);
        // A TypeToken is needed because a Class object cannot carry Map<String, String>'s type
        // arguments, which erasure drops.
        return json == null ? null : new Gson().<Map<String, String>>fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
    }
}
