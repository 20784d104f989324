/*
 * Loads a hospital list from the network and opens DoctorListAty when a row is tapped, passing
 * that hospital's name under the "search" extra. The root view is inflated and wired only once and
 * then kept in a field, so later onCreateView calls reuse it and just fetch again. Each fetch
 * result is stored in datas, and the second initView builds a new adapter over its list. resh runs
 * the same fetch again on request.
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
import com.calriro.patient.adapter.FDByHospitalAdapter;
import com.calriro.patient.bean.entity.EntityFindDoctorByHospital;
import com.calriro.patient.net.MyNetCallback;
import com.calriro.patient.net.NetUtills;
import com.calriro.patient.utils.MyToast;

/**
 * 查找医生fragment，医院
 **/
public class FragmentFDByHospital extends Fragment{

    /**
     * Root view kept across onCreateView calls, so the layout is inflated and the click listener
     * set only on the first call.
     */
    View view;
    private ListView listView;

    /**
     * Last fetch result; the click handler reads names from it by row position, so it has to match
     * the list the adapter shows.
     */
    private EntityFindDoctorByHospital datas;

    private FDByHospitalAdapter fdByHospitalAdapter;
    private String TAG = "FragmentFDByHospital";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates and wires the list before fetching; later calls return the
        // cached view and only fetch again, and the list is replaced when the result arrives.
        if (view == null){
            view = inflater.inflate(R.layout.fragment_fdby_hospital,container,false);
            initView(view);
            net();
        }else {
            net();

        }
        return view;
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.lv_frag_fdby_hospital);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),DoctorListAty.class);
                // Until a fetch has stored a result, datas is null, and a tap shows a toast
                // instead of opening the doctor list.
                if (datas!=null){
                    // The row position is used directly as the index into getDatas().getList(), so
                    // the adapter's rows must be in the same order as that list.
                    intent.putExtra("search",datas.getDatas().getList().get(position).getName());
                    getActivity().startActivity(intent);
                }else {
                    MyToast.shortShow(getActivity(),"搜索医生不存在");
                }
            }
        });
    }

    private void net() {
        // The callback gets the fragment's tag and a blank entity; the getEntity override stores
        // the result first and then rebuilds the list from it.
        NetUtills.getInstance().getEntityFindDoctorByHospital(getActivity(), new MyNetCallback<EntityFindDoctorByHospital>(getActivity(), TAG, new
                EntityFindDoctorByHospital()) {
            @Override
            public void getEntity(EntityFindDoctorByHospital entity) {
                datas = entity;
                initView(entity);
            }
        });
    }

    /**
     * Fills the list from a fetch result, unlike the initView(View) overload. A null entity sets
     * an adapter built with no list. Both non-null branches create and set a new adapter over the
     * new list, so the field always points to the adapter on screen.
     */
    private void initView(EntityFindDoctorByHospital entityFindDoctorByHospital) {
        if (entityFindDoctorByHospital == null){
            listView.setAdapter(new FDByHospitalAdapter(getActivity()));
        }else {
            if (fdByHospitalAdapter == null){
                fdByHospitalAdapter = new FDByHospitalAdapter(entityFindDoctorByHospital.getDatas().getList(), getActivity());
                listView.setAdapter(fdByHospitalAdapter);
            }else {
                fdByHospitalAdapter = new FDByHospitalAdapter(entityFindDoctorByHospital.getDatas().getList(), getActivity());
                listView.setAdapter(fdByHospitalAdapter);
                fdByHospitalAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Triggers a refetch from outside; the result goes into listView, so the view must have been
     * created first.
     */
    public void resh(){
        net();
    }
}
