/*
 * Shows the user's bookings in a list that is filled from outside. onCreateView inflates the
 * layout once and sets an adapter built with no list; dataChange later swaps in an adapter over
 * the given bookings and shows or hides the no-data layout. The fragment loads nothing itself, so
 * what it shows depends on a caller invoking dataChange after the view exists.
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
import com.calriro.patient.adapter.SubscribAllAdapter;
import com.calriro.patient.bean.entity.EntityMyBooking;

/**
 * My subscribs的fragment
 **/
public class AllFragment extends Fragment {

    private EntityMyBooking myBooking;
    /**
     * Cached root view; returning it on later onCreateView calls keeps the adapter that dataChange
     * last set.
     */
    View view = null;
    private ListView listView;
    private SubscribAllAdapter subscribALLAdapter;
    private LinearLayout ll_suball_nodata;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and initialises; a re-created view hierarchy reuses this
        // instance unchanged.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_my_subscrib_all,container,false);
            initView(view);
        }
        return view;
    }

    private void initView(View view) {
        ll_suball_nodata = (LinearLayout) view.findViewById(R.id.ll_suball_nodata);

        listView = (ListView) view.findViewById(R.id.lv_fragment_my_subscrib_all);
        // Gives the list an adapter built with no list, so it has one before any bookings are
        // supplied.
        subscribALLAdapter = new SubscribAllAdapter(getContext());
        listView.setAdapter(subscribALLAdapter);

    }
    /**
     * Called from outside with new bookings; the list must be built first, so calling before
     * onCreateView fails. The empty hint shows for missing data and is hidden again when data
     * arrives.
     */
    public void dataChange(EntityMyBooking myBooking){
        // Only a null list counts as missing, so a non-null but empty list still takes this branch
        // and hides the no-data layout.
        if (myBooking!=null&&myBooking.getDatas().getList()!=null){
            subscribALLAdapter = new SubscribAllAdapter(myBooking.getDatas().getList(),getContext());
            listView.setAdapter(subscribALLAdapter);
            ll_suball_nodata.setVisibility(View.GONE);
        }else{
            ll_suball_nodata.setVisibility(View.VISIBLE);
        }


    }
}
