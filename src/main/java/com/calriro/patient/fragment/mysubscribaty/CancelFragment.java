/*
 * Shows a list of bookings supplied from outside. onCreateView inflates the layout once and sets
 * an adapter built with no list. dataChange then replaces it with an adapter over the given
 * bookings and toggles the no-data layout. Nothing is loaded here, so the content comes only from
 * calls to dataChange made after the view exists.
 */
package com.calriro.patient.fragment.mysubscribaty;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calriro.patient.R;
import com.calriro.patient.adapter.SubscribCancelAdapter;
import com.calriro.patient.bean.entity.EntityMyBooking;

/**
 * My subscribs的fragment
 **/
public class CancelFragment extends Fragment {
    /**
     * Cached root view; later onCreateView calls return it with whatever adapter dataChange last
     * set.
     */
    View view ;
    private ListView listView;
    private SubscribCancelAdapter subscribCancelAdapter;
    private LinearLayout ll_subcancle_nodata;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (view == null){
            view = inflater.inflate(R.layout.fragment_my_subscrib_cancel,container,false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {
        ll_subcancle_nodata = (LinearLayout) view.findViewById(R.id.ll_subcancle_nodata);

        listView = (ListView) view.findViewById(R.id.lv_fragment_my_subscrib_cancel);
        // Adapter with no list, so the list has an adapter before dataChange first runs.
        subscribCancelAdapter = new SubscribCancelAdapter(getContext());
        listView.setAdapter(subscribCancelAdapter);
    }
    /**
     * Replaces the adapter with one over the given bookings. A null entity or list shows the empty
     * hint, which the next bookings hide again; this needs the view built first.
     */
    public void dataChange(EntityMyBooking myBooking){
        // Only a null list is treated as missing; an empty non-null list still hides the no-data
        // layout and shows an empty list.
        if (myBooking!=null&&myBooking.getDatas().getList()!=null){
            subscribCancelAdapter = new SubscribCancelAdapter(myBooking.getDatas().getList(),getContext());
            listView.setAdapter(subscribCancelAdapter);
            ll_subcancle_nodata.setVisibility(View.GONE);
        }else{
            ll_subcancle_nodata.setVisibility(View.VISIBLE);
        }

    }
}
