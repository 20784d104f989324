/*
 * Shows the patient's medical and allergy history read from the host ConsultingRoomAty. It follows
 * the same caching pattern as the other consulting tabs: inflate and bind once, then reload the
 * text on every onCreateView. The host must be a ConsultingRoomAty for the cast in initView to
 * succeed.
 */
package com.calriro.patient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calriro.patient.R;
import com.calriro.patient.activity.ConsultingRoomAty;

public class ConsultingMHFragment extends Fragment {

    private View view = null;
    private TextView tvseckhistory;
    private ConsultingRoomAty myconsultingRoomAty;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Later calls reuse the cached view and only rerun initData.
        if (view == null){
            view = inflater.inflate(R.layout.fragment_consulting_mhf, container, false);
            initView(view);
            initData();
        }else {
            initData();
        }
        return view;
    }

    private void initView(View view) {
        tvseckhistory = (TextView) view.findViewById(R.id.tv_room_disease_bingshiandguominshi);
        myconsultingRoomAty = (ConsultingRoomAty) getActivity();
    }

    private void initData() {
        // A null or empty history shows "无病史"; any other text is shown unchanged.
        String seckhistory = myconsultingRoomAty.returnhistory();
        if (seckhistory == null){
            tvseckhistory.setText("无病史");
        }else{
            if (seckhistory.isEmpty()){
                tvseckhistory.setText("无病史");
            }else {
                tvseckhistory.setText(seckhistory);
            }
        }
    }
}
