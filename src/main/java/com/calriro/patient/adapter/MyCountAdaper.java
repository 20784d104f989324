/*
 * Inflates placeholder rows for the account screens, choosing the layout by type: 1 for trading
 * records, 2 for promotion records, 3 for withdrawals. No data is bound, so each row shows only
 * its layout's contents.
 */
package com.calriro.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calriro.patient.R;

public class MyCountAdaper extends MyBaseAdapter {
    private int type;
    public MyCountAdaper(Context context,int type) {
        super(context);
        this.type=type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View view=null;
        if (convertView==null)
        {

            // The type fixed at construction picks the layout only when a new row is inflated; a
            // recycled convertView is returned unchanged.
            switch (type) {
                case 1:
                    view= LayoutInflater.from(getContext())
                            .inflate(R.layout.item_lv_my_count_frag_trading_record,parent,false);
                    break;
                case 2:
                    view= LayoutInflater.from(getContext()).inflate(R.layout.item_my_popularize_record,parent,false);
                    break;
                case 3:
                    view=LayoutInflater.from(getContext()).inflate(R.layout.item_my_popularize_kiting,parent,false);
                    break;

            }

        }else {
                view=convertView;
        }

        return view;
    }
}
