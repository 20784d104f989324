/*
 * Runs the first step of changing the bound phone number. onCreate wires the views, and initData
 * shows the phone number stored in preferences and keeps it in number. The send button starts a
 * countdown and posts that number to the SMS endpoint, reporting the result in a toast or a
 * dialog. The submit button only checks that a code was typed and then opens EditPhoneAtyNext. One
 * click listener, onClick, handles every button by comparing view ids.
 */
package com.calriro.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calriro.patient.R;
import com.calriro.patient.bean.spbean.SPMyMessage;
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

public class EditPhoneAty extends BaseAty implements  View.OnClickListener{


    private TextView myphonetitle;
    private EditText et_sms_authcode2;
    private CountDownButton mBtnVerifyphoneSendsmsauthcode;
    private Button mbtn_changemobile2;
    private TextView mPhone2;

        /**
         * The phone number the code is sent to, read back from the displayed text, so it equals
         * the stored mobile or "" if none is stored.
         */
        private String number;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_edit_phone);
        View view = findViewById(R.id.aty_edit_phone);
        setMYtitle(view,"验证手机号码");
        myphonetitle = (TextView) findViewById(R.id.tv_phone_title);
        mPhone2 = (TextView) findViewById(R.id.tv_bingedphone2);
        mbtn_changemobile2 = (Button) findViewById(R.id.btn_changemobile_submit2);
        mbtn_changemobile2.setOnClickListener(this);
        mBtnVerifyphoneSendsmsauthcode = (CountDownButton)findViewById(R.id.btn_verifyphone_sendsmsauthcode);
        mBtnVerifyphoneSendsmsauthcode.setOnClickListener(this);
        mBtnVerifyphoneSendsmsauthcode.setCountDownBackground(R.color.smscodebackground,R.drawable.doctor_sendsmscode_shape);
        et_sms_authcode2 = (EditText) findViewById(R.id.et_sms_authcode2);
        initData();
    }

    private void initData(){
        // Prefixing "" turns whatever the preference returns into a String before it is displayed.
        mPhone2.setText(""+ SharedPreferencesUtils.getMyMessageParam(this,SPMyMessage.my_message_mobile,""));
        number = mPhone2.getText().toString();
        myphonetitle.setText("更换手机号码后，下次登录可以使用新手机号登录。\n当前绑定手机号码为："+ SharedPreferencesUtils.getMyMessageParam(this,SPMyMessage.my_message_mobile,""));

    }
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.title_bar_left_iv) {
            finish();
        }
        // With no network the request is never sent, the countdown is not started and only a toast
        // is shown.
        if (vid == R.id.btn_verifyphone_sendsmsauthcode) {
            if (NetworkUtils.isNetworkAvaliable(getApplicationContext()) == false) {
                showToast(this.getResources().getString(R.string.errcode_network_unavailable));
                return;
            }
            sendsmsauthcode(number);

        }
        if (vid == R.id.btn_changemobile_submit2) {
            // Only an empty field is rejected here; the code is not checked against the server
            // before the next screen opens.
            if(TextUtils.isEmpty(et_sms_authcode2.getText())) {
                et_sms_authcode2.requestFocus();
                showDialog("验证码不能为空");
            }
            else {
                Intent intent = new Intent(this,EditPhoneAtyNext.class);
                startActivity(intent);

            }
        }


    }
    /**
     * The countdown starts before the request, so the button stays locked for its full period even
     * if sending fails.
     */
    private void sendsmsauthcode(String mPhone){
        mBtnVerifyphoneSendsmsauthcode.startCountDown();

            String url = "https://203.0.113.10/phone/index.php?act=register&op=sendsms";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("phone",mPhone);
            // The server gets the phone number and the client type "android" as POST body fields.
            params.addBodyParameter("client","android");
            x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The response is treated as failed when the text of its "datas" field
                        // contains "error"; any other value counts as a successful send.
                        String str = jsonObject.getString("datas");
                        if (str.contains("error")){
                            showDialog("验证码发送失败");
                        }else {
                            Toast mToast = Toast.makeText(getApplicationContext(),"短信码发送成功，请接收",Toast.LENGTH_SHORT);
                            mToast.setGravity(Gravity.CENTER,0,0);
                            mToast.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    showDialog("无法连接到服务器，请检查网络后重试");
                }

                @Override
                public boolean onCache(String s) {
                    return false;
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
     * desc:弹出对话框
     */
    private void showDialog(String prompt) {
        // A tip dialog with one OK button whose listener does nothing, so pressing it just closes
        // the dialog.
        new TipDialog.Builder(EditPhoneAty.this)
                .setContent(prompt)
                .setTitle(R.string.dialog_title_tip)
                .setPositiveBtn(R.string.dialog_ok, new BaseDialog.BaseDialogClickListener.OnActiconListener() {

                    @Override
                    public void onClick(String accountNum, String passWord) {
                    }
                }).build()
                .show();

    }
    /**
     * desc:显示Toast消息
     * @param msg
     * @return:void
     */
    protected void showToast(String msg) {
        // Uses the application context, so the toast does not depend on this activity staying
        // open.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
