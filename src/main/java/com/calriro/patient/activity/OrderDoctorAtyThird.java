/*
 * Lets the patient pay for a doctor order. Two independent asynchronous requests fetch the
 * doctor's per-visit fee and the account balance, and each response re-runs initView, which
 * compares the two and shows how the fee splits between balance and cash. The pay button posts the
 * order id and the checkbox choice to a prepay endpoint. A flag of 0 from that endpoint chains to
 * a second endpoint, while a response without a flag carries the fields for a WeChat PayReq sent
 * to the WeChat app. A flag of 1 from the second endpoint ends this screen, calls the
 * application's exit() and opens MySubscribAty.
 */
package com.calriro.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calriro.patient.PatientApplication;
import com.calriro.patient.R;
import com.calriro.patient.bean.entity.MyPatientsBeanThird;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.constants.Constants;
import com.calriro.patient.utils.MyToast;
import com.calriro.patient.utils.SharedPreferencesUtils;
import com.calriro.patient.utils.Utility2;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

//立即支付界面
public class OrderDoctorAtyThird extends BaseAty implements View.OnClickListener{


    private Button bt_wxpay;

    private CheckBox cb_syye_checkbox;
    /**
     * Account balance in yuan, parsed from total_money; stays 0.0 until the balance response
     * arrives.
     */
    private double ye;
    /**
     * Per-visit fee parsed from the doctor's one_cash; stays 0.0 until the doctor response
     * arrives.
     */
    private double fy;
    private double obj1,obj2;
    /**
     * Result of Double.compare(ye, fy), written by initView and read later by the checkbox
     * listener, so a toggle sees the latest comparison.
     */
    private int retval;

    /**
     * order_id is read from the starting Intent and sent with both payment requests.
     */
    private String order_id;
    private String doctor_id;



    private MyPatientsBeanThird myPatientsBeanThird;
    private ImageView im_orderdoctorhead;
    private TextView tv_nameandtitle;
    private TextView tv_yfjenumber;
    private TextView tv_zdfy;

    private TextView tv_syyenumber;
    private TextView tv_xjje;
    private TextView tv_hjje;
    private TextView tv_totalmoney;

    private PatientApplication patientApplication;

    /**
     * WeChat API handle created in onCreate; both payment callbacks use it to register the app id
     * and send a PayReq.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_doctor_third);

        View view= findViewById(R.id.title_order_doctor_third);
        setMYtitle(view,"订单支付");

        tv_syyenumber= (TextView) findViewById(R.id.tv_syyenumber);
        tv_xjje=(TextView)findViewById(R.id.tv_xjje);
        tv_hjje=(TextView)findViewById(R.id.tv_hjje);
        cb_syye_checkbox= (CheckBox)findViewById(R.id.cb_syye_checkbox);


        //创建微信API
        api=WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");

        bt_wxpay= (Button) findViewById(R.id.bt_wxpay);
        bt_wxpay.setOnClickListener(this);


        Intent intent=getIntent();
        order_id = intent.getStringExtra("order_id");
        doctor_id = intent.getStringExtra("doctor_id");


        // The two requests run concurrently and may finish in either order. initView below runs
        // first with ye and fy both 0.0, so Double.compare gives 0, the balance checkbox starts
        // checked and "-¥0.0" is shown.
        getDoctorInfo(doctor_id);
        getTotalMoney();
        initView();

        patientApplication= (PatientApplication) getApplication();
        // Registers this screen with the application, whose exit() is called after a payment
        // settled by the second endpoint.
        patientApplication.addActivity(this);

    }

    /**
     * Posts the doctor id with the stored login key, then fills the doctor header, the fee labels
     * and fy from the response.
     */
    private void getDoctorInfo(String id){

        String url="https://203.0.113.10/phone/index.php?act=doctor&op=doctor_info";
        RequestParams params=new RequestParams(url);

        params.addBodyParameter("id",id);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(this, SPLoginConfig.login_key,""));
        params.addBodyParameter("client","android");

