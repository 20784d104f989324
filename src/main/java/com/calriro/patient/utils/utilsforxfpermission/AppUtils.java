/*
 * Returns this app's package name through the Context that ContextUtils hands out.
 */
package com.calriro.patient.utils.utilsforxfpermission;

public class AppUtils {

    private AppUtils() {
    }

    public static String getPackageName() {
        return ContextUtils.get().getPackageName();
    }
}
