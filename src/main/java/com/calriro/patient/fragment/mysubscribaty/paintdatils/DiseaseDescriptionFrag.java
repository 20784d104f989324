/*
 * Shows the disease description text held by PaintDatilsAty, or a fixed fallback label when that
 * text is null or empty. On the first inflation only the views are bound. The text is filled when
 * the activity calls resh() on page selection, or when the pager recreates the view and the cached
 * tree is reused.
 */
package com.calriro.patient.fragment.mysubscribaty.paintdatils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriro.patient.R;
import com.calriro.patient.fragment.mysubscribaty.PaintDatilsAty;

public class DiseaseDescriptionFrag extends Fragment {

    private LinearLayout myll_bingqingmiaoshu;
    private PaintDatilsAty mypaintDatilsAty;
    private TextView tvdisease_description;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other pages, the first pass does not call initData, so the TextView keeps its
        // layout text until a refresh.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_my_disease_description,container,false);
            initView(view);
        }else {
            initData();
        }
        return view;
    }
    private View view = null;
    private void initView(View view){
        myll_bingqingmiaoshu = (LinearLayout) view.findViewById(R.id.ll_bingqingmiaoshu);
        tvdisease_description = (TextView) view.findViewById(R.id.tv_disease_description);
        // The cast requires hosting by PaintDatilsAty, whose getter supplies the text.
        mypaintDatilsAty = (PaintDatilsAty) getActivity();
    }

    /**
     * Null and "" both lead to the fallback label; the activity trims first, so whitespace-only
     * text such as " \n" arrives as "" and also shows the fallback.
     */
    private void initData(){
        String bingqing = mypaintDatilsAty.returnbingqingmiaoshu();
        if(bingqing==null){
            tvdisease_description.setText("无病情描述");
        }
        else {
            if(bingqing.isEmpty())
                tvdisease_description.setText("无病情描述");
            else
                tvdisease_description.setText(bingqing);
        }
    }

    public void resh(){
        initData();
    }
}
