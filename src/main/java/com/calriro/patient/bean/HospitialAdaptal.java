/*
 * Renders hospital rows with a name, an address and a logo loaded by Glide, and opens the hospital
 * detail screen when a row is tapped. The list is the one passed in, which MyBaseAdapter holds as
 * it is.
 */
package com.calriro.patient.bean;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calriro.patient.R;
import com.calriro.patient.activity.HospitalItemActivity;
import com.calriro.patient.adapter.MyBaseAdapter;
import com.calriro.patient.bean.entity.EntityHomeHospitila;

import java.util.List;

/**
 * 首页医院列表，点击进入医院详情
 */
public class HospitialAdaptal extends MyBaseAdapter<EntityHomeHospitila.DatasBean.ListBean> {

    /**
     * Takes the context first, the reverse of the base constructor's order.
     */
    public HospitialAdaptal(Context context, List<EntityHomeHospitila.DatasBean.ListBean> datas) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_fdby_hospital, parent, false);
        }
        TextView tv_name = (TextView) view.findViewById(R.id.tv_fdby_hospital_name);
        TextView tv_address = (TextView) view.findViewById(R.id.tv_fdby_hospital_address);
        ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_fdby_hospital);
        tv_name.setText(getItem(position).getName());
        tv_address.setText(getItem(position).getAddress());
        Glide.with(getContext()).load(getItem(position).getLogo())
                .error(R.mipmap.laceholder_doctor).dontAnimate().into(iv_logo);
        // A new listener is set on every bind, replacing the one a recycled row carried.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, so the started screen receives nothing about the
                // tapped row.
                getContext().startActivity(new Intent(getContext(), HospitalItemActivity.class));
            }
        });
        return view;
    }
}
