/*
 * Shows each entry of the by-time result as one grid cell holding its id text.
 */
package com.calriro.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calriro.patient.R;
import com.calriro.patient.bean.entity.EntityFindDoctorByTime;

import java.util.List;

/**
 * 按时间找医生：每行一个出诊日期，id即日期
 */
public class FDByTimeAdapter extends MyBaseAdapter<EntityFindDoctorByTime.DatasBean.ListBean> {

    public FDByTimeAdapter(List<EntityFindDoctorByTime.DatasBean.ListBean> datas, Context context) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled cell is reused as it is and only its text is replaced; a new cell is inflated
        // only when none is offered.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_doctor_time_gv, parent, false);
        }
        TextView tv_doctor_time_gv = (TextView) view.findViewById(R.id.tv_doctor_time_gv);
        tv_doctor_time_gv.setText(getItem(position).getId());
        return view;
    }
}
