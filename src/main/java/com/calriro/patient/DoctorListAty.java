/*
 * Shows the doctors found for the text in the "search" extra and opens a doctor's detail screen
 * when a row is tapped. The list is filled only once the search reply arrives, and until then the
 * ListView has no adapter and shows nothing. The activity also registers itself with
 * PatientApplication, so that its exit() can finish this screen together with the other screens of
 * the booking flow.
 */
package com.calriro.patient;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calriro.patient.activity.BaseAty;
import com.calriro.patient.activity.DoctorAty;
import com.calriro.patient.adapter.FDByKeyAdapter;
import com.calriro.patient.bean.entity.EntityFindDoctorBySearch;
import com.calriro.patient.net.MyNetCallback;
import com.calriro.patient.net.NetUtills;

/**
 * 医生搜索结果：按传入的search查询医生，点击进入医生详情
 */
public class DoctorListAty extends BaseAty {

    private static final String TAG = "DoctorListAty";
    private ListView listView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);
        setMYtitle(findViewById(R.id.title_doctor_list), "医生列表");

        listView = (ListView) findViewById(R.id.lv_doctor_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's own item, so this cast holds only while
                // FDByKeyAdapter is built on the search result's ListBean list.
                EntityFindDoctorBySearch.DatasBean.ListBean doctor = (EntityFindDoctorBySearch.DatasBean.ListBean) parent.getItemAtPosition(position);
                Intent intent = new Intent(DoctorListAty.this, DoctorAty.class);
                intent.putExtra("id", doctor.getMember_id());
                startActivity(intent);
            }
        });

        NetUtills.getInstance().getEntityFindDoctorBySearch(this, getIntent().getStringExtra("search"),
                new MyNetCallback<EntityFindDoctorBySearch>(this, TAG, new EntityFindDoctorBySearch()) {
                    @Override
                    public void getEntity(EntityFindDoctorBySearch entity) {
                        if (entity != null && entity.getDatas() != null) {
                            listView.setAdapter(new FDByKeyAdapter(entity.getDatas().getList(), DoctorListAty.this));
                            // The empty view is attached only after a reply with data, so the
                            // empty message does not appear while the request is still running.
                            listView.setEmptyView(findViewById(R.id.tv_doctor_list_empty));
                        }
                    }
                });

        ((PatientApplication) getApplication()).addActivity(this);
    }
}