        x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    JSONObject jsonObject2=jsonObject.getJSONObject("datas");
                    // An error entry in datas only shows a toast; the bean is still parsed below
                    // and used whenever it is non-null.
                    if(jsonObject2.has("error")){
                        MyToast.shortShow(getApplicationContext(),jsonObject2.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                myPatientsBeanThird= (MyPatientsBeanThird) Utility2.getUtility().getBean(result,new MyPatientsBeanThird());

                if (myPatientsBeanThird!=null){
                    im_orderdoctorhead=(ImageView)findViewById(R.id.im_orderdoctorhead);
                    tv_nameandtitle=(TextView)findViewById(R.id.tv_nameandtitle);
                    tv_zdfy=(TextView)findViewById(R.id.tv_zdfy);
                    tv_yfjenumber=(TextView)findViewById(R.id.tv_yfjenumber);

                    tv_nameandtitle.setText(myPatientsBeanThird.getDatas().getMember_name()+"["+myPatientsBeanThird.getDatas().getTitle_name()+"]");
                    tv_yfjenumber.setText("¥"+myPatientsBeanThird.getDatas().getOne_cash());
                    //转换
                    fy=Double.parseDouble(myPatientsBeanThird.getDatas().getOne_cash());

                    tv_zdfy.setText("诊断费用："+myPatientsBeanThird.getDatas().getOne_cash()+"(元)/次");
                    Glide.with(OrderDoctorAtyThird.this).load(myPatientsBeanThird.getDatas().getMember_headimg())
                            .error(R.mipmap.laceholder_doctor).dontAnimate().into(im_orderdoctorhead);
                    // Recomputes the split now that fy is known. If the balance has not arrived
                    // yet, ye is 0.0, so any positive fee leaves the checkbox unchecked and
                    // unclickable until getTotalMoney calls initView again.
                    initView();
                }
            }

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

    /**
     * Fetches the account balance with the login key, shows it and stores it in ye.
     */
    private void getTotalMoney(){
        String url="https://203.0.113.10/phone/index.php?act=account&op=getTotalMoney";
        RequestParams params=new RequestParams(url);

        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(this, SPLoginConfig.login_key,""));
        params.addBodyParameter("client","android");

        x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(result);
                    JSONObject jsonObject2=jsonObject.getJSONObject("datas");
                    // Tests the text of the whole datas object for the substring "error", so the
                    // word appearing anywhere in it, as a key or inside a value, takes the toast
                    // branch.
                    if (jsonObject.getString("datas").contains("error")){
                        MyToast.shortShowToastCenter(OrderDoctorAtyThird.this,jsonObject2.getString("error"));}
                    else{
                        tv_totalmoney=(TextView)findViewById(R.id.tv_totalmoney);
                        //转换
                        ye=Double.parseDouble(jsonObject2.getString("total_money"));

                        tv_totalmoney.setText("¥"+jsonObject2.getString("total_money"));
                        // Re-runs the split with the new balance. For example, ye 50.0 against fy
                        // 80.0 gives retval -1, so the balance cannot be used and "-¥80.0" is
                        // shown as the cash due.
                        initView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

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

    /**
     * Sets the checkbox and the three amount labels from ye and fy, then installs the toggle
     * listener. It is called once from onCreate and again after each successful response.
     */
    private void initView(){

        // Equal values give 0, so a balance exactly matching the fee, such as 80.0 against 80.0,
        // counts as enough.
        retval=Double.compare(ye,fy);
        // When the balance covers the fee, the whole fee is shown as deducted from the balance,
        // and the cash and total labels are zero.
        if (retval>=0){
            cb_syye_checkbox.setChecked(true);
            cb_syye_checkbox.setClickable(true);

            //初始化
            tv_syyenumber.setText("-¥"+fy+"");
            tv_xjje.setText("¥0.00");
            tv_hjje.setText("¥0.00");

        }else if(retval<0){
            cb_syye_checkbox.setChecked(false);
            cb_syye_checkbox.setClickable(false);

            //初始化
            tv_syyenumber.setText("¥0.00");
            tv_xjje.setText("-¥"+fy+"");
            tv_hjje.setText("-¥"+fy+"");

        }
        // Each call replaces the listener installed by the previous call to initView.
        cb_syye_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // retval is read at toggle time, so clickability follows the latest comparison;
                // with too little balance the box is also disabled.
                if (retval>=0){
                    cb_syye_checkbox.setClickable(true);
                    cb_syye_checkbox.setEnabled(true);
                }else{
                    cb_syye_checkbox.setClickable(false);
                    cb_syye_checkbox.setEnabled(false);
                }


                if (isChecked){
                    // Setting the state the box already has does not notify the listener again, so
                    // this does not recurse.
                    cb_syye_checkbox.setChecked(true);
                    tv_syyenumber.setText("-¥"+fy+"");
                    tv_xjje.setText("¥0.00");
                    tv_hjje.setText("¥0.00");
                }else{
                    cb_syye_checkbox.setChecked(false);
                    tv_syyenumber.setText("¥0.00");
                    tv_xjje.setText("-¥"+fy+"");
                    tv_hjje.setText("-¥"+fy+"");
                }



            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_wxpay:

                if (cb_syye_checkbox.isChecked()){
                    clickwxpay(order_id,"true");

                }else{
                    clickwxpay(order_id,"false");

                }

                break;
        }

    }

    /**
     * Asks the server to prepare payment for the order; red_id is always sent as "0".
     */
    private void clickwxpay(final String order_id,String account_balance){
        String url="https://203.0.113.10/phone/index.php?act=weixinbackpay&op=prepay4a";
        RequestParams params=new RequestParams(url);
        params.addBodyParameter("order_id",order_id);
        params.addBodyParameter("account_balance",account_balance);
        params.addBodyParameter("red_id","0");

        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(this, SPLoginConfig.login_key,""));
        params.addBodyParameter("client","android");

        x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    JSONObject jsonObject2=jsonObject.getJSONObject("datas");
                    // A flag in datas means no WeChat prepay data came back. Only flag 0
                    // continues, by calling the second endpoint with account_balance "true"
                    // whatever value was sent here; other flag values do nothing.
                    if (jsonObject2.has("flag")){
                        int flag=jsonObject2.getInt("flag");
                        if (flag==0){
                            clickwxpay2(order_id,"true");
                        }
                    }else{

                        // Without a flag, datas must hold partnerid, prepayid, noncestr,
                        // timestamp, package and sign. A missing key throws JSONException, which
                        // is caught before sendReq, so no payment request is sent.
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        PayReq req=new PayReq();
                        req.appId="YOUR_WECHAT_APP_ID";
                        req.partnerId=jsonObject2.getString("partnerid");
                        req.prepayId=jsonObject2.getString("prepayid");
                        req.nonceStr=jsonObject2.getString("noncestr");
                        req.timeStamp=jsonObject2.getString("timestamp");
                        req.packageValue=jsonObject2.getString("package");
                        req.sign=jsonObject2.getString("sign");
                        api.sendReq(req);
                        // Set only on this path, after the request is handed to WeChat; the
                        // matching path in clickwxpay2 leaves it unchanged.
                        Constants.FLAGFORRETURNFORWXPAY=1;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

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


    /**
     * Calls the endpoint reached when prepay returned flag 0. Its response is parsed like
     * prepay's, but only flag 1 has an effect.
     */
    private void clickwxpay2(String order_id,String account_balance){
        String url="https://203.0.113.10/phone/index.php?act=weixinbackpay&op=accountBalanceZero";
        RequestParams params=new RequestParams(url);
        params.addBodyParameter("order_id",order_id);
        params.addBodyParameter("account_balance",account_balance);
        params.addBodyParameter("red_id","0");

        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(this, SPLoginConfig.login_key,""));
        params.addBodyParameter("client","android");

        x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    JSONObject jsonObject2=jsonObject.getJSONObject("datas");
                    if (jsonObject2.has("flag")){
                        int flag=jsonObject2.getInt("flag");
                        // flag 1 completes the order without WeChat: this screen finishes, the
                        // application's exit() runs, and MySubscribAty opens. Other flag values do
                        // nothing.
                        if (flag==1){
                            finish();
                            patientApplication= (PatientApplication) getApplication();
                            patientApplication.exit();
                            Intent intent=new Intent(OrderDoctorAtyThird.this,MySubscribAty.class);
                            startActivity(intent);
                        }
                    }else{

                        // Builds the same PayReq as in clickwxpay, from the same six keys, but
                        // does not set FLAGFORRETURNFORWXPAY.
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        PayReq req=new PayReq();
                        req.appId="YOUR_WECHAT_APP_ID";
                        req.partnerId=jsonObject2.getString("partnerid");
                        req.prepayId=jsonObject2.getString("prepayid");
                        req.nonceStr=jsonObject2.getString("noncestr");
                        req.timeStamp=jsonObject2.getString("timestamp");
                        req.packageValue=jsonObject2.getString("package");
                        req.sign=jsonObject2.getString("sign");
                        api.sendReq(req);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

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
