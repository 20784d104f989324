/*
 * Runs the login screen: it reads a phone number and password, checks them locally and posts them
 * to the server's login endpoint. A phone number passed in the launch intent under
 * LOGIN_INTENT_EXTRA_PHONE_NUMBER fills in the phone field. When the reply's "datas" object has an
 * id that is neither empty nor "0", the mobile, member type, id and key are saved through several
 * preference helpers, and the user goes to HomeActivity with a LoginBean while this screen closes.
 * The other two buttons open Register or FindPassword on top of this screen.
 */
package com.calriro.patient.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calriro.patient.HomeActivity;
import com.calriro.patient.R;
import com.calriro.patient.bean.LoginBean;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.constants.Constants;
import com.calriro.patient.utils.NetworkUtils;
import com.calriro.patient.utils.PrefUtils;
import com.calriro.patient.utils.SharedPreferencesUtils;
import com.calriro.patient.utils.StringUtils;
import com.calriro.patient.widget.BaseDialog;
import com.calriro.patient.widget.TipDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * A login screen that offers login via phone number/password.
 */
public class Login extends Activity implements  View.OnClickListener {

    /**
     * Key of an optional intent extra whose value fills in the phone field.
     */
    public static final String LOGIN_INTENT_EXTRA_PHONE_NUMBER = "phone_number";

