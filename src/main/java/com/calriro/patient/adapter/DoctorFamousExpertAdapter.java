/*
 * Renders each famous-expert doctor as a grid cell showing avatar, name, hospital, office and
 * title, with a button that either opens that doctor's page or sends the user to log in. Data
 * reaches getView only through the list passed to the two-argument constructor. The login flag
 * read from shared preferences at click time decides which screen starts.
 */
package com.calriro.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calriro.patient.R;
import com.calriro.patient.activity.DoctorAty;
import com.calriro.patient.bean.entity.DoctorFamousExpertEntity;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.login.Login;
import com.calriro.patient.utils.MyToast;
import com.calriro.patient.utils.SharedPreferencesUtils;

import java.util.List;

public class DoctorFamousExpertAdapter extends MyBaseAdapter<DoctorFamousExpertEntity.DatasBean> {
    /**
     * Set only by the two-argument constructor, so an adapter built with the context alone keeps
     * this null and getView leaves the cell's text and image unset.
     */
    private List<DoctorFamousExpertEntity.DatasBean> datas;

    public DoctorFamousExpertAdapter(Context context) {
        super(context);
    }

    public DoctorFamousExpertAdapter(List<DoctorFamousExpertEntity.DatasBean> datas, Context context) {
        super(datas, context);
        this.datas = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=convertView;
        // A recycled convertView is reused as is, and a new cell is inflated only when none is
        // offered, so every field below must be rewritten on each call.
        if (convertView==null)
        {
            view = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_doctor_famousextpert_gv, parent, false);
        }
        ImageView famousexpertheader= (ImageView) view.findViewById(R.id.iv_famousexpertheader);
        TextView famouseexpertname= (TextView) view.findViewById(R.id.tv_famouseexpertname);
        TextView hospital_name= (TextView) view.findViewById(R.id.tv_hospital_name);
        TextView doctor_office= (TextView) view.findViewById(R.id.tv_doctor_office);
        TextView doctor_level= (TextView) view.findViewById(R.id.tv_doctor_level);
        Button subscribe_famousexpert= (Button) view.findViewById(R.id.bt_subscribe_famousexpert);

        if (datas!=null)
        {
            //解析头像
            Glide.with(getContext()).load("http://"+datas.get(position).getMember_headimg())
                    .error(R.mipmap.laceholder_doctor).into(famousexpertheader);
            famouseexpertname.setText(datas.get(position).getMember_name());
            hospital_name.setText(datas.get(position).getHospital());
            doctor_office.setText(datas.get(position).getOffice());
            doctor_level.setText(datas.get(position).getTitle_name());
        }

        // The listener is attached again on every call because a recycled cell may still hold the
        // listener of an earlier row; this one captures the current position.
        subscribe_famousexpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag defaults to false, so a user with no stored flag counts as logged
                // out and is sent to the login screen.
                boolean islogin = (Boolean) SharedPreferencesUtils.getLoginParam(getContext(), SPLoginConfig.login_is_no, false);
                if (islogin) {
                    Intent mintent = new Intent(getContext(), DoctorAty.class);
                    // The doctor screen receives the member id as a string extra under the key
                    // "id".
                    mintent.putExtra("id", String.valueOf(datas.get(position).getMember_id()));
                    getContext().startActivity(mintent);
                } else {
                    MyToast.shortShow(getContext(), "登录");
                    Intent intent = new Intent(getContext(), Login.class);
                    getContext().startActivity(intent);
                }
            }
        });

        return view;
    }
}
