/*
 * Shows the medical and allergy history text held by PaintDatilsAty, or a fixed fallback label
 * when that text is null or empty. The inflated view is cached in a field, so a rebuilt page
 * reuses it and only reloads the text. resh() lets the activity repeat the load when this page is
 * selected.
 */
package com.calriro.patient.fragment.mysubscribaty.paintdatils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calriro.patient.R;
import com.calriro.patient.fragment.mysubscribaty.PaintDatilsAty;

public class MedicalHistoryFrag extends Fragment {

    private TextView tvdisease_bingshiandguominshi;
    private PaintDatilsAty mypaintDatilsAty;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate once; every creation, first or repeated, ends by reading the current text.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_my_medical_history,container,false);
            initView(view);
            initData();
        }else{
            initData();
        }
        return view;
    }
    private View view = null;
    private void initView(View view){
        tvdisease_bingshiandguominshi = (TextView) view.findViewById(R.id.tv_disease_bingshiandguominshi);
        // The cast requires hosting by PaintDatilsAty, whose getter is read in initData.
        mypaintDatilsAty = (PaintDatilsAty)getActivity();
    }
    /**
     * A null or empty value shows the same fallback label. The activity trims non-null text, so "
     * " arrives here as "" and takes the fallback branch.
     */
    private void initData(){
        String bingshi =  mypaintDatilsAty.returnbingqingandguominshi();
        if(bingshi==null){
            tvdisease_bingshiandguominshi.setText("无病史和过敏史");
        }else {
            if(bingshi.isEmpty())
                tvdisease_bingshiandguominshi.setText("无病史和过敏史");
            else
                tvdisease_bingshiandguominshi.setText(bingshi);
        }
    }

    public void resh(){
        initData();
    }
}
