/*
 * Keeps one shared handle on the system WindowManager and on the overlay view it shows;
 * removeFloatWindow detaches that view and clears the reference, so repeated calls do nothing.
 */
package com.calriro.patient.videocall;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * The small floating window of a call in progress, shown over other screens.
 */
public class FloatWindow {

    private static FloatWindow instance;

    private final WindowManager windowManager;
    private View floatView;

    private FloatWindow(Context context) {
        // Uses the application context, so the long-lived singleton does not hold an Activity
        // alive.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized FloatWindow getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindow(context);
        }
        return instance;
    }

    public void removeFloatWindow() {
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }
}
