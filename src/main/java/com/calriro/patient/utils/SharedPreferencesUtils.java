/*
 * Gives two preference files the same typed access: the public methods only choose the file name,
 * and setParam and getParam pick the typed call from the runtime class of the value or the
 * default.
 */
package com.calriro.patient.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录信息存在 login_config，个人信息存在 my_message（注销时清空这两个文件）。
 * 按值（取值时按默认值）的类型存取：Boolean、Long、Integer，其余为 String。
 */
public class SharedPreferencesUtils {

    private static final String LOGIN_CONFIG = "login_config";
    private static final String MY_MESSAGE = "my_message";

    public static void setLoginParam(Context context, String key, Object value) {
        setParam(context, LOGIN_CONFIG, key, value);
    }

    public static Object getLoginParam(Context context, String key, Object defValue) {
        return getParam(context, LOGIN_CONFIG, key, defValue);
    }

    public static void setMyMessageParam(Context context, String key, Object value) {
        setParam(context, MY_MESSAGE, key, value);
    }

    public static Object getMyMessageParam(Context context, String key, Object defValue) {
        return getParam(context, MY_MESSAGE, key, defValue);
    }

    private static void setParam(Context context, String name, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other type is stored as its toString, so a Float 1.5f is saved as the string
            // "1.5"; passing null to putString removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes synchronously and blocks the calling thread until the file is written.
        editor.commit();
    }

    private static Object getParam(Context context, String name, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The default's type picks the getter, so a read must use the type of the write: an
        // Integer 5 read with default 0L goes to getLong, which throws ClassCastException.
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        }
        // Any other default, null included, lands here; a default that is not a String, such as a
        // Float, makes this cast throw ClassCastException.
        return sp.getString(key, (String) defValue);
    }
}
