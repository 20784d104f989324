/*
 * Binds red packet items to rows of item_redpak_aty: name, expiry time with a "失效时间:" prefix,
 * remark, and total money with a "¥" prefix, coloured by the item's is_use value. The list is kept
 * in this class's own field, filled only by the two-argument constructor, and getView reads it by
 * position without a bounds check. Each row's four TextViews are found once by the holder's
 * constructor and reused through the view tag.
 */
package com.calriro.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calriro.patient.R;
import com.calriro.patient.bean.entity.EntityMyRedPak;

import java.util.List;

/**
 * 我的红包数据绑定与界面处理
 */
public class MyRedPakAdapter extends MyBaseAdapter<EntityMyRedPak.DatasBean.ListBean> {
    /**
     * Stays null when the context-only constructor is used. In that case getView binds no text and
     * rows show the layout's defaults.
     */
    private List<EntityMyRedPak.DatasBean.ListBean> datas;

    public MyRedPakAdapter(Context context) {
        super(context);
    }

    public MyRedPakAdapter(List<EntityMyRedPak.DatasBean.ListBean> datas, Context context) {
        super(datas, context);
        this.datas = datas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder;
        View v;
        if (convertView == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.item_redpak_aty, parent, false);
            myViewHolder = new MyViewHolder(v);
            v.setTag(myViewHolder);
        } else {
            v = convertView;
            myViewHolder = (MyViewHolder) v.getTag();
        }
        if (datas!=null) {
            myViewHolder.tv_type_redpak.setText(datas.get(position).getCoupon_name());
            myViewHolder.tv_outtime_redpak.setText("失效时间:"+datas.get(position).getExpire_time());
            myViewHolder.tv_remark_redpak.setText(datas.get(position).getRemark());
            myViewHolder.tv_price_redpak.setText("¥"+datas.get(position).getTotal_money());
            // is_use 为 1 或 2 时价格显示灰色，为 0 时显示红色
            if (datas.get(position).getIs_use().equals("1") || datas.get(position).getIs_use().equals("2")){
                // Colour is set only for the listed values. Any other is_use leaves the TextView's
                // current colour, which on a recycled row is whatever an earlier item set.
                myViewHolder.tv_price_redpak.setTextColor(0xffa2a2a2);
            }else if (datas.get(position).getIs_use().equals("0")){
                myViewHolder.tv_price_redpak.setTextColor(0xffff4444);
            }
    }
        return v;
    }

    /**
     * UI与数据优化
     *
     */
    class MyViewHolder {
        TextView tv_type_redpak; // 类型
        TextView tv_outtime_redpak; //失效时间
        TextView tv_remark_redpak; //备注
        TextView tv_price_redpak; //价格
        public MyViewHolder(View convertView) {
            tv_type_redpak = (TextView) convertView.findViewById(R.id.tv_type_redpak);
            tv_outtime_redpak = (TextView) convertView.findViewById(R.id.tv_outtime_redpak);
            tv_remark_redpak = (TextView) convertView.findViewById(R.id.tv_remark_redpak);
            tv_price_redpak = (TextView) convertView.findViewById(R.id.tv_price_redpak);
        }
    }
}
