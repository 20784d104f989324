/*
 * Shows patients as rows with name, sex and age, plus a checkbox that expands or collapses an
 * action bar holding edit and delete buttons. No holder is kept: every getView call runs initView,
 * which looks the views up again, rebinds the text and replaces all listeners. Edit starts
 * MyPatientAddAty with the patient's id, name, sex and age. Delete posts the id and stored login
 * key, and when the reply's datas field is "1" it removes that item and redraws.
 */
package com.calriro.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriro.patient.R;
import com.calriro.patient.activity.MyPatientAddAty;
import com.calriro.patient.bean.entity.EntityPaint;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.utils.SharedPreferencesUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 患者列表的数据绑定和界面事件处理
 */
public class PaintManageAdapter extends MyBaseAdapter<EntityPaint.DatasBean.ListBean> {
    /**
     * Set only by the two-argument constructor. With the context-only constructor it stays null
     * and no text is bound.
     */
    private List<EntityPaint.DatasBean.ListBean> datas;
    public PaintManageAdapter(Context context) {
        super(context);
    }

    public PaintManageAdapter(List datas, Context context) {
        super(datas, context);
        this.datas = datas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_lv_paint_manage_aty, parent, false);
        } else {
            view = convertView;
        }
        // Called for new and recycled rows alike, so a reused view gets this position's data and
        // listeners.
        initView(view, position);
        return view;
    }

    private void initView(View view, final int position) {
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_show_yes_no_paint_manage);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_paint_manage);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_name1_paint_manage);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name_paint_manage);
        TextView tv_sex = (TextView) view.findViewById(R.id.tv_sex_paint_manage);
        TextView tv_age = (TextView) view.findViewById(R.id.tv_age_paint_manage);
        if (datas != null) {
            tv_title.setText(datas.get(position).getInvalid_name());
            // The name fills both the title and the name TextView.
            tv_name.setText(datas.get(position).getInvalid_name());
            tv_age.setText(datas.get(position).getInvalid_age());
            tv_sex.setText(datas.get(position).getInvalid_sex());
        }
        // 选中时展开操作栏，取消选中时收起
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layout.setVisibility(View.VISIBLE);
                    // Context.getDrawable(int) needs API level 21 or higher; the checkbox icon
                    // changes with the expanded state.
                    checkBox.setBackground(getContext().getDrawable(R.mipmap.about_my));
                } else {
                    layout.setVisibility(View.GONE);
                    checkBox.setBackground(getContext().getDrawable(R.mipmap.more_paint_manage));
                }
            }
        });
        // Runs after the listener is attached so every bind starts collapsed. A recycled row left
        // checked is unchecked here, which fires the listener to hide the bar and reset the icon.
        // An already unchecked row triggers no callback.
        checkBox.setChecked(false);

        //编辑功能实现
        view.findViewById(R.id.bt_edit_paint_manage_aty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyPatientAddAty.class);
                intent.putExtra("id",datas.get(position).getId());
                intent.putExtra("name", datas.get(position).getInvalid_name());
                intent.putExtra("sex", datas.get(position).getInvalid_sex());
                intent.putExtra("age", datas.get(position).getInvalid_age());
                // NEW_TASK lets startActivity succeed from a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        //删除功能实现
        view.findViewById(R.id.bt_dell_paint_manage_aty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured on the latest bind of this row.
                delPatient(position,datas.get(position).getId());
            }
        });

    }


    /*
   删除的实现方法
    */
    public void delPatient(final int position,String patientid) {
        String url = "https://203.0.113.10/phone/index.php?act=invalid&op=delinvalid";
        // Captured before the request so the callback removes this object through remove(Object),
        // even if positions have shifted by the time the reply comes.
        final EntityPaint.DatasBean.ListBean patient = datas.get(position);

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("inv_id", patientid);
        // Falls back to an empty key when no login key is saved.
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(getContext(), SPLoginConfig.login_key, ""));
        params.addBodyParameter("client", "android");

        x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    // Only the string "1" counts as success; other values change nothing. A parse
                    // failure or missing field is only printed.
                    if (obj.getString("datas").equals("1")) {
                        datas.remove(patient);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors and cancellation are ignored, so a failed request leaves the list as it was.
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
}
