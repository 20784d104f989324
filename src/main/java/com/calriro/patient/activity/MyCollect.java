package com.calriro.patient.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.calriro.patient.R;

/**
 * 我的收藏：收藏的医生即服务器保存的关注列表，所以与我的关注同一界面
 */
public class MyCollect extends MyCareAty {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMYtitle(findViewById(R.id.baseback_title_mycare_frag), "我的收藏");
    }
}
