/*
 * Shows a doctor's schedule slots as grid cells reading "hour:minute", with at most one cell
 * highlighted in red as the chosen slot. Callers swap the slot list through setDatas and mark a
 * selection through changeState, which only records the position for the next redraw.
 */
package com.calriro.patient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calriro.patient.R;
import com.calriro.patient.bean.entity.DoctorTimeEntity;

import java.util.List;

public class DoctorTimeAdapter extends MyBaseAdapter<DoctorTimeEntity.StatusListBean.ScheduleListBean> {
    private List<DoctorTimeEntity.StatusListBean.ScheduleListBean> datas;
    /**
     * -1 matches no position because positions start at 0, so no cell is highlighted until
     * changeState is called.
     */
    private int lastPosition=-1;
    public DoctorTimeAdapter(Context context) {
        super(context);
    }

    public DoctorTimeAdapter(List<DoctorTimeEntity.StatusListBean.ScheduleListBean> datas, Context context) {
        super(datas, context);
        this.datas=datas;

    }

    /**
     * Hands the new list to the base adapter, then empties the previous list when it is a
     * different object, so any caller still holding that old list sees it cleared; the redraw
     * follows.
     */
    public void setDatas(List<DoctorTimeEntity.StatusListBean.ScheduleListBean> datas) {
        this.setData(datas);
        if (this.datas != null && this.datas != datas) this.datas.clear();
        this.datas=datas;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=convertView;

        if (convertView==null)
        {
            view= LayoutInflater.from(getContext())
                    .inflate(R.layout.item_doctor_time_gv,parent,false);
        }
        TextView tv_time = (TextView) view.findViewById(R.id.tv_doctor_time_gv);
        // Each cell is painted every time, red for the chosen position and white otherwise, so a
        // recycled cell never keeps an earlier highlight.
        if (lastPosition==position)
        {
            tv_time.setBackgroundColor(0xffff4444);
        }else {
            tv_time.setBackgroundColor(Color.WHITE);
        }

        if (datas!=null)
        {
            String begin_hour=datas.get(position).getBegin_hour();
            String begin_min=datas.get(position).getBegin_min();
            tv_time.setText(begin_hour+":"+begin_min);
        }
        return view;
    }

    //使用标志位表示改变背景颜色。
    public void changeState(int pos) {
        // Only stores the position; the cells change colour after the caller triggers a redraw
        // such as notifyDataSetChanged.
        lastPosition = pos;
    }

    class MyViewHolder
    {
       TextView tv_time;

        public MyViewHolder(View convertView) {
            tv_time =(TextView) convertView.findViewById(R.id.tv_doctor_time_gv);
        }
    }
}
