/*
 * Loads a time-based list from the network and opens DoctorListAty for a tapped row, passing that
 * entry's id, not its name, under the "search" extra. The root view is inflated once and cached.
 * Each onCreateView call fetches again if NetworkUtils reports a connection. The result is stored
 * in datas for the click handler, and initView puts a new adapter over its list.
 */
package com.calriro.patient.fragment.finddoctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calriro.patient.DoctorListAty;
import com.calriro.patient.R;
import com.calriro.patient.adapter.FDByTimeAdapter;
import com.calriro.patient.bean.entity.EntityFindDoctorByTime;
import com.calriro.patient.net.MyNetCallback;
import com.calriro.patient.net.NetUtills;
import com.calriro.patient.utils.NetworkUtils;

/**
 * 查找医生，依靠时间
 **/

public class FragmentFDByTime extends Fragment {

    /**
     * Cached root view, so the list and its click listener are set up only on the first inflation.
     */
    private View view;
    private  EntityFindDoctorByTime datas;

    private ListView listView;
    private FDByTimeAdapter fdByTimeAdapter;
    private String TAG = "FragmentFDByTime";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null){
            view = inflater.inflate(R.layout.fragment_fdby_time,container,false);
            listView = (ListView) view.findViewById(R.id.lv_fragment_fdby_time);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(),DoctorListAty.class);
                    // Fills "search" with getId(), where the hospital and department lists put a
                    // name, so DoctorListAty receives an id from this screen.
                    intent.putExtra("search",datas.getDatas().getList().get(position).getId());
                    getActivity().startActivity(intent);
                }
            });
            net();

        }else {
            net();

        }
        return view;
    }

    private void net() {
        // With no connection the fetch is skipped and the list keeps its current adapter, or none.
        if (NetworkUtils.isNetworkAvaliable(getActivity())){
            NetUtills.getInstance().getEntityFindDoctorByTime(getActivity(), new MyNetCallback<EntityFindDoctorByTime>(getActivity(), TAG, new EntityFindDoctorByTime
                    ()) {
                @Override
                public void getEntity(EntityFindDoctorByTime entity) {
                    datas = entity;
                    initView(entity);
                }
            });
        }

    }

    private void initView(EntityFindDoctorByTime entity) {
        // A null result is ignored. Otherwise a new adapter over the new list replaces the old one
        // in both branches.
        if (entity !=null){
            if (fdByTimeAdapter == null){
                fdByTimeAdapter = new FDByTimeAdapter(entity.getDatas().getList(),getActivity());
                listView.setAdapter(fdByTimeAdapter);
            }else {
                fdByTimeAdapter = new FDByTimeAdapter(entity.getDatas().getList(),getActivity());
                listView.setAdapter(fdByTimeAdapter);
                fdByTimeAdapter.notifyDataSetChanged();
            }

        }
    }
}
