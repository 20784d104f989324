/*
 * Inflates the consultation history layout and always reveals its empty-record section; it loads
 * no data and keeps no state.
 */
package com.calriro.patient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calriro.patient.R;

/**
 * 医疗室的咨询记录页。医疗室的订单数据里没有咨询记录，所以显示无记录的布局。
 */
public class ConsultingHostoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my_consilting_history, container, false);
        view.findViewById(R.id.ll_nozixunhistorylist).setVisibility(View.VISIBLE);
        return view;
    }
}
