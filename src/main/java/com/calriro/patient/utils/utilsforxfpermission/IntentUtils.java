/*
 * Opens this app's overlay-permission settings, or its app details page below API 23, starting it
 * from the application Context.
 */
package com.calriro.patient.utils.utilsforxfpermission;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class IntentUtils {

    private IntentUtils() {
    }

    /**
     * 打开本应用的悬浮窗权限设置页（6.0 以下为应用详情页）
     */
    public static void gotoPermissionSetting() {
        String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? Settings.ACTION_MANAGE_OVERLAY_PERMISSION : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        // The package: URI points the settings screen at this app's own entry.
        Intent intent = new Intent(action, Uri.parse("package:" + AppUtils.getPackageName()));
        // Needed because the application Context is not an Activity; starting an activity from it
        // without NEW_TASK throws an AndroidRuntimeException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextUtils.get().startActivity(intent);
    }
}
