/*
 * Lists completed bookings with doctor and patient names, hospital, time and avatar. The first
 * button only shows a toast carrying the row position. The second opens the doctor's page, and
 * tapping the row opens the booking details. The list is read but never modified here.
 */
package com.calriro.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.calriro.patient.R;
import com.calriro.patient.activity.DoctorAty;
import com.calriro.patient.bean.entity.EntityMyBooking;
import com.calriro.patient.fragment.mysubscribaty.PaintDatilsAty;
import com.calriro.patient.utils.MyToast;

import java.util.List;

/**
 * 我的预约已完成
 */

public class SubscribEndAdapter extends MyBaseAdapter<EntityMyBooking.DatasBean.ListBean> {
    /**
     * Stays null with the Context-only constructor, so getCount returns 0.
     */
    List<EntityMyBooking.DatasBean.ListBean> datas;
    /**
     * The raw List is stored as a list of ListBean unchecked; an element of any other type would
     * fail with ClassCastException when a row reads it.
     */
    public SubscribEndAdapter(List datas, Context context) {
        super(datas, context);
        this.datas = datas;
    }

    public SubscribEndAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        MyViewHolder myViewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_fragment_my_subscrib_end, parent, false);
            myViewHolder = new MyViewHolder(view);
            view.setTag(myViewHolder);
        } else {
            view = convertView;
            myViewHolder = (MyViewHolder) view.getTag();
        }
        // Listeners are re-attached on each bind so recycled rows use the current position.
        view.findViewById(R.id.bt1_fragment_my_subscrib_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast text is 去评价 followed by the index, so row 2 shows 去评价2.
                MyToast.shortShow(getContext(), "去评价"+position);
            }
        });
        view.findViewById(R.id.bt2_fragment_my_subscrib_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DoctorAty.class);
                intent.putExtra("id", datas.get(position).getDoctor_id().trim());
                getContext().startActivity(intent);
            }
        });
        view.findViewById(R.id.ll_subscribe_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), PaintDatilsAty.class).putExtra("id", datas.get(position).getId()));
            }
        });
        // Only null is checked; positions stay in range because getCount reads this same list. The
        // time is shown without the 诊疗时间 prefix used in the other lists.
        if (datas!=null){
            myViewHolder.tv_name_doctor.setText("医生:" + datas.get(position).getDoctor().getMember_name() + "  患者:" + datas.get(position).getPatient().getInvalid_name());
            myViewHolder.tv_hospital.setText(datas.get(position).getDoctor().getHospital());
            myViewHolder.tv_time.setText(datas.get(position).getOrder_time());
            Glide.with(getContext())
                    .load(datas.get(position).getDoctor().getMember_headimg())
                    .error(R.mipmap.laceholder_doctor)
                    .dontAnimate()
                    .into(myViewHolder.iv_mybooking);
        }
        return view;
    }
}
