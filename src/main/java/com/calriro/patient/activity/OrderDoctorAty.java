/*
 * Lets the user pick which of their saved patients a doctor booking is for, then passes the
 * booking on to OrderDoctorAtyTwo. The doctor and schedule ids arrive as intent extras and are
 * forwarded unchanged. The patient list is fetched by POST in onCreate and again in onResume, so
 * it is refreshed after returning from MyPatientAddAty. Each row carries a radio button. On Next,
 * the first checked visible row is mapped back to a patient id in myPatientsBean. The activity is
 * the single click listener for the back, add and next buttons.
 */
package com.calriro.patient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calriro.patient.PatientApplication;
import com.calriro.patient.R;
import com.calriro.patient.adapter.MyPatientsAdapter;
import com.calriro.patient.bean.entity.MyPatientsBean;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.utils.SharedPreferencesUtils;
import com.calriro.patient.utils.Utility2;
import com.calriro.patient.view.PaintAddDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.List;

public class OrderDoctorAty extends Activity implements View.OnClickListener {

    private MyPatientsAdapter myPatientsAdapter;
    /**
     * Holds the most recently parsed patient list; onClick reads ids from it by list position, so
     * it must match the data in the adapter.
     */
    private MyPatientsBean myPatientsBean;
    private ListView mypatientlistView;
    private Button mbutton;
    private TextView tv_name_paint_manage;
    private TextView tv_sex_paint_manage;
    private ImageView iv_add;
    private TextView tv_age_paint_manage;
    /**
     * Cleared on every Next click and set only when a checked row is found, so a stale id from an
     * earlier click is never forwarded.
     */
    private String patient_inv_id;
    private String doctor_id;
    private String sch_list_id;
    private PatientApplication patientApplication;
    private ImageView mBack;//返回标题
    private TextView mTitle;//设置标题
    private ImageView mAdd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_doctor);
        // Not used on this screen except to be forwarded to OrderDoctorAtyTwo; if the caller
        // omitted them, null is forwarded.
        doctor_id = getIntent().getStringExtra("doctor_id");
        sch_list_id = getIntent().getStringExtra("sch_list_id");
        mBack = (ImageView) findViewById(R.id.title_bar_left_iv);
        mBack.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.doctor_icon_back);
        mBack.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.title_bar_title);

        mTitle.setText("预约医生");
        mTitle.setTextSize(20);

        mAdd=(ImageView) findViewById(R.id.bt_add);
        mAdd.setVisibility(View.VISIBLE);
        mAdd.setImageResource(R.mipmap.add);
        mAdd.setOnClickListener(this);

        mbutton = (Button) findViewById(R.id.button_next);
        mbutton.setOnClickListener(this);
        mypatientlistView = (ListView) findViewById(R.id.lv_my_patients);
        tv_name_paint_manage = (TextView) findViewById(R.id.tv_name_paint_manage);
        tv_sex_paint_manage = (TextView) findViewById(R.id.tv_sex_paint_manage);
        tv_age_paint_manage = (TextView) findViewById(R.id.tv_age_paint_manage);

        getpatientsDatas();
        patientApplication = (PatientApplication) getApplication();
        patientApplication.addActivity(this);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so a patient added in MyPatientAddAty appears
        // without restarting the activity.
        getpatientsDatas();
        super.onResume();
    }

    private void getpatientsDatas() {
        String url = "https://203.0.113.10/phone/index.php?act=invalid&op=index";

        RequestParams params = new RequestParams(url);
        // The login key comes from saved login preferences, and the empty string is sent when none
        // is stored.
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(this, SPLoginConfig.login_key, ""));
        params.addBodyParameter("client", "android");
        x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jo = jsonObject.getJSONObject("datas");
                    // Searches the whole text of datas for "error", and hides the list when it is
                    // found; parsing below still runs either way.
                    if (jo.toString().contains("error")) {
                        mypatientlistView.setVisibility(View.INVISIBLE);
                    } else {
                        mypatientlistView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // A new adapter replaces the old one on each load, so any radio selection made
                // before the reload is lost.
                myPatientsBean = (MyPatientsBean) Utility2.getUtility().getBean(result, new MyPatientsBean());
                if (myPatientsBean != null) {
                    List<MyPatientsBean.DatasBean.ListBean> patientsList = myPatientsBean.getDatas().getList();
                    myPatientsAdapter = new MyPatientsAdapter(patientsList, getApplicationContext());
                    mypatientlistView.setAdapter(myPatientsAdapter);
                }
            }

            // Failures and cancellations are ignored, and the list keeps whatever it showed
            // before.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Only the dialog_sure button copies the entered values into the three summary TextViews; any
     * other button id falls to the empty default branch.
     */
    public void  editPaint(View view){
        PaintAddDialog dialog = new PaintAddDialog(this, R.layout.dialog_paing_manage_add, new int[]{R.id.dialog_cancel, R.id.dialog_sure});
        dialog.setOnCenterItemClickListener(new PaintAddDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(PaintAddDialog dialog, View view) {

                EditText et_paint_manager_diolog=(EditText)dialog.findViewById(R.id.et_paint_manager_diolog);
                EditText et_age_paint_manager_diolog=(EditText)dialog.findViewById(R.id.et_age_paint_manager_diolog);
                RadioButton rb_sex_paint_manager=(RadioButton) dialog.findViewById(R.id.rb_sex_paint_manager);
                switch (view.getId()) {
                    case R.id.dialog_sure:

                        // A checked radio button produces the "男" label, and any other state
                        // produces "女".
                        if(rb_sex_paint_manager.isChecked()){
                            tv_sex_paint_manage.setText("男");
                        }else {
                            tv_sex_paint_manage.setText("女");
                        }
                        // getText is passed directly, so the labels show exactly what was typed,
                        // including an empty name or age.
                        tv_name_paint_manage.setText(et_paint_manager_diolog.getText());
                        tv_age_paint_manage.setText(et_age_paint_manager_diolog.getText());
                        break;

                    default:
                        break;
                }
            }
        });
        dialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_next:

                View child ;

                try {
                    child = null;
                    patient_inv_id = null;
                    // Only rows currently on screen are children, so child i corresponds to
                    // adapter position getFirstVisiblePosition() + i; with row 5 first visible and
                    // child 2 checked, list entry 7 is used.
                    int j = mypatientlistView.getChildCount();
                    for (int i = 0; i < j; i++) {
                        child = mypatientlistView.getChildAt(i);
                        RadioButton rdb = (RadioButton) child.findViewById(R.id.rb_item);
                        if (rdb.isChecked()) {
                            patient_inv_id = myPatientsBean.getDatas().getList().get(mypatientlistView.getFirstVisiblePosition() + i).getId();

                            break;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast mToast=Toast.makeText(getApplicationContext(),"请选择预约的患者",Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                    break;
                }

                // child stays null when the list has no rows, and patient_inv_id stays null when
                // no radio button is checked; both cases show the prompt instead of moving on.
                if (patient_inv_id != null && child != null) {
                    Intent intent = new Intent(this, OrderDoctorAtyTwo.class);
                    intent.putExtra("id", patient_inv_id);
                    intent.putExtra("doctor_id", doctor_id);
                    intent.putExtra("sch_list_id", sch_list_id);
                    startActivity(intent);
                } else
                {
                    Toast mToast=Toast.makeText(getApplicationContext(),"请选择预约的患者",Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
                break;
            case R.id.title_bar_left_iv:
                finish();
                break;
            case  R.id.bt_add:
              // The new patient shows up because onResume reloads the list on return.
              startActivity(new Intent(this, MyPatientAddAty.class));
              break;
        }

    }

}
