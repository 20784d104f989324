/*
 * Shows patients as rows of name, sex and age, with edit and delete buttons and a radio button
 * that keeps one row selected across the list. Selection is held in states, keyed by position as a
 * string. A radio click clears the stored keys, marks the clicked one and redraws, so each getView
 * call re-reads its own state. Edit opens MyPatientAddAty with the patient's fields. Delete posts
 * the id and login key, and only when the reply's datas equals "1" does it remove the item, clear
 * the selection and redraw.
 */
package com.calriro.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calriro.patient.R;
import com.calriro.patient.activity.MyPatientAddAty;
import com.calriro.patient.bean.entity.MyPatientsBean;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 患者中的数据绑定与编辑方法实现类
 */
public class MyPatientsAdapter extends MyBaseAdapter<MyPatientsBean.DatasBean.ListBean> {
    /**
     * Fetched once after the super constructor has run. delPatient removes items from this same
     * list, and getView then reads the shortened list.
     */
    private List<MyPatientsBean.DatasBean.ListBean> listdatas = getDatas();

    public MyPatientsAdapter(List datas, Context context) {
        super(datas, context);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }


    /**
     * Per-row selection keyed by String.valueOf(position), where true marks the chosen row. Keys
     * change meaning when items are removed.
     */
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.patients_item, parent, false);
            myViewHolder = new MyViewHolder();
            myViewHolder.tvpatient_name = (TextView) view.findViewById(R.id.tv_name_paint_manage);
            myViewHolder.tvpatient_sex = (TextView) view.findViewById(R.id.tv_sex_paint_manage);
            myViewHolder.tvpatient_age = (TextView) view.findViewById(R.id.tv_age_paint_manage);
            myViewHolder.btedit_patient = (Button) view.findViewById(R.id.bt_edit_paint_manage_aty);
            myViewHolder.btdel_patient = (Button) view.findViewById(R.id.bt_dell_paint_manage_aty);
            myViewHolder.rb_item = (RadioButton) view.findViewById(R.id.rb_item);
            view.setTag(myViewHolder);
        } else {
            view = convertView;
            myViewHolder = (MyViewHolder) view.getTag();

        }
        // The radio is looked up again and kept in a final local so the click listener below can
        // read the checked state of this exact row.
        final RadioButton radio = (RadioButton) view.findViewById(R.id.rb_item);
        myViewHolder.rb_item = radio;
        if (listdatas != null && position < listdatas.size()) {
            myViewHolder.tvpatient_name.setText(listdatas.get(position).getInvalid_name());
            myViewHolder.tvpatient_sex.setText(listdatas.get(position).getInvalid_sex());
            myViewHolder.tvpatient_age.setText(listdatas.get(position).getInvalid_age());
            myViewHolder.btedit_patient.setTag(position);
            myViewHolder.btdel_patient.setTag(position);
        }

        // （**此类为重点**）为每一行的RadioButton单选按钮设置监听器
        myViewHolder.rb_item.setOnClickListener(new View.OnClickListener() {
            // 点击时把所有的RadioButton单选按钮设为false
            @Override
            public void onClick(View v) {
                // Only keys already in the map are reset. Positions never bound have no key and
                // read as unselected anyway.
                for (String key : states.keySet()) {
                    states.put(key, false);
                }

                // 把选中的RadioButton单选按钮设为true
                states.put(String.valueOf(position), radio.isChecked());

                // 刷新list数据重新加载
                notifyDataSetChanged();
            }
        });


        // 根据点击的位置设置按钮是否被选中
        boolean res = false;
        // Null and false both mean unselected. Example: with rows 0 to 2 bound and row 1 tapped,
        // the click leaves "0" and "2" false and "1" true, so after the refresh only row 1 is
        // checked.
        if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
            res = false;
            // Storing false gives the position a key, so the next click's reset loop covers it.
            states.put(String.valueOf(position), false);
        } else
            res = true;

        // 把选中位置的单选按钮设为true
        myViewHolder.rb_item.setChecked(res);

        //编辑监听功能实现
        myViewHolder.btedit_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyPatientAddAty.class);
                intent.putExtra("id",listdatas.get(position).getId());
                intent.putExtra("name", listdatas.get(position).getInvalid_name());
                intent.putExtra("sex", listdatas.get(position).getInvalid_sex());
                intent.putExtra("age", listdatas.get(position).getInvalid_age());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when getContext() is not an
                // Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        //删除监听功能实现
        myViewHolder.btdel_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delPatient(position, listdatas.get(position).getId());
            }
        });
        return view;
    }

    /*
    删除的实现方法
     */
    public void delPatient(final int position,String patientid) {
        String url = "https://203.0.113.10/phone/index.php?act=invalid&op=delinvalid";
        // The item object is kept before the request. The success callback then removes that exact
        // object through remove(Object), not whatever sits at this position when the reply
        // arrives.
        final MyPatientsBean.DatasBean.ListBean patient = listdatas.get(position);

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("inv_id", patientid);
        // The login key comes from shared preferences, falling back to an empty string when none
        // is stored.
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(getContext(), SPLoginConfig.login_key, ""));
        params.addBodyParameter("client", "android");

        x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    // The datas value is compared as the string "1"; any other value leaves the
                    // list unchanged. A missing field throws JSONException, which is only printed.
                    if (obj.getString("datas").equals("1")) {
                        listdatas.remove(patient);
                        // Clearing the map drops the selection. After a removal each later item
                        // moves up one position, so the old keys would point at the wrong rows.
                        states.clear();
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors and cancellation are ignored, so a failed delete leaves the row in
            // place with no message.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    class MyViewHolder {
        TextView tvpatient_name;
        TextView tvpatient_sex;
        TextView tvpatient_age;
        Button btedit_patient;
        Button btdel_patient;
        RadioButton rb_item;
    }

}
