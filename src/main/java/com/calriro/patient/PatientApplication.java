/*
 * Keeps one static reference to the running application and a list of activities that exit()
 * finishes together. The reference is set in onCreate, so getInstance returns null before then.
 */
package com.calriro.patient;

import android.app.Activity;
import android.app.Application;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class PatientApplication extends Application {

    private static PatientApplication instance;

    //预约、支付流程中打开的界面，支付完成后一起关闭
    private List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
    }

    public static PatientApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭加入的界面，进程不退出
     */
    public void exit() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                // An activity added twice is finished only once, because after the first finish()
                // isFinishing() returns true.
                activity.finish();
            }
        }
        activities.clear();
    }
}
