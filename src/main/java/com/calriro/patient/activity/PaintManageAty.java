/*
 * Lists the user's patients and reloads them from the server every time the screen resumes. Each
 * reply builds a new PaintManageAdapter over the fresh list. A reply with no entity or no datas
 * leaves the current adapter in place.
 */
package com.calriro.patient.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.calriro.patient.R;
import com.calriro.patient.adapter.PaintManageAdapter;
import com.calriro.patient.bean.entity.EntityPaint;
import com.calriro.patient.net.MyNetCallback;
import com.calriro.patient.net.NetUtills;

/**
 * 患者管理：列出我的患者，编辑和删除在PaintManageAdapter中
 */
public class PaintManageAty extends BaseAty {

    private static final String TAG = "PaintManageAty";
    private ListView listView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint_manage);
        setMYtitle(findViewById(R.id.title_paint_manage), "患者管理");
        listView = (ListView) findViewById(R.id.lv_paint_manage);
    }

    //每次回到本页（包括编辑患者返回）都重新加载
    @Override
    protected void onResume() {
        super.onResume();
        // The request is sent on each resume, including the first one that follows onCreate.
        NetUtills.getInstance().getEntityPaint(this, new MyNetCallback<EntityPaint>(this, TAG, new EntityPaint()) {
            @Override
            public void getEntity(EntityPaint entity) {
                if (entity != null && entity.getDatas() != null) {
                    listView.setAdapter(new PaintManageAdapter(entity.getDatas().getList(), PaintManageAty.this));
                    // The empty view is set only after data arrives, so on the first load nothing
                    // shows until the reply.
                    listView.setEmptyView(findViewById(R.id.tv_paint_manage_empty));
                }
            }
        });
    }
}
