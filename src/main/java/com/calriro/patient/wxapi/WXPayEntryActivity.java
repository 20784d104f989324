/*
 * Handles WeChat SDK payment callbacks: onCreate builds the SDK handle, and each incoming intent
 * goes to handleIntent, which calls back onReq or onResp, where the result is shown as a toast
 * before closing.
 */
package com.calriro.patient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calriro.patient.PatientApplication;
import com.calriro.patient.activity.MySubscribAty;
import com.calriro.patient.constants.Constants;
import com.calriro.patient.utils.MyToast;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	    
    private IWXAPI api;
    
    private PatientApplication patientApplication;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // The launching intent carries the SDK response, so handling it here delivers onResp.
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it instead of the launch intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
    	// Responses of any other type are ignored.
    	if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == 0) {
					MyToast.shortShow(this, "支付成功");
					finish();
					// With flag 1, exit is called and MySubscribAty opened; with 2 or any other
					// value, the screen only closes.
					if(Constants.FLAGFORRETURNFORWXPAY == 1){
						//微信支付成功
						patientApplication = (PatientApplication) getApplication();
				        patientApplication.exit();
						Intent mIntent = new Intent(this, MySubscribAty.class);
						startActivity(mIntent);
					}else if(Constants.FLAGFORRETURNFORWXPAY == 2){
						//微信支付成功
					}
			} else if(resp.errCode == -1){
				MyToast.shortShow(this, "支付失败，请重试");
				finish();
			} else if(resp.errCode == -2){
				// -2 is the SDK's user-cancel code; any errCode besides 0, -1 and -2 shows nothing
				// and leaves this activity open.
				MyToast.shortShow(this, "取消");
				finish();
		}
			
		}
	}
}
