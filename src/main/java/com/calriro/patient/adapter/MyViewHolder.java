/*
 * Caches a booking row's doctor, hospital and time TextViews and its ImageView, found once from
 * the row view given to the constructor. It is package-private, so only classes in this package
 * can use it.
 */
package com.calriro.patient.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriro.patient.R;

class MyViewHolder {
    TextView tv_name_paint;
    TextView tv_name_doctor;
    TextView tv_hospital;
    TextView tv_time;
    ImageView iv_mybooking;

    public MyViewHolder(View convertView) {
        tv_name_doctor = (TextView) convertView.findViewById(R.id.tv_mybooking_end_doctor);
        tv_hospital = (TextView) convertView.findViewById(R.id.tv_mybooking_end_houspital);
        tv_time = (TextView) convertView.findViewById(R.id.tv_mybooking_end_time);
        iv_mybooking = (ImageView) convertView.findViewById(R.id.iv_mybooking_end);
    }
}
