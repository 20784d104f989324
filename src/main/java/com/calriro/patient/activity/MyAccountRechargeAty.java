/*
 * Shows the account balance and starts a WeChat recharge for one of nine fixed amounts. The
 * balance comes from the shared account request, made on create and again on every resume. An
 * amount button posts the amount, the stored login key and the client name with xUtils; the datas
 * object of the reply fills a PayReq, which the IWXAPI created in onCreate sends, after which
 * Constants.FLAGFORRETURNFORWXPAY is set to 2.
 */
package com.calriro.patient.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calriro.patient.R;
import com.calriro.patient.bean.entity.EntityMyMessage;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.constants.Constants;
import com.calriro.patient.net.MyNetCallback;
import com.calriro.patient.net.NetUtills;
import com.calriro.patient.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 充值界面
 *
 */

public class MyAccountRechargeAty extends BaseAty{

    /**
     * Created in onCreate, before any button can call gotoWxCz, which uses it in its response
     * callback.
     */
    private IWXAPI api;
    private static final String TAG = "MyAccountRechargeAty";
    private TextView tv_money_mycountrecharge;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_recharge_aty);
        View view=findViewById(R.id.ll_my_count);
        setMYtitle(view,"账户充值");
        // The same app id literal appears here, in registerApp and on the PayReq; all three must
        // stay identical.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        tv_money_mycountrecharge= (TextView) findViewById(R.id.tv_money_mycountrecharge);
        initData();
    }

    private void initData() {
        getCardInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCardInfo();
    }

    /**
     * Reads datas.total_money straight from the JSON reply into the balance text; a missing key or
     * a non-JSON reply only prints a stack trace.
     */
    private void getCardInfo() {
        NetUtills.getInstance().getMyAccount(this,new MyNetCallback<EntityMyMessage>(this,"MyAccountRechargeAty") {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json=new JSONObject(result);
                    JSONObject json1=json.getJSONObject("datas");
                    tv_money_mycountrecharge.setText(json1.getString("total_money"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void getEntity(EntityMyMessage entity) {
            }
        });
    }

    /**
     * Each handler maps one button to a fixed amount string, passed unchanged as the money
     * parameter.
     */
    public void onClickRecharge1(View v){
        gotoWxCz("30");
    }
    public void onClickRecharge2(View v){
        gotoWxCz("50");
    }
    public void onClickRecharge3(View v){
        gotoWxCz("100");
    }
    public void onClickRecharge4(View v){
        gotoWxCz("200");
    }
    public void onClickRecharge5(View v){
        gotoWxCz("300");
    }
    public void onClickRecharge6(View v){
        gotoWxCz("500");
    }
    public void onClickRecharge7(View v){
        gotoWxCz("1000");
    }
    public void onClickRecharge8(View v){
        gotoWxCz("1500");
    }
    public void onClickRecharge9(View v){
        gotoWxCz("2000");
    }

    private void gotoWxCz(String money){
        String url="https://203.0.113.10/phone/index.php?act=weixinbackpay&op=recharge";
        RequestParams rp=new RequestParams(url);
        rp.addBodyParameter("money",money);
        // Login key read from SharedPreferencesUtils, with an empty string when none is stored.
        rp.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(this, SPLoginConfig.login_key,""));
        rp.addBodyParameter("client","android");
        x.http().request(HttpMethod.POST, rp, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false tells xUtils not to use a cached reply in place of the network
                // result.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json=new JSONObject(result);
                    JSONObject json1=json.getJSONObject("datas");
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    PayReq req = new PayReq();
                    req.appId			= "YOUR_WECHAT_APP_ID";
                    // Each value is copied from the key of the same name under datas; if any key
                    // is missing, JSONException is thrown and no payment request is sent.
                    req.partnerId		= json1.getString("partnerid");
                    req.prepayId		= json1.getString("prepayid");
                    req.nonceStr		= json1.getString("noncestr");
                    req.timeStamp		= json1.getString("timestamp");
                    req.packageValue	= json1.getString("package");
                    req.sign			= json1.getString("sign");
                    api.sendReq(req);
                    // Set only after sendReq, so it is never set when parsing fails.
                    Constants.FLAGFORRETURNFORWXPAY=2;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request error shows the same connection-failure toast.
                Toast.makeText(MyAccountRechargeAty.this, "无法连接到服务器，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
