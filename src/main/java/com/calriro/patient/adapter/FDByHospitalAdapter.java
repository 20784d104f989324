/*
 * Lists hospitals for the find-doctor-by-hospital screen, each row with logo, name, address and a
 * booking status label. Rows reuse cached view lookups through a holder kept in the row's tag.
 * Binding happens only when the list was given to the two-argument constructor.
 */
package com.calriro.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calriro.patient.R;
import com.calriro.patient.bean.entity.EntityFindDoctorByHospital;

import java.util.List;

public class FDByHospitalAdapter extends MyBaseAdapter<EntityFindDoctorByHospital.DatasBean.ListBean> {    private List<EntityFindDoctorByHospital.DatasBean.ListBean> datas;

    public FDByHospitalAdapter(Context context) {
        super(context);
    }

    public FDByHospitalAdapter(List<EntityFindDoctorByHospital.DatasBean.ListBean> datas, Context context) {
        super(datas, context);
        this.datas=datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=convertView;
        // The holder is created once per inflated row and stored as the view's tag, so recycled
        // rows fetch it back instead of repeating the findViewById calls.
        MyViewHolder holder=null;
        if (view==null)
        {
             view= LayoutInflater.from(getContext())
                    .inflate(R.layout.item_fdby_hospital,parent,false);
            holder=new MyViewHolder(view);
            view.setTag(holder);
        }else {
            holder= (MyViewHolder) view.getTag();
        }
        // Unlike the expert grid, the logo address is loaded exactly as stored, and dontAnimate
        // keeps a recycled row from fading in its new image.
        if (datas!=null)
        {
            holder.tv_fdby_hospital_address.setText(datas.get(position).getAddress());
            holder.tv_fdby_hospital_name.setText(datas.get(position).getName());

            // Status 1 shows "可预约" in red; any other value, including 0 or unexpected codes, shows
            // "已约完" in green.
            int status=datas.get(position).getStatus();   //判断是否可预约
            if (status==1)
            {
                holder.tv_fdby_hospital.setText("可预约");
                holder.tv_fdby_hospital.setTextColor(0xffff4444);
            }
            else {
                holder.tv_fdby_hospital.setText("已约完");
                holder.tv_fdby_hospital.setTextColor(0xff68c270);
            }

            //外网获取
            Glide.with(getContext()).load(datas.get(position).getLogo())
                    .error(R.mipmap.laceholder_doctor).dontAnimate().into(holder.iv_fdby_hospital);

        }

        return view;
    }

    /**
     * Caches the row's three text views and the logo image view.
     */
    class MyViewHolder
    {
        TextView tv_fdby_hospital_name;
        TextView tv_fdby_hospital_address;
        TextView tv_fdby_hospital;
        ImageView iv_fdby_hospital;
        public MyViewHolder(View convertView) {
             tv_fdby_hospital_name = (TextView) convertView.findViewById(R.id.tv_fdby_hospital_name);
             tv_fdby_hospital_address = (TextView) convertView.findViewById(R.id.tv_fdby_hospital_address);
             tv_fdby_hospital = (TextView) convertView.findViewById(R.id.tv_fdby_hospital);
             iv_fdby_hospital = (ImageView) convertView.findViewById(R.id.iv_fdby_hospital);
        }
    }
}
