/*
 * Shows one row per account record by inflating item_lv_my_count_frag_trading_record2 and copying
 * each item's transaction money, channel, time and type strings into four TextViews. The item list
 * is read from the base adapter once, at construction. getCount and getView both use that field,
 * so the row count and the bound data come from the same list. Rows are recycled through a holder
 * kept in the view's tag, so the four view lookups run only when a row is first inflated.
 */
package com.calriro.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calriro.patient.R;
import com.calriro.patient.bean.entity.MyAccountEntity;

import java.util.List;

/**
 * 实现我的账户充值记录界面充值信息的数据绑定
 */
public class MyCountAdaperCz extends MyBaseAdapter<MyAccountEntity.DatasBean.ListBean> {

    /**
     * Field initializers run after the super constructor returns, so getDatas() already sees the
     * list passed in. The reference is read only this once.
     */
    private List<MyAccountEntity.DatasBean.ListBean> listDatas = getDatas();

    public MyCountAdaperCz(List datas, Context context) {
        super(datas, context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return listDatas != null?listDatas.size():0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View mView;
        MyViewHolder myViewHolder;
        if (convertView == null){
            mView = LayoutInflater.from(getContext()).inflate(R.layout.item_lv_my_count_frag_trading_record2,parent,false);
            myViewHolder = new MyViewHolder();
            myViewHolder.tv_transaction_money = (TextView) mView.findViewById(R.id.tv_je);
            myViewHolder.tv_trading_channels  = (TextView) mView.findViewById(R.id.tv_tradchancle);
            myViewHolder.tv_transaction_time = (TextView) mView.findViewById(R.id.tv_tradetime);
            myViewHolder.tv_transaction_type = (TextView) mView.findViewById(R.id.tv_trademode);
            mView.setTag(myViewHolder);
        }else {
            mView = convertView;
            myViewHolder = (MyViewHolder) mView.getTag();
        }
        if (listDatas != null && position <listDatas.size()){
            myViewHolder.tv_transaction_money.setText(listDatas.get(position).getTransaction_money());
            myViewHolder.tv_trading_channels.setText(listDatas.get(position).getTrading_channels());
            myViewHolder.tv_transaction_time.setText(listDatas.get(position).getTransaction_time());
            myViewHolder.tv_transaction_type.setText(listDatas.get(position).getTransaction_type());
        }
        return mView;
    }
    class MyViewHolder{
        TextView tv_transaction_money;
        TextView tv_trading_channels;
        TextView tv_transaction_time;
        TextView tv_transaction_type;
    }
}
