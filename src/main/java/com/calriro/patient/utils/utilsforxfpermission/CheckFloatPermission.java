/*
 * Reports whether this app may draw overlay windows, asking the system only on API 23 and above.
 */
package com.calriro.patient.utils.utilsforxfpermission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限检查.
 */
public class CheckFloatPermission {

    private CheckFloatPermission() {
    }

    /**
     * 6.0 以下安装时即授予
     */
    public static boolean isFloatPermissionEnabled(Context context) {
        // The short-circuit keeps canDrawOverlays, which was added in API 23, from being called on
        // older devices.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
