/*
 * FragmentActivity version of BaseAty with the same title setter, back handler and isLogin, but
 * without the version check or update dialogs.
 */
package com.calriro.patient.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.calriro.patient.R;

/**
 * 功能描述:  自定义的基类,实现了setMYtitle方法,isLogin,backAty方法
 */
public class BaseNewAty extends FragmentActivity {

    TextView title;

    /**
     * Same contract as BaseAty: the passed view must contain text_title_baseaty.
     */
    public void setMYtitle(View view, String titlename) {
        title = (TextView) view.findViewById(R.id.text_title_baseaty);
        title.setText(titlename);
    }

    public void backAty(View view) {
        finish();
    }

    public boolean isLogin() {
        if ("0".equals("0")) {
            return false;
        }
        return true;

    }
}
