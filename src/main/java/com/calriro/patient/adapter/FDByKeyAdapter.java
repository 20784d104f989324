/*
 * Shows doctor search results, each row with avatar, name and title, hospital, office, speciality,
 * consultation count and booking status. The consultation count is built as a styled string in
 * which only the number is coloured. Row count and binding both depend on the list given to the
 * two-argument constructor, and rows reuse views through a holder in the view's tag.
 */
package com.calriro.patient.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calriro.patient.R;
import com.calriro.patient.bean.entity.EntityFindDoctorBySearch;

import java.util.List;

public class FDByKeyAdapter extends MyBaseAdapter<EntityFindDoctorBySearch.DatasBean.ListBean> {
    private List<EntityFindDoctorBySearch.DatasBean.ListBean> datas;
    private Context context;

    public FDByKeyAdapter(Context context) {
        super(context);
        this.context=context;
    }

    public FDByKeyAdapter(List<EntityFindDoctorBySearch.DatasBean.ListBean> datas, Context context) {
        super(datas, context);
        this.datas=datas;
        this.context=context;
    }

    @Override
    public int getCount() {
        // The count comes from this adapter's own list and is 0 when it is null, so an adapter
        // built from the context alone shows no rows.
        return datas!=null?datas.size():0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=convertView;
        MyViewHolder holder=null;
        if (view==null)
        {
            view= LayoutInflater.from(getContext())
                    .inflate(R.layout.item_doctor_list,parent,false);
            holder=new MyViewHolder(view);
            view.setTag(holder);
        }else {
            holder= (MyViewHolder) view.getTag();
        }

        if (datas!=null)
        {
            holder.tv_fdby_search_office.setText("科室："+datas.get(position).getOffice());
            holder.tv_fdby_search_hospital.setText(datas.get(position).getHospital());
            // Name and title are joined as "name[title]".
            holder.tv_fdby_search_name.setText(datas.get(position).getMember_name()+"["+datas.get(position).getTitle_name()+"]");
            holder.tv_fdby_search_dobest.setText("擅长："+datas.get(position).getGood());

            // The count is embedded in fixed text, e.g. person_num "12" gives "咨询：12 人".
            String searchnum="咨询："+datas.get(position).getPerson_num()+" 人";

            //改变人数的字体颜色
            int bstart = searchnum.indexOf(datas.get(position).getPerson_num());
            // indexOf finds the first match; the prefix holds no digits, so for "12" the number
            // starts at index 3 and bend is 3 + 2 = 5.
            int bend = bstart + datas.get(position).getPerson_num().length();

            SpannableStringBuilder style = new SpannableStringBuilder(searchnum);
            // The colour span covers characters 3 to 5 only; the exclusive flags keep text
            // inserted at either edge from taking the colour.
            style.setSpan(new ForegroundColorSpan(0xff53c8c0), bstart, bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.tv_fdby_search_searchnum.setText(style);
            // Status 1 shows "可预约" in red; every other value shows "已约完" in green.
            int status=datas.get(position).getStatus();

            //判断是否可预约
            if (status==1)
            {
                holder.tv_fdby_search_subsibstste.setText("可预约");
                holder.tv_fdby_search_subsibstste.setTextColor(0xffff4444);
            }
            else {
                holder.tv_fdby_search_subsibstste.setText("已约完");
                holder.tv_fdby_search_subsibstste.setTextColor(0xff68c270);
            }
            // The avatar address is loaded exactly as stored, with the doctor placeholder on
            // failure and no fade on recycled rows.
            Glide.with(getContext()).load(datas.get(position).getMember_headimg())
                    .error(R.mipmap.laceholder_doctor).dontAnimate().into(holder.iv_fdby_search);


        }
        return view;
    }



    class MyViewHolder
    {
        TextView tv_fdby_search_name;
        TextView tv_fdby_search_hospital;
        TextView tv_fdby_search_office;
        TextView tv_fdby_search_dobest;
        TextView tv_fdby_search_searchnum;
        TextView tv_fdby_search_subsibstste;
        ImageView iv_fdby_search;
        public MyViewHolder(View convertView) {
            tv_fdby_search_name = (TextView) convertView.findViewById(R.id.tv_fdby_search_name);
            tv_fdby_search_hospital = (TextView) convertView.findViewById(R.id.tv_fdby_search_hospital);
            tv_fdby_search_office = (TextView) convertView.findViewById(R.id.tv_fdby_search_office);
            tv_fdby_search_dobest = (TextView) convertView.findViewById(R.id.tv_fdby_search_dobest);
            tv_fdby_search_searchnum = (TextView) convertView.findViewById(R.id.tv_fdby_search_searchnum);
            tv_fdby_search_subsibstste = (TextView) convertView.findViewById(R.id.tv_fdby_search_subsibstste);
            iv_fdby_search = (ImageView) convertView.findViewById(R.id.iv_fdby_search);
        }
    }
}
