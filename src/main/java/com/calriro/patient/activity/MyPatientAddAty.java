/*
 * Lets the user add a patient or edit an existing one, and submits the form to the server. The
 * mode depends on whether the launching intent carries name, sex and age extras. With all three,
 * the form is prefilled and an edit request is sent with the id extra; otherwise an add request is
 * sent. onClick validates the form and calls addpatientoredit. The reply either shows the server's
 * error, or shows a success dialog and closes the screen half a second later through r.
 */
package com.calriro.patient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calriro.patient.R;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.utils.SharedPreferencesUtils;
import com.calriro.patient.widget.BaseDialog;
import com.calriro.patient.widget.TipDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

//添加患者信息，即添加就诊人界面

public class MyPatientAddAty extends Activity implements View.OnClickListener {
    private ImageView mBack;
    private RadioButton radiosexman,radiosexwomen;
    private TextView mTitle;
    private EditText etadd_name,etadd_age;
    private Button btnsubmitadd;
    /**
     * Extras from the launching intent. The non-null checks on name, sex and age, repeated in
     * onCreate, addpatientoredit and its callback, decide edit mode; id is sent only in edit mode.
     */
    private String intent_id;
    private String intent_name;
    private String intent_sex;
    private String intent_age;
    private long value;
    private static SharedPreferences sp;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patientadd);

        mBack = (ImageView) findViewById(R.id.title_bar_left_iv);
        mBack.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.doctor_icon_back);
        mBack.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.title_bar_title);
        // setTextSize with a single argument uses scaled pixels.
        mTitle.setTextSize(20);
        mTitle.setVisibility(View.VISIBLE);

        etadd_name = (EditText)findViewById(R.id.et_paint_inputname);
        etadd_age = (EditText)findViewById(R.id.et_paint_inputage);
        // Clicks on the two fields reach onClick but match no case, so they do nothing.
        etadd_name.setOnClickListener(this);
        etadd_age.setOnClickListener(this);
        btnsubmitadd = (Button)findViewById(R.id.tv_save);
        btnsubmitadd.setOnClickListener(this);
        //判断性别
        radiosexman = (RadioButton)findViewById(R.id.rb_sex_paint_man);
        radiosexwomen = (RadioButton)findViewById(R.id.rb_sex_paint_women);
        //判断是否是由修改就诊人界面跳转过来的
        Intent intent=getIntent();
        intent_id = intent.getStringExtra("id");
        intent_name = intent.getStringExtra("name");
        intent_sex = intent.getStringExtra("sex");
        intent_age = intent.getStringExtra("age");

        if (intent_name != null && intent_sex != null && intent_age != null){
            mTitle.setText("修改患者");
            btnsubmitadd.setText("修改");
            initData(intent_name,intent_sex,intent_age);
        }else{
            mTitle.setText("添加患者");
            btnsubmitadd.setText("保存");
        }
        sp = MyPatientAddAty.this.getSharedPreferences("userlogin_config", Context.MODE_PRIVATE);


    }


    /**
     * Any sex value other than 男 checks the women button, so an unexpected value shows as 女.
     */
    private void initData(String intent_name,String intent_sex,String intent_age){
        etadd_name.setText(intent_name);
        etadd_age.setText(intent_age);
        if(intent_sex.equals("男")){
            radiosexman.setChecked(true);
        }else{
            radiosexwomen.setChecked(true);
        }
    }


    /**
     * 按钮点击监听
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                finish();
                break;
            case R.id.tv_save:
                //提交添加或修改
                String name = etadd_name.getText().toString();
                String age = etadd_age.getText().toString();
                String sex ;
                // sex is chosen before validation and defaults to 女 when the man button is off.
                // The radio check below still stops the submit when neither button is checked.
                if (radiosexman.isChecked()) sex = "男";
                else sex = "女";
                // Checks stop at the first failure: empty name, empty age, then no sex chosen. Age
                // is only checked for emptiness.
                if (TextUtils.isEmpty(name)){
                    etadd_name.requestFocus();
                    showDialog("姓名不能为空");
                    break;
                }
                else if (TextUtils.isEmpty(age)){
                    etadd_age.requestFocus();
                    showDialog("年龄不能为空");
                    break;
                }
                else if (!radiosexman.isChecked() && !radiosexwomen.isChecked()){
                    showDialog("请选择性别");
                    break;
                }
                else {
                    // With no break, this case falls into default, which only breaks.
                    addpatientoredit(intent_id,name,sex,age);
                }
            default:
                break;
        }
    }

    /**
     * Both modes send name, sex and age plus the login key and client marker. Edit mode picks the
     * edit endpoint and adds inv_id; add mode uses the add endpoint.
     */
    private void addpatientoredit(String id,String name,String sex,String age){
        String url ;
        if (intent_name != null && intent_sex != null && intent_age != null){
            url = "https://203.0.113.10/phone/index.php?act=invalid&op=editinvalid";
        }else {
            url = "https://203.0.113.10/phone/index.php?act=invalid&op=addinvalid";
        }
        RequestParams params = new RequestParams(url);
        if (intent_name != null && intent_sex != null && intent_age != null){
            params.addBodyParameter("invalid_name",name);
            params.addBodyParameter("invalid_sex",sex);
            params.addBodyParameter("invalid_age",age);
            params.addBodyParameter("inv_id",id);
        }else {
            params.addBodyParameter("invalid_name",name);
            params.addBodyParameter("invalid_sex",sex);
            params.addBodyParameter("invalid_age",age);
        }
        params.addBodyParameter("key", SharedPreferencesUtils.getLoginParam(MyPatientAddAty.this, SPLoginConfig.login_key,""));
        params.addBodyParameter("client","android");
        x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // datas is read as text, so an error object is detected whether datas arrives
                    // as an object or a plain value; its error message is then shown.
                    if(jsonObject.getString("datas").contains("error")){
                        JSONObject jsonObject1 = jsonObject.getJSONObject("datas");
                        showDialog(jsonObject1.getString("error"));
                    }else {
                        if (intent_name != null && intent_sex != null && intent_age != null){
                            // In edit mode, success means datas is exactly true. Any other value
                            // shows nothing, and the screen stays open.
                            boolean result1 = jsonObject.getString("datas").equals("true");
                            if (result1){
                                showDialog("修改成功");
                                // The Handler uses the looper of the thread running this callback
                                // and runs r after 500 ms, which leaves the dialog up briefly
                                // before the activity closes.
                                Handler handler = new Handler();
                                handler.postDelayed(r, 500);
                            }
                        }else {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("datas");
                            // In add mode datas must be an object with an id, and an id of 0 or
                            // more counts as added. A negative id shows nothing, and a missing id
                            // throws and is only logged.
                            int result1 = jsonObject1.getInt("id");
                            if (result1 >= 0){
                                showDialog("添加成功");
                                Handler handler = new Handler();
                                handler.postDelayed(r, 500);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onCache(String result) {
                // Returning false leaves any cached copy unused.
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showDialog("无法连接到服务器，请检查网络后重试");
            }
            @Override
            public void onCancelled(CancelledException cex) {}
            @Override
            public void onFinished() {

            }


        });
    }
    /**
     * Closes the activity after a successful save; any exception from finish is only logged.
     */
    private Runnable r = new Runnable() {
        @Override
        public void run() {
            try{

                finish();
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Same tip dialog as in the bank card screen: the prompt, the standard title and an OK button
     * whose listener adds no action.
     */
    private void showDialog(String prompt){
        new TipDialog.Builder(this).setContent(prompt).setTitle(R.string.dialog_title_tip).setPositiveBtn(R.string.dialog_ok, new BaseDialog.BaseDialogClickListener.OnActiconListener() {
            @Override
            public void onClick(String accountNum, String passWord) {
            }
        }).build().show();
    }
}
