package com.calriro.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calriro.patient.R;
import com.calriro.patient.bean.entity.EntityFindDoctorByOffice;

import java.util.List;

public class FDByOfficeAdapter extends MyBaseAdapter<EntityFindDoctorByOffice.DatasBean.ListBean> {
    /**
     * Filled only by the two-argument constructor; when it is null the rows keep whatever the
     * layout or a recycled view shows.
     */
    private List<EntityFindDoctorByOffice.DatasBean.ListBean> datas;
    /**
     *一组科室预先设定的图片
     */
    private static final int[] officeIcons={
            R.mipmap.icon_office_xinzangnei,R.mipmap.icon_office_erke,R.mipmap.icon_office_kouqiang,
            R.mipmap.icon_office_zhengxingwai,R.mipmap.icon_office_shenjingwai, R.mipmap.icon_office_shenjingnei,
            R.mipmap.icon_office_fengshimianyi,R.mipmap.icon_office_xiaohua,R.mipmap.icon_office_shennei,
            R.mipmap.icon_office_huxinei,R.mipmap.icon_office_erbihou,R.mipmap.icon_office_shengzhiyixue,
            R.mipmap.icon_office_chanke,R.mipmap.icon_office_fuke,R.mipmap.icon_office_jieruxueguanwai,
            R.mipmap.icon_office_xinqiangwai,R.mipmap.icon_office_xiongwai,R.mipmap.icon_office_miniaowai,
            R.mipmap.icon_office_guke,R.mipmap.icon_office_putongwai,R.mipmap.icon_office_pifu,
            R.mipmap.icon_office_ganranjibing,R.mipmap.icon_office_laoniannei,R.mipmap.icon_office_xueyenei,
            R.mipmap.icon_office_neifenmi,R.mipmap.icon_office_xinxueguannei,R.mipmap.icon_office_yanke

    };

    public FDByOfficeAdapter(Context context) {
        super(context);
    }

    public FDByOfficeAdapter(List<EntityFindDoctorByOffice.DatasBean.ListBean> datas, Context context) {
        super(datas, context);
        this.datas=datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=convertView;
        MyViewHolder holder=null;
        if (view==null)
        {
            view= LayoutInflater.from(getContext())
                    .inflate(R.layout.item_fdby_office,parent,false);
            holder=new MyViewHolder(view);
            view.setTag(holder);
        }else {
            holder= (MyViewHolder) view.getTag();
        }

        // Icons are not tied to the office: they are picked by row position modulo the 27 preset
        // resources, e.g. position 28 gives 28 % 27 = 1, the second icon, and each is loaded at 60
        // by 60.
        if (datas!=null)
        {
            //布置图片  （技术有限）
            Glide.with(getContext()).load(Integer.valueOf(officeIcons[position % officeIcons.length]))
                    .error(R.mipmap.laceholder_doctor).dontAnimate().override(60,60).into(holder.iv_fdby_office);

            // Office name, then status 1 as "可预约" in red and any other value as "已约完" in green.
            holder.tv1_fdby_office.setText(datas.get(position).getName());
            //判断是否可预约预约
            int status=datas.get(position).getStatus();

            if (1==status)
            {
                holder.tv2_fdby_office.setText("可预约");
                holder.tv2_fdby_office.setTextColor(0xffff4444);
            }else
            {
                holder.tv2_fdby_office.setText("已约完");
                holder.tv2_fdby_office.setTextColor(0xff68c270);
            }
        }

        return view;

    }


    /**
     * Holds the office name, status label and icon, looked up once per inflated row.
     */
    class MyViewHolder
    {
        TextView tv1_fdby_office;
        TextView tv2_fdby_office;
        ImageView iv_fdby_office;

        public MyViewHolder(View convertView) {
            tv1_fdby_office = (TextView) convertView.findViewById(R.id.tv1_fdby_office);
            tv2_fdby_office = (TextView) convertView.findViewById(R.id.tv2_fdby_office);
            iv_fdby_office = (ImageView) convertView.findViewById(R.id.iv_fdby_office);
        }
    }
}
