/*
 * Loads a department list from the network into a grid and opens DoctorListAty with the tapped
 * department's name as the "search" extra. The root view is inflated once and cached. Each
 * onCreateView call fetches again, but only when NetworkUtils reports a connection. The result is
 * kept in datas for the click handler, and initView sets a new adapter over its list.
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
import android.widget.GridView;

import com.calriro.patient.DoctorListAty;
import com.calriro.patient.R;
import com.calriro.patient.adapter.FDByOfficeAdapter;
import com.calriro.patient.bean.entity.EntityFindDoctorByOffice;
import com.calriro.patient.net.MyNetCallback;
import com.calriro.patient.net.NetUtills;
import com.calriro.patient.utils.NetworkUtils;

/**
 * 查找医生fragment，科室
 **/
public class FragmentFDByOffice extends Fragment{
    /**
     * Cached root view, so the grid is looked up and its click listener attached only on the first
     * inflation.
     */
    private View view;
    private GridView gridView;

    private EntityFindDoctorByOffice datas;

    private FDByOfficeAdapter fdByOfficeAdapter;
    private String TAG = "FragmentFDByOffice";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null){
            view = inflater.inflate(R.layout.fragment_fdby_office,container,false);
            gridView = (GridView) view.findViewById(R.id.gv_frag_fdby_office);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(),DoctorListAty.class);
                    // Reads the name at the tapped position from the last stored result, so it
                    // depends on datas having been set by a fetch whose list matches the grid.
                    intent.putExtra("search",datas.getDatas().getList().get(position).getName());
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
        // Without a connection no request is made, and the grid keeps whatever adapter it already
        // had, or none.
        if (NetworkUtils.isNetworkAvaliable(getActivity()))
        NetUtills.getInstance().getEntityFindDoctorByOffice(getActivity(), new MyNetCallback<EntityFindDoctorByOffice>(getActivity(), TAG, new EntityFindDoctorByOffice()) {
            @Override
            public void getEntity(EntityFindDoctorByOffice entityFindDoctorByOffice) {
                datas = entityFindDoctorByOffice;
                initView(entityFindDoctorByOffice);
            }
        });

    }

    private void initView(EntityFindDoctorByOffice entityFindDoctorByOffice) {
        // A null result leaves the grid unchanged. Otherwise a fresh adapter over the new list is
        // created and set in either branch, so the field always refers to the adapter being shown.
        if (entityFindDoctorByOffice !=null){
            if (fdByOfficeAdapter == null){
                fdByOfficeAdapter = new FDByOfficeAdapter(entityFindDoctorByOffice.getDatas().getList(),getActivity());
                gridView.setAdapter(fdByOfficeAdapter);
            }else {
                fdByOfficeAdapter = new FDByOfficeAdapter(entityFindDoctorByOffice.getDatas().getList(),getActivity());
                gridView.setAdapter(fdByOfficeAdapter);
                fdByOfficeAdapter.notifyDataSetChanged();
            }

        }
    }

}
