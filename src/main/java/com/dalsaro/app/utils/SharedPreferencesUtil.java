package com.dalsaro.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Static access to one preferences file, opened once by {@link #getInstance(Context, String)}
 * (the application does this at start-up with the "config" file).
 * <p>
 * {@link #getData(String, Object)} returns the stored value as it is, or the default when the key
 * is absent; each key is written and read with one type, so the default tells the caller's type.
 * {@link #putData(String, Object)} stores Integer, Long, Float, Boolean and String values as such;
 * any other object is stored as its JSON text.
 */
public class SharedPreferencesUtil {
    private static SharedPreferencesUtil instance;
    private static SharedPreferences preferences;
    private static final Gson GSON = new Gson();

    private SharedPreferencesUtil() {
    }

    /**
     * Opens fileName through context; the static methods then read and write that file. Calling it
     * again (e.g. from a newly created application) re-opens the file through the new context.
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context, String fileName) {
        if (instance == null) {
            instance = new SharedPreferencesUtil();
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = app.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return instance;
    }

    private static SharedPreferences prefs() {
        if (preferences == null) {
            throw new IllegalStateException("SharedPreferencesUtil.getInstance(Context, String) has not been called");
        }
        return preferences;
    }

    public static void putData(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            editor.putString(key, GSON.toJson(value));
        }
        editor.apply();
    }

    public static Object getData(String key, Object defaultValue) {
        Object stored = prefs().getAll().get(key);
        return stored != null ? stored : defaultValue;
    }

    public static void delData(String key) {
        prefs().edit().remove(key).apply();
    }
}
