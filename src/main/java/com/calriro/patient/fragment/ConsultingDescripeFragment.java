/*
 * Shows the consulting room's illness description, which it reads from the host ConsultingRoomAty.
 * The inflated view is cached in a field, so the layout is inflated and wired once, while the text
 * is refreshed on every onCreateView. The host activity must be a ConsultingRoomAty or the cast in
 * initView throws.
 */
package com.calriro.patient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriro.patient.R;
import com.calriro.patient.activity.ConsultingRoomAty;

public class ConsultingDescripeFragment extends Fragment {

    private View view = null;
    private LinearLayout myll_roomseckdescription;
    private TextView tvroomseckdescription;
    private ConsultingRoomAty myconsultingRoomAty;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The cached view survives view recreation, so only the first call inflates and binds;
        // later calls just reload the text.
        if (view == null){
            view = inflater.inflate(R.layout.fragment_consulting_descripe, container, false);
            initView(view);
            initData();
        }else {
            initData();
        }
        return view;
    }

    private void initView(View view) {
        myll_roomseckdescription = (LinearLayout) view.findViewById(R.id.ll_roombingqingmiaoshu);
        tvroomseckdescription = (TextView) view.findViewById(R.id.tv_roomdisease_description);
        // Kept for initData, which asks this activity for the description on every refresh.
        myconsultingRoomAty = (ConsultingRoomAty) getActivity();
    }

    private void initData() {
        // A null and an empty description both fall back to the "无病情描述" placeholder.
        String miaoshu = myconsultingRoomAty.returnbingqingmiaoshu();
        if (miaoshu == null){
            tvroomseckdescription.setText("无病情描述");
        }else{
            if (miaoshu.isEmpty()){
                tvroomseckdescription.setText("无病情描述");
            }else {
                tvroomseckdescription.setText(miaoshu);
            }
        }
    }

}