    private EditText mPhoneView;
    private EditText mPasswordView;
    /**
     * Overwritten from the form on each attempt in startLogin; login gets them as parameters and
     * does not read these fields.
     */
    private String phone= null;
    private String password=null;
    private Button mFindPasswordView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Same preferences file FindPassword opens; after a successful login the id and key are
        // written into it.
        sp = this.getSharedPreferences("userlogin_config", Context.MODE_PRIVATE);
        initView();
    }

    private void initView() {
        // Set up the login form.

        mPhoneView = (EditText) findViewById(R.id.et_login_phone);
        mPasswordView = (EditText) findViewById(R.id.et_login_password);

        String phoneNumber = getIntent().getStringExtra(LOGIN_INTENT_EXTRA_PHONE_NUMBER);

        if (!TextUtils.isEmpty(phoneNumber)) {
            mPhoneView.setText(phoneNumber);
            // Puts the cursor after the filled-in number, so typing continues at its end.
            mPhoneView.setSelection(phoneNumber.length());
        }

        mFindPasswordView = (Button) findViewById(R.id.btn_find_pwd);
        mFindPasswordView.setOnClickListener(this);

        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_login == id) {
            startLogin();
        } else if (R.id.btn_register == id) {
            // Register and FindPassword are started on top of this screen, which stays open
            // underneath.
            Intent intent = new Intent(this, Register.class);
            startActivity(intent);
        } else if (R.id.btn_find_pwd == id) {
            Intent intent  = new Intent(this,FindPassword.class);
            startActivity(intent);
        }
    }
    /**
     * Set in onCreate before any click can reach startLogin, so login's callback finds it already
     * assigned.
     */
    private SharedPreferences sp;
    private void startLogin() {
        phone = mPhoneView.getText().toString();
        password = mPasswordView.getText().toString();

        /** 网络不可用 */
        if (!NetworkUtils.isNetworkAvaliable(getApplicationContext())) {
            showToast(getResources().getString(R.string.errorcode_network_unavailable));
        /** 手机号不能为空 */
        } else if (TextUtils.isEmpty(phone)) {
            mPhoneView.requestFocus();
            showDialog(getString(R.string.doctor_login_username_is_not_null));
        /** 手机号为11位 */
        } else if (phone.length() != Constants.MOBILE_LEN){
            mPhoneView.requestFocus();
            showDialog(getString(R.string.doctor_login_mob_error));
        /** 手机号格式不对 */
        } else if (!StringUtils.pattern(Constants.MOBLIE_PHONE_PATTERN, phone)) {
            mPhoneView.requestFocus();
            showDialog(getString(R.string.doctor_login_phone_pattern_is_error));
        /** 密码不能为空 */
        } else if (TextUtils.isEmpty(password)) {
            mPasswordView.requestFocus();
            showDialog(getString(R.string.doctor_login_password_is_not_null));
        } else if (password.length() < Constants.PASSWORD_MIN_LENGTH_LOGIN || password.length() > Constants.PASSWORD_MAX_LENGTH_LOGIN) { //密码长度要求
            mPasswordView.requestFocus();
            showDialog(getString(R.string.doctor_login_password_error));
        } else {
            login(phone,password);
        }
    }

    private void login(final String phone,final String password) {
        String path ="https://203.0.113.10/phone/index.php?act=login&op=index";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("mobile",phone);
        params.addBodyParameter("password",password);
        // The same member_type "1" that FindPassword sends with its reset request.
        params.addBodyParameter("member_type","1");
        params.addBodyParameter("client", "android");
        x.http().request(HttpMethod.POST,params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoginBean loginbean = new LoginBean();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject object = jsonObject.getJSONObject("datas");
                    // As in FindPassword, any "datas" text containing "error" is treated as an
                    // error object and its "error" string is shown.
                    if (jsonObject.getString("datas").contains("error")){
                        showDialog(object.getString("error"));
                    } else {
                        String userid = object.getString("id");
                        String userkey = object.getString("key");
                        // An empty id or "0" returns silently: no dialog, nothing stored and no
                        // navigation, so the user stays on the form.
                        if (userid.isEmpty()||userid.equals("0")) {
                            return;
                        }
                        loginbean.setMobile(object.getString("mobile"));
                        loginbean.setMobile_type(object.getString("member_type"));
                        // All of these writes, through SharedPreferencesUtils, PrefUtils and sp,
                        // happen before HomeActivity is started.
                        SharedPreferencesUtils.setLoginParam(Login.this, SPLoginConfig.login_mobile, object.getString("mobile"));
                        SharedPreferencesUtils.setLoginParam(Login.this, SPLoginConfig.login_member_type, object.getString("member_type"));
                        SharedPreferencesUtils.setLoginParam(Login.this, SPLoginConfig.login_id, object.getString("id"));
                        SharedPreferencesUtils.setLoginParam(Login.this, SPLoginConfig.login_key, object.getString("key"));
                        SharedPreferencesUtils.setLoginParam(Login.this,SPLoginConfig.login_is_no, true);
                        // login_name stores the number the user typed, not the server's "mobile"
                        // field.
                        SharedPreferencesUtils.setLoginParam(Login.this,SPLoginConfig.login_name, phone);
                        loginbean.setId(userid);
                        loginbean.setKey(userkey);
                        PrefUtils.setBoolean(Login.this, "isLogin", true);
                        // 存储。
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("id", loginbean.getId());
                        edit.putString("key", loginbean.getKey());
                        // commit writes synchronously, so the id and key are on disk before
                        // HomeActivity is launched.
                        edit.commit();
                        Intent intent = new Intent(Login.this, HomeActivity.class);
                        // putExtra only takes an object as a Serializable or Parcelable, so
                        // LoginBean must be one of these to travel in the intent.
                        intent.putExtra("loginbean",loginbean);
                        startActivity(intent);
                        // finish removes the login screen, so pressing back in HomeActivity does
                        // not come back here.
                        finish();
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing field is only printed, and the user sees no
                    // message.
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showDialog("无法连接到服务器，请检查网络后重试");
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

    /**
     * A short toast, used in startLogin for the offline case.
     */
    protected void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Holds only the most recently shown dialog; each showDialog call replaces the reference
     * without closing the one before.
     */
    BaseDialog mTipDialog;
    private void showDialog(String prompt) {
         mTipDialog= new TipDialog.Builder(this)
                .setContent(prompt)
                .setTitle(R.string.dialog_title_tip)
                .setPositiveBtn(R.string.dialog_ok, new BaseDialog.BaseDialogClickListener.OnActiconListener(){
                    @Override
                    public void onClick(String accountNum, String passWord) {

                    }
                })
                .build();
            mTipDialog.show();

    }
}
