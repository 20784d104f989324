/*
 * Runs the change-phone-number screen: the user types a new number, requests an SMS code, then
 * submits number and code together. onClick routes each button to sendsmsauthcode or verifyphone,
 * and each of these checks its fields, then posts a form over xUtils and reads the JSON reply in
 * an async callback. Both replies use the same shape, where a "datas" value holding an "error" key
 * means failure and its text goes to showDialog. On a successful submit the screen closes and
 * opens the Login activity.
 */
package com.calriro.patient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calriro.patient.R;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.login.Login;
import com.calriro.patient.utils.NetworkUtils;
import com.calriro.patient.utils.SharedPreferencesUtils;
import com.calriro.patient.widget.BaseDialog;
import com.calriro.patient.widget.CountDownButton;
import com.calriro.patient.widget.TipDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EditPhoneAtyNext extends BaseAty implements View.OnClickListener {
    private TextView mTitle3;
    private EditText mBingedphone3;
    private Button mBtnchangemobilesubmit3;
    private EditText et_sms_authcode3;
    /**
     * Countdown button that sends the SMS code; it is started before the request is sent.
     */
    private CountDownButton btn_verifyphone_sendsmsauthcodeThird;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_edit_phone);
        View view =findViewById(R.id.aty_edit_phone);
        setMYtitle(view,"更换手机号码");
        mBingedphone3 = (EditText) findViewById(R.id.et_bingedphone3);
        mBtnchangemobilesubmit3 = (Button) findViewById(R.id.btn_changemobile_submit3);
        mBtnchangemobilesubmit3.setOnClickListener(this);
        et_sms_authcode3 = (EditText) findViewById(R.id.et_sms_authcode3);
        btn_verifyphone_sendsmsauthcodeThird = (CountDownButton) findViewById(R.id.btn_verifyphone_sendsmsauthcodeThird);
        btn_verifyphone_sendsmsauthcodeThird.setOnClickListener(this);
        btn_verifyphone_sendsmsauthcodeThird.setCountDownBackground(R.color.smscodebackground,R.drawable.doctor_sendsmscode_shape);
        //初始化SharedPreferences
        sp = getSharedPreferences("userlogin_config", MODE_PRIVATE);
        initData();//初始化数据
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        // All three buttons share this listener, so the view id decides the action; the back-arrow
        // case only finishes the screen and matches none of the later checks.
        int id = v.getId();
        switch (id)
        {
            case R.id.title_bar_left_iv:
                finish();
                break;
        }
        if(id == R.id.btn_verifyphone_sendsmsauthcodeThird)
        {
            //判断是否有网络
            if (!NetworkUtils.isNetworkAvaliable(getApplicationContext())) {
                showToast(getResources().getString(R.string.errcode_network_unavailable));
                return;
            }
            // The raw text is passed on, but sendsmsauthcode checks the field itself for
            // emptiness, not this argument.
            String mPhone = mBingedphone3.getText().toString();
            sendsmsauthcode(mPhone);//发送短信验证码
        }
        if(id == R.id.btn_changemobile_submit3){
            verifyphone();//验证手机
        }
    }



    /**
     * 发送短信验证码
     * @param mPhone
     */
    private void sendsmsauthcode(String mPhone) {
        //判断手机是否可以为空
        if (TextUtils.isEmpty(mBingedphone3.getText())) {
            mBingedphone3.requestFocus();
            showDialog("手机号不能为空");
        } else {
            //开始倒计时
            btn_verifyphone_sendsmsauthcodeThird.startCountDown();
            //请求数据完成，发送短信验证码到用户手机
            String smsauthcodeurl = "https://203.0.113.10/phone/index.php?act=register&op=sendsms";
            // The countdown above starts before the request exists, so it keeps running whether
            // the server later reports success, an error or no connection.
            RequestParams requestParams1 = new RequestParams(smsauthcodeurl);
            requestParams1.addBodyParameter("phone", mPhone);
            requestParams1.addBodyParameter("flag", "2");
            requestParams1.addBodyParameter("client", "android");
            //使用Xutils联网请求
            x.http().request(HttpMethod.POST, requestParams1, new Callback.CacheCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    //获得请求成功之后的传递回来的数据
                    try {
                        // The "datas" value is read as text first, and only when that text
                        // contains "error" is it read again as an object. For example,
                        // {"datas":{"error":"X"}} shows a dialog with X, while {"datas":"1"} gives
                        // the success toast.
                        JSONObject jsonObject = new JSONObject(result);
                        String message = jsonObject.getString("datas");
                        if (message.contains("error")) {
                            showDialog(jsonObject.getJSONObject("datas").getString("error"));
                        } else {
                            //发送成功的情况
                            Toast mToast = Toast.makeText(getApplicationContext(), "短信码发送成功，请接收", Toast.LENGTH_SHORT);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or a "datas" string that mentions "error" but
                        // is not an object, lands here and is only printed; the user sees no
                        // message.
                        e.printStackTrace();
                    }
                }

                // Fires when the request itself fails, as opposed to a reply from the server that
                // carries an error.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    //网络联通但是连接不到后台服务器
                    showDialog("无法连接到服务器，请检查网络后重试");

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }

                // In xUtils, returning false from onCache means a cached copy is not used in place
                // of the network result.
                @Override
                public boolean onCache(String result) {
                    return false;
                }
            });
        }
    }

    /**
     * 提交新手机号和验证码，成功后跳转到登录页
     */
    private void verifyphone() {
        // The checks run in order, phone before code, so only the first empty field gets focus and
        // a dialog, and nothing is sent until both are filled.
        if (TextUtils.isEmpty(mBingedphone3.getText())) {
            mBingedphone3.requestFocus();
            showDialog("手机号不能为空");
        } else if (TextUtils.isEmpty(et_sms_authcode3.getText())) {
            et_sms_authcode3.requestFocus();
            showDialog("验证码不能为空");
        } else {
            String savemobileurl = "https://api.example/phone/index.php?act=patient&op=saveMobile";
            RequestParams requestParams2 = new RequestParams(savemobileurl);
            requestParams2.addBodyParameter("phone",mBingedphone3.getText().toString());
            requestParams2.addBodyParameter("phoneCode",et_sms_authcode3.getText().toString());
            // The stored login key identifies the user to the server; if none is stored, an empty
            // string is sent.
            requestParams2.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(EditPhoneAtyNext.this, SPLoginConfig.login_key,""));
            requestParams2.addBodyParameter("client","android");
            x.http().request(HttpMethod.POST, requestParams2, new Callback.CacheCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String datas = jsonObject.getString("datas");
                        // Uses the same two-step "datas" check as the SMS request, so a reply
                        // object carrying "error" shows the server's text and anything else counts
                        // as success.
                        if(datas.contains("error")){
                            showDialog(jsonObject.getJSONObject("datas").getString("error"));
                        }else{
                            Toast mToast = Toast.makeText(getApplicationContext(), "验证通过", Toast.LENGTH_SHORT);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                            // finish only marks this screen to close, so the Login activity can
                            // still be started from it on the next lines; the user then lands on
                            // login, not back here.
                            finish();
                            Intent toLogin = new Intent();
                            toLogin.setClass(EditPhoneAtyNext.this,Login.class);
                            EditPhoneAtyNext.this.startActivity(toLogin);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    //网络联通但是连接不到后台服务器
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
    }

    /**
     * Shows one prompt in a tip dialog with a fixed title and an OK button; the OK listener is
     * empty, so pressing it does nothing here beyond what TipDialog itself does.
     */
    private void showDialog(String prompt) {
        new TipDialog.Builder(this)
                .setContent(prompt)
                .setTitle(R.string.dialog_title_tip)
                .setPositiveBtn(R.string.dialog_ok, new BaseDialog.BaseDialogClickListener.OnActiconListener() {
                    @Override
                    public void onClick(String accountNum, String passWord) {
                    }
                })
                .build()
                .show();
    }

    /**
     * Uses the application context, so the toast does not hold a reference to this activity.
     */
    protected void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
