/*
 * A static key-value store over one private SharedPreferences file, reached through the
 * BaseApplication instance, so it works only after that instance exists. Typed getters read the
 * raw stored value and return the default when the key is absent or holds another type. The number
 * getters accept any Number. put keeps basic types natively and other objects as Gson JSON
 * strings, while getObject and putObject always go through JSON. Writes use apply, which is
 * asynchronous, except putObject with commit = true.
 */
package com.bribeza.cache.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.bribeza.base.app.BaseApplication;
import com.google.gson.Gson;

/**
 * The app's one key-value store, on the SharedPreferences file "yolo_cache". Objects are kept as
 * Gson JSON. A missing key, or a value of another kind, gives the default.
 */
public final class YoloCacheStorage {
    private static final Gson GSON = new Gson();

    private YoloCacheStorage() { }

    private static SharedPreferences sp() {
        return BaseApplication.application().getSharedPreferences("yolo_cache", Context.MODE_PRIVATE);
    }

    /**
     * The value is read through getAll and checked with instanceof, so a type mismatch gives the
     * default instead of the ClassCastException that typed SharedPreferences getters throw.
     */
    private static Object raw(String key) {
        return sp().getAll().get(key);
    }

    public static boolean getBoolean(String key, boolean def) {
        Object v = raw(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public static int getInt(String key, int def) {
        Object v = raw(key);
        // For example, an Integer 3 stored by put reads as 3 here and as 3L from getLong. A Long
        // outside int range is narrowed by intValue.
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public static long getLong(String key, long def) {
        Object v = raw(key);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    public static float getFloat(String key, float def) {
        Object v = raw(key);
        return v instanceof Number ? ((Number) v).floatValue() : def;
    }

    public static String getString(String key, String def) {
        Object v = raw(key);
        // An object stored by put or putObject is a JSON String, so this returns its raw JSON.
        return v instanceof String ? (String) v : def;
    }

    /** Boolean, Integer, Long, Float and String are stored as such; null removes; anything else as JSON. */
    public static void put(String key, Object value) {
        SharedPreferences.Editor e = sp().edit();
        write(e, key, value);
        e.apply();
    }

    /**
     * The kinds are checked in order, and anything unmatched becomes JSON. A Double 1.5 is
     * therefore stored as the string "1.5", and getFloat then returns its default.
     */
    private static void write(SharedPreferences.Editor e, String key, Object value) {
        if (value == null) {
            e.remove(key);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            e.putString(key, (String) value);
        } else {
            e.putString(key, GSON.toJson(value));
        }
    }

    /**
     * A missing key gives def. So do malformed JSON and the JSON literal null, which Gson parses
     * to null.
     */
    public static <T> T getObject(String key, T def, Class<T> cls) {
        String json = getString(key, null);
        if (json == null) {
            return def;
        }
        try {
            T value = GSON.fromJson(json, cls);
            return value != null ? value : def;
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static void putObject(String key, Object value) {
        putObject(key, value, false);
    }

    /** commit = true writes synchronously. */
    public static void putObject(String key, Object value, boolean commit) {
        SharedPreferences.Editor e = sp().edit();
        if (value == null) {
            e.remove(key);
        } else {
            e.putString(key, GSON.toJson(value));
        }
        if (commit) {
            e.commit();
        } else {
            e.apply();
        }
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    /**
     * True for a value of any stored kind, including one the typed getters would replace with
     * their default.
     */
    public static boolean contains(String key) {
        return sp().contains(key);
    }
}
