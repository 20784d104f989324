/*
 * Writes one boolean into the private config preferences file, with commit writing it
 * synchronously before returning.
 */
package com.calriro.patient.utils;

import android.content.Context;

public class PrefUtils {

    private static final String CONFIG = "config";

    public static void setBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
