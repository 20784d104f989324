/*
 * Shows the doctor-sub layout with the doctor-info caption in its title bar; the id-based load and
 * the network check do nothing yet.
 */
package com.calriro.patient.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import com.calriro.patient.R;
import com.calriro.patient.utils.NetworkUtils;

public class DoctorSubAty extends BaseAty {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_sub_aty);
        View view = findViewById(R.id.title_doctorsub);
        setMYtitle(view,"医生信息");
        net("64");

        if (NetworkUtils.isNetworkAvaliable(this)){

        }
    }

    private void net(String id){
    }
}
