/*
 * Shows the system-messages screen with its title; onClick switches on the view id but has no
 * cases, so clicks routed to it do nothing.
 */
package com.calriro.patient.activity;

import android.os.Bundle;
import android.view.View;

import com.calriro.patient.R;

/**
 * 通告界面
 *
 */

public class MyAnnounceAty extends BaseAty implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce);
        View view= findViewById(R.id.ll_activity_my_announce_aty);
        View fram=findViewById(R.id.frag_my_announce);
        setMYtitle(view,"系统消息");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

}
