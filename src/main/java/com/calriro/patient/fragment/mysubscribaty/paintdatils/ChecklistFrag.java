/*
 * Shows the check-image list held by the hosting PaintDatilsAty in a ListView, or reveals the
 * no-checklist layout when the activity's list is null. The inflated view is kept in a field, so
 * when the pager rebuilds this page the same tree is returned and only the data is reloaded.
 * resh() lets the activity trigger that reload after its request finishes or when the page is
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
import com.calriro.patient.adapter.MyChecklistAdapter;
import com.calriro.patient.fragment.mysubscribaty.PaintDatilsAty;

public class ChecklistFrag extends Fragment {

    private PaintDatilsAty mypaintDatilsAty;
    private ListView myChecklistView;
    private MyChecklistAdapter myChecklistAdapter;
    private LinearLayout myCheckll;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and binds the views; later calls reuse the cached tree and only
        // run initData again.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_my_checklist,container,false);
            initView(view);
            initData();
        }else{
            initData();
        }
        return view;
    }
    private View view = null;
    private void initView(View view){
        myChecklistView = (ListView)view.findViewById(R.id.lv_my_checklist_fragment);
        myCheckll = (LinearLayout)view.findViewById(R.id.ll_nochecklist);
        // This cast requires the fragment to be hosted by PaintDatilsAty; initData reads the list
        // through this reference.
        mypaintDatilsAty = (PaintDatilsAty) getActivity();
    }

    /**
     * A new adapter is built from the activity's current list on every call, so a refresh after
     * the request shows the images it returned. The adapter is set through runOnUiThread, which
     * runs immediately on the main thread.
     */
    private void initData(){
        if(mypaintDatilsAty.returnchecklist()!=null){

            mypaintDatilsAty.returnchecklist().toString();

            myChecklistAdapter = new MyChecklistAdapter(mypaintDatilsAty.returnchecklist(),getActivity());

            mypaintDatilsAty.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myChecklistView.setAdapter(myChecklistAdapter);
                }
            });
            myCheckll.setVisibility(View.GONE);
        }else {
            myCheckll.setVisibility(View.VISIBLE);
        }

    }

    public void resh(){
        initData();
    }

}
