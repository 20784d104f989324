/*
 * Collects the case and history text and places an order for the patient, doctor and schedule ids
 * received from the previous screen. Each tap on the next button sends addOrder. A reply whose
 * "datas" holds "error" shows that message; otherwise the new order id moves the user on to
 * OrderDoctorAtyThird. The activity joins PatientApplication's list so exit() can close it with
 * the rest of the flow.
 */
package com.calriro.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.calriro.patient.PatientApplication;
import com.calriro.patient.R;
import com.calriro.patient.net.MyNetCallback;
import com.calriro.patient.net.NetUtills;
import com.calriro.patient.utils.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

//填写病情并下单界面
public class OrderDoctorAtyTwo extends BaseAty implements View.OnClickListener {

    private static final String TAG = "OrderDoctorAtyTwo";
    private EditText et_case_res;
    private EditText et_history_res;
    private String patient_inv_id;
    private String doctor_id;
    private String sch_list_id;
    private PatientApplication patientApplication;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_doctor_two);

        View view = findViewById(R.id.title_order_doctor_two);
        setMYtitle(view, "病情描述");

        Intent intent = getIntent();
        // The patient id arrives under the plain "id" key, while the doctor and schedule ids use
        // their own names.
        patient_inv_id = intent.getStringExtra("id");
        doctor_id = intent.getStringExtra("doctor_id");
        sch_list_id = intent.getStringExtra("sch_list_id");

        et_case_res = (EditText) findViewById(R.id.et_case_res);
        et_history_res = (EditText) findViewById(R.id.et_history_res);
        findViewById(R.id.bt_next_order_two).setOnClickListener(this);

        patientApplication = (PatientApplication) getApplication();
        patientApplication.addActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Both text fields are sent as typed, with no local check.
        NetUtills.getInstance().addOrder(this, patient_inv_id, doctor_id, sch_list_id,
                et_case_res.getText().toString(), et_history_res.getText().toString(),
                new MyNetCallback<Object>(this, TAG) {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject datas = new JSONObject(result).getJSONObject("datas");
                            if (datas.has("error")) {
                                MyToast.shortShow(getApplicationContext(), datas.getString("error"));
                            } else {
                                Intent intent = new Intent(OrderDoctorAtyTwo.this, OrderDoctorAtyThird.class);
                                // getString throws JSONException when "order_id" is missing, and
                                // the catch below only prints it, so the user stays on this screen
                                // with no message.
                                intent.putExtra("order_id", datas.getString("order_id"));
                                intent.putExtra("doctor_id", doctor_id);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Any failure reported through onError gets this fixed connection message,
                        // whatever its cause.
                        MyToast.shortShow(getApplicationContext(), "无法连接到服务器，请检查网络后重试");
                    }

                    @Override
                    public void getEntity(Object o) {

                    }
                });
    }
}
