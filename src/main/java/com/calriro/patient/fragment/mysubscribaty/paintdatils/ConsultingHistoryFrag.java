/*
 * Lists the consultation history held by the hosting PaintDatilsAty, or shows the empty-history
 * layout when the activity returns null. The inflated view is cached in a field, so when the pager
 * recreates this page it gets back the same tree and only the data is reloaded. The activity calls
 * resh() after its request succeeds, because this is page 0, and again whenever the page is
 * selected.
 */
package com.calriro.patient.fragment.mysubscribaty.paintdatils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calriro.patient.R;
import com.calriro.patient.adapter.MyConsultingHistoryAdapter;
import com.calriro.patient.fragment.mysubscribaty.PaintDatilsAty;

public class ConsultingHistoryFrag extends Fragment {

    private PaintDatilsAty paintDatilsAty;
    private ListView myConsulhistoryView;
    private MyConsultingHistoryAdapter myConsultingHistoryAdapter;
    private LinearLayout myllnozixunhistorylist;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate and bind only once; later creations reuse the same view and just reload the
        // data.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_my_consilting_history,container,false);
            initView(view);
            initData();
        }else {
            initData();
        }
        return view;
    }
    private View view = null;
    private void initView(View view){
        myConsulhistoryView = (ListView)view.findViewById(R.id.lv_my_zixunhistorylist_fragment);
        myllnozixunhistorylist = (LinearLayout) view.findViewById(R.id.ll_nozixunhistorylist);
        // The cast ties this fragment to PaintDatilsAty; initData calls its getter through this
        // field.
        paintDatilsAty = (PaintDatilsAty) getActivity();
    }

    /**
     * Builds a new adapter from the activity's current list on every call instead of updating the
     * old one, and sets it through runOnUiThread, which runs immediately when already on the main
     * thread.
     */
    private void initData(){
        if(paintDatilsAty.returnconsulhistorylist()!=null){
            myConsultingHistoryAdapter = new MyConsultingHistoryAdapter(paintDatilsAty.returnconsulhistorylist(),getActivity());
            paintDatilsAty.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myConsulhistoryView.setAdapter(myConsultingHistoryAdapter);
                }
            });
            myllnozixunhistorylist.setVisibility(View.GONE);
        }else {
            myllnozixunhistorylist.setVisibility(View.VISIBLE);
        }

    }

    public void resh(){
        initData();
    }

}
