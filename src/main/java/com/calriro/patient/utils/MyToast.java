/*
 * Wraps Toast.makeText to show a message for a short or long time, or for a short time centered on
 * screen from text or a string resource id. Each call creates and shows a new toast and keeps no
 * reference, so earlier toasts are not cancelled.
 */
package com.calriro.patient.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MyToast {
    public static void shortShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void longShow(Context context, String msg) {
       Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void shortShowToastCenter(Context context, String msg) {
        Toast mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Zero offsets put the toast at the exact screen center instead of its default position
        // near the bottom.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public static void shortShowToastCenterRes(Context context, int resId) {
        Toast mToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
