/*
 * Hands out the application instance as a Context, so code without a Context of its own can still
 * reach one.
 */
package com.calriro.patient.utils.utilsforxfpermission;

import android.content.Context;

import com.calriro.patient.PatientApplication;

/**
 * 全局 Context.
 */
public class ContextUtils {

    private ContextUtils() {
    }

    public static Context get() {
        return PatientApplication.getInstance();
    }
}
