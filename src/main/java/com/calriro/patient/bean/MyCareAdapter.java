/*
 * Shows followed doctors with a photo, name, hospital, office and title, reusing the expert grid
 * item layout, and lets the user unfollow each one. A tap on a row's button calls delCare, which
 * sends the unfollow request for that doctor's member id. On success the entry is removed from the
 * shared list and the list redraws; on an error reply only a toast appears.
 */
package com.calriro.patient.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calriro.patient.R;
import com.calriro.patient.adapter.MyBaseAdapter;
import com.calriro.patient.bean.entity.EntityMyCare;
import com.calriro.patient.net.MyNetCallback;
import com.calriro.patient.net.NetUtills;
import com.calriro.patient.utils.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 我的关注医生列表，可取消关注
 */
public class MyCareAdapter extends MyBaseAdapter<EntityMyCare.DatasBean.ListBean> {
    private static final String TAG = "MyCareAdapter";

    public MyCareAdapter(Context context, List<EntityMyCare.DatasBean.ListBean> datas) {
        super(datas, context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_doctor_famousextpert_gv, parent, false);
        }
        ImageView iv_header = (ImageView) view.findViewById(R.id.iv_famousexpertheader);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_famouseexpertname);
        TextView tv_hospital = (TextView) view.findViewById(R.id.tv_hospital_name);
        TextView tv_office = (TextView) view.findViewById(R.id.tv_doctor_office);
        TextView tv_level = (TextView) view.findViewById(R.id.tv_doctor_level);
        Button bt_delcare = (Button) view.findViewById(R.id.bt_subscribe_famousexpert);

        EntityMyCare.DatasBean.ListBean doctor = getItem(position);
        Glide.with(getContext()).load(doctor.getMember_headimg())
                .error(R.mipmap.laceholder_doctor).dontAnimate().into(iv_header);
        tv_name.setText(doctor.getMember_name());
        tv_hospital.setText(doctor.getHospital());
        tv_office.setText(doctor.getOffice());
        tv_level.setText(doctor.getTitle_name());
        // The expert layout's button is relabelled to unfollow on every bind.
        bt_delcare.setText("取消关注");
        bt_delcare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one bound when the row was drawn, captured through the final
                // parameter.
                delCare(position);
            }
        });
        return view;
    }

    //取消关注，成功后从列表中删除
    private void delCare(final int position) {
        NetUtills.getInstance().delCareForDoctor(getContext(), getItem(position).getMember_id(), new MyNetCallback<Object>(getContext(), TAG) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString also returns an object value as its JSON text. An error object
                    // such as {"error":"x"} therefore becomes a string containing "error", while a
                    // success message arrives as plain text.
                    String str = jsonObject.getString("datas");
                    if (str.contains("error")) {
                        MyToast.shortShowToastCenter(getContext(), jsonObject.getJSONObject("datas").getString("error"));
                    } else {
                        // The success text from the server is shown as it is.
                        MyToast.shortShowToastCenter(getContext(), str);
                        // getDatas is the list passed to the constructor, so the entry also
                        // disappears from the caller's list.
                        getDatas().remove(position);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks "datas" is only printed, and the row
                    // stays.
                    e.printStackTrace();
                }
            }

            @Override
            public void getEntity(Object o) {

            }
        });
    }
}
