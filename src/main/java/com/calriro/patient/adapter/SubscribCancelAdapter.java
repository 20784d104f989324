/*
 * Lists cancelled bookings, each row showing doctor and patient names, hospital, treatment time
 * and the doctor's avatar. A button opens the doctor's page and a tap on the row opens the booking
 * details. The list is only read, never changed, so rows stay until the caller supplies a new
 * list.
 */
package com.calriro.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calriro.patient.R;
import com.calriro.patient.activity.DoctorAty;
import com.calriro.patient.bean.entity.EntityMyBooking;
import com.calriro.patient.fragment.mysubscribaty.PaintDatilsAty;

import java.util.List;

public class SubscribCancelAdapter extends MyBaseAdapter<EntityMyBooking.DatasBean.ListBean> {
    /**
     * Stays null with the Context-only constructor, which makes getCount return 0.
     */
    List<EntityMyBooking.DatasBean.ListBean> datas;
    private Context context;

    public SubscribCancelAdapter(Context context) {
        super(context);
    }

    public SubscribCancelAdapter(List<EntityMyBooking.DatasBean.ListBean> datas, Context context) {
        super(datas, context);
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        MyViewHolder myViewHolder;
        // A view is inflated only when none is recycled, and the holder is kept in the tag to
        // avoid repeated lookups.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_fragment_my_subscrib_cancel, parent, false);
            myViewHolder = new MyViewHolder(view);
            view.setTag(myViewHolder);
        } else {
            view = convertView;
            myViewHolder = (MyViewHolder) view.getTag();
        }
        // Set before the text is bound, the listener reads datas at click time using the captured
        // position and trims the doctor id, which must be non-null.
        view.findViewById(R.id.bt_fragment_my_subscrib_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DoctorAty.class);
                intent.putExtra("id", datas.get(position).getDoctor_id().trim());
                getContext().startActivity(intent);
            }
        });
        //点击item进入详情页
        view.findViewById(R.id.ll_subscribe_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PaintDatilsAty.class);
                intent.putExtra("id", datas.get(position).getId());
                getContext().startActivity(intent);
            }
        });
        // Besides the null check, the position is bounds-checked. Unlike the rows in the full
        // list, the hospital is shown without a prefix.
        if (datas!=null&&position<datas.size()) {
            myViewHolder.tv_name_doctor.setText("医生:" + datas.get(position).getDoctor().getMember_name() + "  患者:" + datas.get(position).getPatient().getInvalid_name());
            myViewHolder.tv_hospital.setText(datas.get(position).getDoctor().getHospital());
            myViewHolder.tv_time.setText("诊疗时间:" + datas.get(position).getOrder_time());
            Glide.with(getContext())
                    .load(datas.get(position).getDoctor().getMember_headimg())
                    .error(R.mipmap.laceholder_doctor)
                    .dontAnimate()
                    .into(myViewHolder.iv_mybooking);
        }
        return view;
    }

    class MyViewHolder {
        TextView tv_name_paint;
        TextView tv_name_doctor;
        TextView tv_hospital;
        TextView tv_time;
        ImageView iv_mybooking;

        public MyViewHolder(View convertView) {
            // Only these four views are looked up; tv_name_paint is not assigned here.
            tv_name_doctor =  convertView.findViewById(R.id.tv_mybook_doctor_cancel);
            tv_hospital =  convertView.findViewById(R.id.tv_mybooking_hospital_cacel);
            tv_time = convertView.findViewById(R.id.tv_mybooking_time_cancel);
            iv_mybooking=convertView.findViewById(R.id.iv_mybooking_cancel);
        }
    }
}
