/*
 * Shows the chat messages of a consultation record, one text line per message. Messages reach
 * getView only through the list given to the list constructor.
 */
package com.calriro.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calriro.patient.R;
import com.calriro.patient.bean.entity.MyOrderinvdetailBean;

import java.util.List;

public class MyConsultingHistoryAdapter extends MyBaseAdapter<MyOrderinvdetailBean.DatasBean.ChatInfoBean> {
    private List<MyOrderinvdetailBean.DatasBean.ChatInfoBean> listdatas;

    public MyConsultingHistoryAdapter(List datas, Context context) {
        super(datas, context);
        // Takes the list back from the base adapter; the context-only constructor leaves it null
        // and no row is bound.
        listdatas=getDatas();
    }

    public MyConsultingHistoryAdapter(Context context) {
        super(context);


    }

    /**
     * Only delegates to the base adapter's context.
     */
    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=convertView;
        MyViewHolder myViewHolder=null;
        if (view==null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_consultinghistory, parent, false);
            myViewHolder=new MyViewHolder();
            myViewHolder.tvliaotian=(TextView)view.findViewById(R.id.tv_liaotian);

            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }
        // Rows past the list end or with a null list keep their previous text.
        if (listdatas!=null&&position<listdatas.size()){


            myViewHolder.tvliaotian.setText(listdatas.get(position).getMsg());



        }
        return view;
    }


    class MyViewHolder{
        TextView tvliaotian;
    }
}
