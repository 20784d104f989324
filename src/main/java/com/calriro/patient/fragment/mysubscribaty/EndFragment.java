/*
 * Shows a list of bookings passed in from outside. The layout is inflated once with an adapter
 * that has no list. dataChange swaps in an adapter over the supplied bookings and toggles the
 * no-data layout. Nothing is loaded here, so the content depends on dataChange being called after
 * onCreateView.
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
import com.calriro.patient.adapter.SubscribEndAdapter;
import com.calriro.patient.bean.entity.EntityMyBooking;

/**
 * My subscribs的fragment
 **/
public class EndFragment extends Fragment {
   /**
    * Cached root view, so re-creation returns the same list and its current adapter instead of
    * inflating again.
    */
   View view ;
    private ListView listView;
    private SubscribEndAdapter subscribENDAdapter;

    private LinearLayout ll_subend_nodata;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (view == null){
            view = inflater.inflate(R.layout.fragment_my_subscrib_end,container,false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {
        ll_subend_nodata = (LinearLayout) view.findViewById(R.id.ll_subend_nodata);
        listView = (ListView) view.findViewById(R.id.lv_fragment_my_subscrib_end);
        subscribENDAdapter = new SubscribEndAdapter(getContext());
        // Adapter built with no list, so the list has one until dataChange supplies bookings.
        listView.setAdapter(subscribENDAdapter);
    }
    /**
     * Swaps in an adapter over the new bookings, hiding the empty hint; null data shows it. The
     * view must exist first.
     */
    public void dataChange(EntityMyBooking myBooking){
        // A non-null empty list still counts as data here, so the no-data layout is hidden and the
        // list shows no rows.
        if (myBooking!=null&&myBooking.getDatas().getList()!=null){
            subscribENDAdapter = new SubscribEndAdapter(myBooking.getDatas().getList(),getContext());
            listView.setAdapter(subscribENDAdapter);
            ll_subend_nodata.setVisibility(View.GONE);
        }else{
            ll_subend_nodata.setVisibility(View.VISIBLE);
        }

    }
}
