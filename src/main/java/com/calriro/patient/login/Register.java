/*
 * Runs the patient sign-up screen: it reads a phone number, a password typed twice and an SMS
 * code, and posts them to the server. Clicks on the back icon, the send-code button, the agreement
 * link and the submit button all go through one onClick, which branches on the view id. Send-code
 * and submit first check that the network is available, then validate their inputs in a fixed
 * order; the first failure focuses the offending field and shows a dialog. Both requests read the
 * reply as JSON with a "datas" object. On a successful registration the phone number is saved as
 * the login name and the screen closes.
 */
package com.calriro.patient.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calriro.patient.R;
import com.calriro.patient.activity.BrowserActivity;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.constants.Constants;
import com.calriro.patient.utils.NetworkUtils;
import com.calriro.patient.utils.SharedPreferencesUtils;
import com.calriro.patient.utils.StringUtils;
import com.calriro.patient.widget.BaseDialog;
import com.calriro.patient.widget.CountDownButton;
import com.calriro.patient.widget.TipDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as its own click listener for every clickable view, so all click routing happens in
 * onClick by comparing view ids.
 */
public class Register extends Activity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private EditText mRegisterPhone;
    private EditText mRegisterFirstInputPwd;
    private EditText mRegisterSecondInputPwd;
    private EditText mRegisterSmsauthcode;
    private Button mBtnRegisterSubmit;
    private CheckBox mCheckBox;
    private TextView mProtocolLinkView;
    /**
     * A custom button that is told to begin its countdown each time a code request is sent.
     */
    private CountDownButton mBtnRegisterSendsmsauthcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        // initView must run after setContentView, because its findViewById lookups resolve against
        // the register layout.
        initView();
    }

    private void initView() {
        //返回
        mBack = (ImageView) findViewById(R.id.title_bar_left_iv);
        mBack.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.mipmap.doctor_icon_back_n);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title_bar_title);
        mTitle.setText("患者注册");
        mTitle.setTextSize(20);
        mTitle.setVisibility(View.VISIBLE);

        mRegisterPhone = (EditText) findViewById(R.id.et_register_phone);
        mRegisterFirstInputPwd = (EditText) findViewById(R.id.et_register_first_inputpwd);
        mRegisterSecondInputPwd = (EditText) findViewById(R.id.et_register_second_inputpwd);
        mRegisterSmsauthcode = (EditText) findViewById(R.id.et_sms_authcode);
        mBtnRegisterSendsmsauthcode = (CountDownButton) findViewById(R.id.btn_register_sendsmsauthcode);
        mBtnRegisterSendsmsauthcode.setOnClickListener(this);
        mBtnRegisterSendsmsauthcode.setCountDownBackground(R.color.smscodebackground,R.drawable.doctor_sendsmscode_shape);
        mBtnRegisterSubmit = (Button) findViewById(R.id.btn_register_submit);
        mBtnRegisterSubmit.setOnClickListener(this);
        mCheckBox = (CheckBox) findViewById(R.id.cb_register_protocal);
        mProtocolLinkView = (TextView) findViewById(R.id.tv_register_protocol_link);
        mProtocolLinkView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Closing the screen clears all four inputs before finish, so nothing typed stays in the
        // EditTexts.
        if (R.id.title_bar_left_iv == id) {
            // 界面结束
            mRegisterPhone.getText().clear();
            mRegisterFirstInputPwd.getText().clear();
            mRegisterSecondInputPwd.getText().clear();
            mRegisterSmsauthcode.getText().clear();
            finish();
        } else if (R.id.btn_register_sendsmsauthcode == id) {
            //获取短信验证码
            if (!NetworkUtils.isNetworkAvaliable(getApplicationContext())) {
                showToast(getResources().getString(R.string.errorcode_network_unavailable));
            } else {
                sendsmsauthcode(mRegisterPhone.getText().toString());
            }

        } else if (R.id.tv_register_protocol_link == id) {
            // The agreement text is shown in BrowserActivity, which gets the page address through
            // the "url" extra.
            Intent mIntent = new Intent(Register.this, BrowserActivity.class);
            mIntent.putExtra("url", "http://clinic.example/home/spread/protocol.html");
            startActivity(mIntent);

        } else if (R.id.btn_register_submit == id) {
            if (!NetworkUtils.isNetworkAvaliable(getApplicationContext())) {
                showToast(getResources().getString(R.string.errorcode_network_unavailable));
            } else {
                clickSubmit();
            }
        }
    }



    /**
     * Shows errorMsg in a tip dialog. The OK handler is empty, so pressing it triggers no
     * follow-up action here.
     */
    private void showDialog(String errorMsg) {
        new TipDialog.Builder(Register.this)
                .setContent(errorMsg).setTitle(R.string.dialog_title_tip)
                .setPositiveBtn(R.string.dialog_ok, new BaseDialog.BaseDialogClickListener.OnActiconListener() {
                    @Override
                    public void onClick(String accountNum, String passWord) {

                    }
                })
                .build().show();
    }

    /**
     * 点击注册
     */
    private void clickSubmit() {
        String mPhone = mRegisterPhone.getText().toString();
        String mRegisterFirstPwd = mRegisterFirstInputPwd.getText().toString();
        String mRegisterSecondPwd = mRegisterSecondInputPwd.getText().toString();
        String mRegisterAuthcode = mRegisterSmsauthcode.getText().toString();
        // Checks run in a strict order: phone, first password, second password, match, SMS code,
        // agreement. Only the first failing rule is reported per tap.
        if (TextUtils.isEmpty(mPhone)) {
            mRegisterPhone.requestFocus();
            showDialog("手机号不能为空");

        } else if (mPhone.length() < Constants.MOBILE_LEN) {
            mRegisterPhone.requestFocus();
            showDialog("输入11位手机号");

        } else if (TextUtils.isEmpty(mRegisterFirstPwd)) {
            mRegisterFirstInputPwd.requestFocus();
            showDialog("密码不能为空");

        } else if (mRegisterFirstPwd.length() < Constants.PASSWORD_MIN_LENGTH_LOGIN || mRegisterFirstPwd.length() > Constants.PASSWORD_MAX_LENGTH_LOGIN) {
            mRegisterFirstInputPwd.requestFocus();
            showDialog("输入6-20位数字加字母组合的密码");

        } else if (!StringUtils.pattern("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$", mRegisterFirstPwd)) {
            mRegisterFirstInputPwd.requestFocus();
            showDialog("密码格式错误，请重新输入");

        } else if (TextUtils.isEmpty(mRegisterSecondPwd)) {
            mRegisterSecondInputPwd.requestFocus();
            showDialog("确认密码不能为空");

        } else if (mRegisterSecondPwd.length() < Constants.PASSWORD_MIN_LENGTH_LOGIN || mRegisterSecondPwd.length() > Constants.PASSWORD_MAX_LENGTH_LOGIN) {
            mRegisterSecondInputPwd.requestFocus();
            showDialog("输入6-20位数字加字母组合的密码");

        } else if (!StringUtils.pattern("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$", mRegisterSecondPwd)) {
            mRegisterSecondInputPwd.requestFocus();
            showDialog(">密码格式错误，请重新输入");

        } else if (!mRegisterFirstPwd.equals(mRegisterSecondPwd)) {
            mRegisterSecondInputPwd.requestFocus();
            showDialog("新密码和确认密码不一致");

        } else if (TextUtils.isEmpty(mRegisterAuthcode)) {
            mRegisterSmsauthcode.requestFocus();
            showDialog("校验码不能为空");

        } else if (mRegisterAuthcode.length() != 4) {
            mRegisterSmsauthcode.requestFocus();
            showDialog("验证码输入错误，请重新输入");

        } else {
            // The agreement checkbox is checked last, so the prompt to accept it appears only
            // after every field is valid.
            if (!mCheckBox.isChecked()) {
                showDialog("注册需先阅读并同意《寻医社患者注册协议》");
            } else {
                register(mPhone, mRegisterFirstPwd, mRegisterSecondPwd, mRegisterAuthcode);
            }
        }
    }

    /**
     *注册
     */
    private void register(String mPhone, String mRegisterFirstPwd, String mRegisterSecondPwd, String mRegisterAuthcode) {
        String url_register = "https://203.0.113.10/phone/index.php?act=register&op=index";

        // The form body carries the phone, the first password, the SMS code and fixed member_type
        // and client values.
        RequestParams params = new RequestParams(url_register);
        params.addBodyParameter("phone", mPhone);
        params.addBodyParameter("userpass", mRegisterFirstPwd);
        params.addBodyParameter("phoneCode", mRegisterAuthcode);
        params.addBodyParameter("member_type", "1");
        params.addBodyParameter("client", "android");

        x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                //true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // A reply whose "datas" is missing or is not a JSON object throws
                    // JSONException at this step and lands in the catch block.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject datas = jsonObject.getJSONObject("datas");
                    // A failure is recognised when the serialised text of "datas" contains "error"
                    // anywhere. The message shown is then read from its "error" key.
                    if ((jsonObject.getString("datas").contains("error"))) {
                        showDialog(datas.getString("error"));

                    } else {
                        // On success the phone number is stored as the saved login name before the
                        // toast and finish, so the stored value is written even though the screen
                        // is closing.
                        SharedPreferencesUtils.setLoginParam(Register.this, SPLoginConfig.login_name, mPhone);
                        Toast mToast = Toast.makeText(Register.this.getApplicationContext(), "注册成功！", Toast.LENGTH_SHORT);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();

                        finish();
                    }

                } catch (JSONException e) {
                    // Parse failures are only printed to the stack trace; the user sees no dialog
                    // or toast for them.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport or server error gives the same generic connection message,
                // whatever ex contains.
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
     * 获取短信验证码
     */
    public void sendsmsauthcode(final String mPhone) {
        // Applies the same phone checks as clickSubmit, so a code can be requested before any
        // password is entered.
        if (TextUtils.isEmpty(mPhone)) {
            mRegisterPhone.requestFocus();
            showDialog("手机号不能为空");

        } else if (mPhone.length() < Constants.MOBILE_LEN) {
            mRegisterPhone.requestFocus();
            showDialog("输入11位手机号");

        } else {
            // The countdown starts before the request is issued and does not depend on its result,
            // so it keeps running after onError as well.
            mBtnRegisterSendsmsauthcode.startCountDown();
            String url = "https://203.0.113.10/phone/index.php?act=register&op=sendsms";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("phone", mPhone);
            params.addBodyParameter("flag", "2");
            params.addBodyParameter("member_type", "2");
            params.addBodyParameter("client", "android");
            // The reply is handled exactly as in register, except that success shows a toast
            // instead of saving anything or closing the screen.
            x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    //true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject datas = jsonObject.getJSONObject("datas");
                        // An error reply is detected by the substring "error" in the "datas" text,
                        // and the message comes from its "error" key.
                        if ((jsonObject.getString("datas").contains("error"))) {
                            showDialog(datas.getString("error"));

                        } else {
                            Toast mToast = Toast.makeText(Register.this.getApplicationContext(), "短信码发送成功，请接收！", Toast.LENGTH_SHORT);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
    }

    protected void showToast(String string) {
        // Uses the application context rather than the Activity, so the toast does not hold a
        // reference to this screen.
        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
    }

}
