/*
 * Shows the signed-in user's bank card details from the server in three editable fields and lets
 * the user send changed details back. onCreate sets the layout and title, initView binds the views
 * and disables the submit button, and initData starts getCardInfo. The getCardInfo callback fills
 * the fields through setCardInfo, which only then attaches watchers that re-enable the button
 * after an edit. submitBankCrard checks the network and the input before changecardinfo posts the
 * new values; on success a toast appears and the screen closes. Both requests send the stored
 * login key and a client marker, and connection failures are reported through showDialog.
 */
package com.calriro.patient.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calriro.patient.R;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.utils.NetworkUtils;
import com.calriro.patient.utils.SharedPreferencesUtils;
import com.calriro.patient.widget.BaseDialog;
import com.calriro.patient.widget.TipDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*

    用于个人中心中的我的银行卡界面
    主要功能是实现了用户银行卡的信息显示以及修改
 */

public class MyBankCardAty extends BaseAty {
    /**
     * Holder name, card type and card number fields, filled from the server reply and read back on
     * submit.
     */
    private EditText et_cardmaster,et_cardtype,et_cardnumber;
    /**
     * Submit button, made unclickable in initView and re-enabled only by the text watchers.
     */
    private Button btn_changecardinfo;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard);
        View view =findViewById(R.id.ll_my_count);
        setMYtitle(view,"账户信息");




        initView();
        initData();
    }

    private void initView(){
        et_cardmaster = (EditText)findViewById(R.id.et_cardmaster);
        et_cardtype = (EditText)findViewById(R.id.et_cardtype);
        et_cardnumber = (EditText)findViewById(R.id.et_cardnumber);
        btn_changecardinfo = (Button)findViewById(R.id.btn_changecardinfo);
        // Starts unclickable so the unchanged details cannot be resent; the watchers added in
        // setCardInfo turn it back on after the first edit.
        btn_changecardinfo.setClickable(false);
    }

    private void initData(){
        getCardInfo();
    }

    //从服务器获取银行卡信息并且显示在界面上
    private void getCardInfo(){
        String url = "https://203.0.113.10/phone/index.php?act=income&op=getbankinfo";
        RequestParams params = new RequestParams(url);
        // The stored login key is sent as key, the same way changecardinfo sends it.
        params.addBodyParameter("key",SharedPreferencesUtils.getLoginParam(MyBankCardAty.this, SPLoginConfig.login_key,""));
        params.addBodyParameter("client","android");
        x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The expected shape is a datas object holding a list object with bank_name,
                    // bank_type and bank_card. If any of these is missing, getJSONObject or
                    // getString throws, the stack trace is logged, and the fields stay unchanged
                    // with no message to the user.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("datas");
                    jsonObject1 = jsonObject1.getJSONObject("list");
                    String cardmaster = jsonObject1.getString("bank_name");
                    String cardtype = jsonObject1.getString("bank_type");
                    String cardnumber = jsonObject1.getString("bank_card");
                    setCardInfo(cardmaster,cardtype,cardnumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onCache(String result) {
                // Returning false leaves any cached copy unused, so the fields are filled only
                // from the network reply.
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport failure lands here. Parse failures in onSuccess do not, so they
                // show no message.
                showDialog("无法连接到服务器，请检查网络后重试");
            }
            @Override
            public void onCancelled(CancelledException cex) {}
            @Override
            public void onFinished(){}


        });
    }

    /**
     * Sets the server values before adding the watchers, so filling the fields does not enable the
     * button; only later user edits do.
     */
    private void setCardInfo(String cardmaster,String cardtype,String cardnumber){
        et_cardmaster.setText(cardmaster);
        et_cardtype.setText(cardtype);
        et_cardnumber.setText(cardnumber);
        //判断是否有修改
        et_cardmaster.addTextChangedListener(new TextWatcher() {
            @Override//文本改变之前的回调方法
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // For the name field the button is greyed and made unclickable before each change,
                // then recoloured and made clickable in afterTextChanged. The net effect of any
                // edit is an enabled, coloured button.
                btn_changecardinfo.setBackgroundColor(0xffebebf0);
                btn_changecardinfo.setClickable(false);
            }
            @Override//文本改变的回调方法
            public void onTextChanged(CharSequence s, int start, int before, int count){ }
            @Override//文本改变之后的回调方法
            public void afterTextChanged(Editable s){
                btn_changecardinfo.setBackgroundColor(0xFF53C8C0);
                btn_changecardinfo.setClickable(true);
            }
        });
        et_cardtype.addTextChangedListener(new TextWatcher() {
            @Override//文本改变之前的回调方法
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // The type and number watchers only grey the button before a change; clickability
                // is set in afterTextChanged alone, so the button ends up enabled just as with the
                // name field.
                btn_changecardinfo.setBackgroundColor(0xffebebf0);
            }
            @Override//文本改变的回调方法
            public void onTextChanged(CharSequence s, int start, int before, int count){ }
            @Override//文本改变之后的回调方法
            public void afterTextChanged(Editable s){
                btn_changecardinfo.setBackgroundColor(0xFF53C8C0);
                btn_changecardinfo.setClickable(true);
            }
        });
        et_cardnumber.addTextChangedListener(new TextWatcher() {
            @Override//文本改变之前的回调方法
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                btn_changecardinfo.setBackgroundColor(0xffebebf0);
            }
            @Override//文本改变的回调方法
            public void onTextChanged(CharSequence s, int start, int before, int count){ }
            @Override//文本改变之后的回调方法
            public void afterTextChanged(Editable s){
                btn_changecardinfo.setBackgroundColor(0xFF53C8C0);
                btn_changecardinfo.setClickable(true);
            }
        });
    }



    private void changecardinfo(String cardmaster,String cardtype,String cardnumber){
        // Posts the edited values under brank_name, brank_type and brank_card together with the
        // login key. On success it toasts and finishes; otherwise it shows the server's error
        // text.
        String url = "https://203.0.113.10/phone/index.php?act=income&op=editbank";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("key",SharedPreferencesUtils.getLoginParam(MyBankCardAty.this, SPLoginConfig.login_key,""));
        params.addBodyParameter("client","android");
        params.addBodyParameter("brank_name",cardmaster);
        params.addBodyParameter("brank_type",cardtype);
        params.addBodyParameter("brank_card",cardnumber);
        x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject1;
                    JSONObject jsonObject = new JSONObject(result);
                    // datas is read as text, so the check works whether the server returned an
                    // object or a plain value. When it is an object carrying error, that message
                    // is shown; any other datas value closes the screen.
                    if(jsonObject.getString("datas").contains("error")){
                        jsonObject1 = jsonObject.getJSONObject("datas");
                        showDialog(jsonObject1.getString("error"));
                    }else {
                        Toast mToast = Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT);
                        // The toast is centred and uses the application context, so it stays
                        // visible after finish closes the activity.
                        mToast.setGravity(Gravity.CENTER,0,0);
                        mToast.show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showDialog("无法连接到服务器，请检查网络后重试");
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() { }


        });
    }
    /**
     * Shows prompt in a tip dialog with the standard title and an OK button whose listener adds no
     * action of its own.
     */
    private void showDialog(String prompt){
        new TipDialog.Builder(this).setContent(prompt).setTitle(R.string.dialog_title_tip).setPositiveBtn(R.string.dialog_ok, new BaseDialog.BaseDialogClickListener.OnActiconListener() {
            @Override
            public void onClick(String accountNum, String passWord) {
            }
        }).build().show();
    }

    /**
     * Checks run in order and stop at the first failure, focusing the field at fault: network,
     * holder name, card type, card number, then card number length. A 15-character number is
     * refused and a 19-character one passes, since only the length is checked here.
     */
    public void submitBankCrard(View view){
        if (!NetworkUtils.isNetworkAvaliable(getApplicationContext())) {
            showToast(getResources().getString(R.string.errcode_network_unavailable));
        }else {
            String cardmaster = et_cardmaster.getText().toString();
            String cardtype = et_cardtype.getText().toString();
            String cardnumber = et_cardnumber.getText().toString();
            if (TextUtils.isEmpty(cardmaster)) {
                et_cardmaster.requestFocus();
                showDialog("户名不能为空");
            }
            else if(TextUtils.isEmpty(cardtype)){
                et_cardtype.requestFocus();
                showDialog("银行卡类型不能为空");
            }
            else if(TextUtils.isEmpty(cardnumber)){
                et_cardnumber.requestFocus();
                showDialog("银行卡卡号不能为空");
            }
            else if(cardnumber.length() < 16){
                et_cardnumber.requestFocus();
                showDialog("银行卡16位数字卡号");
            }
            else {
                changecardinfo(cardmaster,cardtype,cardnumber);
            }
        }
    }
    /**
     * Short toast on the application context, used here for the offline message.
     */
    protected void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
