/*
 * Handles push broadcasts by action string. Only a notification-opened action has an effect: if a
 * process whose name starts with the app package is running, it starts HomeActivity in a new task.
 * The other matched actions do nothing.
 */
package com.calriro.patient.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calriro.patient.HomeActivity;

import java.util.Iterator;
import java.util.List;

public class MyJpushRecevier extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //通知被点击时
        if (intent.getAction().equals("cn.jpush.android.intent.NOTIFICATION_OPENED")) {
            //应用进程存在时才打开首页
            if (appIsRunning(context, "com.calriro.patient")) {
                openNotification(context);
            }
        } else if (intent.getAction().equals("cn.jpush.android.CONNECTION_CHANGE")) {

        } else if (intent.getAction().equals("cn.jpush.android.NOTIFICATION_ID")) {

        } else if (intent.getAction().equals("cn.jpush.android.intent.NOTIFICATION_RECEIVED")) {

        }

    }

    /**
     * Returns true as soon as any running process name starts with packageName, so a process such
     * as "com.calriro.patient:push" also counts; a null process list gives false.
     */
    public boolean appIsRunning(Context ctx, String packageName) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        } else {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
               if (runningAppProcessInfo.processName.startsWith(packageName)) {
                  return true;
               }
            }
        }
        return false;
    }

    /**
     * 打开通知
     */
    private void openNotification(Context context) {
        Intent mIntent = new Intent(context, HomeActivity.class);
        // The context here belongs to a receiver, not an Activity, so a new task is needed to
        // start an activity from it.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The attached bundle is empty, so HomeActivity gets no notification data.
        Bundle bundle = new Bundle();
        mIntent.putExtras(bundle);
        context.startActivity(mIntent);
    }

}
