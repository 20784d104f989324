/*
 * Shows the about screen: it loads its layout, sets the title through the base class header and
 * fills the intro text view with a fixed introduction paragraph.
 */
package com.calriro.patient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calriro.patient.R;

/**
 * 功能描述: 关于我们
 */

public class AboutOurAty extends BaseAty{
    private TextView tv_jj;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_our_aty);

        // The root view holds the shared title bar, which setMYtitle searches for
        // text_title_baseaty.
        View view = findViewById(R.id.activity_about_our_aty);
        setMYtitle(view,"关于寻医社");

        tv_jj = (TextView) findViewById(R.id.tv_jianjie);
        tv_jj.setText("　　寻医社是一家互联网+医疗公司。理念是通过远程合作平台在患者基层首诊前及复杂疾病就诊中为其提供北京顶级三级甲等医院的顶级专家咨询服务，平台将采用远程视频预约的模式，为患者决策如何进一步诊疗提供全面最科学的专家意见支持。");
    }
}
