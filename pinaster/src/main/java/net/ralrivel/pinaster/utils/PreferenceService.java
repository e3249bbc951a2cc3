/*
 * Wraps one private SharedPreferences file named by NAME. Every save writes at once with commit,
 * so a read right after sees the value. Objects go through Gson into a JSON string under the same
 * key, which getObject parses back into the class it is given.
 */
package net.ralrivel.pinaster.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's settings in one SharedPreferences file; objects are kept as JSON.
 */
public class PreferenceService {

    private static final String NAME = "pinaster_preference";

    private final SharedPreferences preferences;

    public PreferenceService(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void save(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /** A null object removes the key. */
    public void save(String key, Object value) {
        if (value == null) {
            preferences.edit().remove(key).commit();
        } else {
            // Goes through the String overload, so getString on the same key returns the raw JSON
            // text.
            save(key, new Gson().toJson(value));
        }
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        String json = preferences.getString(key, null);
        // A key that was never saved, or was removed by save(key, null), gives null without
        // calling Gson.
        return json == null ? null : new Gson().fromJson(json, clazz);
    }
}
