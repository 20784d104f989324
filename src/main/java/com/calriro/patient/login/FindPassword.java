/*
 * Runs a password-reset screen where the user enters a phone number, a new password twice and an
 * SMS code, and can ask the server to send that code. Taps go through onClick either to
 * sendsmsauthcode, which checks the phone number, starts the button countdown and posts the SMS
 * request, or to clickSubmit, which checks every field in order and only then calls findpwd to
 * post the reset. Each server reply is JSON whose "datas" member is either an object carrying an
 * "error" message, shown in a tip dialog, or a success value, which shows a centered toast. A
 * successful reset closes the activity.
 */
package com.calriro.patient.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calriro.patient.R;
import com.calriro.patient.constants.Constants;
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

public class FindPassword extends Activity implements View.OnClickListener {
	/** 返回按钮 */
	private ImageView mBack;
	/** 标题 */
	private TextView mTitle;
	/** 输入电话号码 */
	private EditText mFindpwdPhone;
	/** 第一次输入密码 */
	private EditText mmFindpwdFirstInputPwd;
	/** 第二次输入密码 */
	private EditText mFindpwdSecondInputPwd;
	/**输入验证码*/
	private EditText mFindpwdSmsauthcode;
	/** 获取验证码 */
	private CountDownButton mBtnFindpwdSendsmsauthcode;
	/** 提交 */
	private Button mBtnFindpwdSubmit;
	/**
	 * Opened in onCreate on the "userlogin_config" file, the same name Login uses; nothing else in
	 * this class reads or writes it.
	 */
	private SharedPreferences sp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		sp = this.getSharedPreferences("userlogin_config", Context.MODE_PRIVATE);
		// Must follow setContentView, because every findViewById lookup in initView searches the
		// inflated layout.
		initView();
	}

	private void initView() {
		// 返回按钮
		mBack = (ImageView) findViewById(R.id.title_bar_left_iv);
		// The shared title bar's left icon is shown as a back arrow; its click clears the form and
		// closes the screen.
		mBack.setVisibility(View.VISIBLE);
		mBack.setImageResource(R.mipmap.doctor_icon_back_n);
		mBack.setOnClickListener(this);
		// 标题
		mTitle = (TextView) findViewById(R.id.title_bar_title);
		mTitle.setText("找回密码");
		mTitle.setTextSize(20f);
		mTitle.setVisibility(View.VISIBLE);
		//输入电话号码
		mFindpwdPhone = (EditText) findViewById(R.id.et_findpwd_phone);
		// 第一次输入密码
		mmFindpwdFirstInputPwd = (EditText) findViewById(R.id.et_findpwd_new_first_inputpwd);
		// 第二次输入密码
		mFindpwdSecondInputPwd = (EditText) findViewById(R.id.et_findpwdfindpwd_second_inputpwd);
		// 输入验证码
		mFindpwdSmsauthcode = (EditText) findViewById(R.id.et_sms_authcode);
		//获取验证码
		mBtnFindpwdSendsmsauthcode = (CountDownButton) findViewById(R.id.btn_findpwd_sendsmsauthcode);
		mBtnFindpwdSendsmsauthcode.setOnClickListener(this);
		mBtnFindpwdSendsmsauthcode.setCountDownBackground(R.color.smscodebackground, R.drawable.doctor_sendsmscode_shape);
		// 提交
		mBtnFindpwdSubmit = (Button) findViewById(R.id.btn_findpwd_submit);
		mBtnFindpwdSubmit.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (R.id.title_bar_left_iv == id) {
			mFindpwdPhone.getText().clear();
			mmFindpwdFirstInputPwd.getText().clear();
			mFindpwdSecondInputPwd.getText().clear();
			mFindpwdSmsauthcode.getText().clear();
			finish();
		} else if (R.id.btn_findpwd_sendsmsauthcode == id) {
			// The raw text is passed on unchecked, because sendsmsauthcode does its own empty and
			// length checks.
			sendsmsauthcode(mFindpwdPhone.getText().toString());
		} else if (R.id.btn_findpwd_submit == id) {
			clickSubmit();
		}
	}
	/**
	 * 弹出对话框
	 */
	private void showDialog(String prompt) {
		// A new tip dialog is built on every call, so repeated failures each open their own
		// dialog; the OK listener body is empty.
		new TipDialog.Builder(this)
				.setContent(prompt)
				.setTitle(R.string.dialog_title_tip)
				.setPositiveBtn(R.string.dialog_ok, new BaseDialog.BaseDialogClickListener.OnActiconListener(){
					@Override
					public void onClick(String accountNum, String passWord) {

					}
				})
				.build()
				.show();
	}
	//点击提交
	private void clickSubmit() {
		// Checks run in a fixed order and stop at the first failure, which focuses that field and
		// shows one dialog; for example, an empty phone is reported even when all the password
		// fields are empty too.
		String phone = mFindpwdPhone.getText().toString();
		String firstInputPwd = mmFindpwdFirstInputPwd.getText().toString();
		String secondInputPwd = mFindpwdSecondInputPwd.getText().toString();
		String authcode = mFindpwdSmsauthcode.getText().toString();
		if (TextUtils.isEmpty(phone)){   //手机号是否为空
			mFindpwdPhone.requestFocus();
			showDialog("手机号不能为空");
		} else if (phone.length() < Constants.MOBILE_LEN){	// 手机号长度
			mFindpwdPhone.requestFocus();
			showDialog("输入11位手机号");
		}else if (TextUtils.isEmpty(firstInputPwd)) {   // 第一次输入密码是否为空
			mmFindpwdFirstInputPwd.requestFocus();
			showDialog("密码不能为空");
		} else if (firstInputPwd.length() < Constants.PASSWORD_MIN_LENGTH_LOGIN || firstInputPwd.length() > Constants.PASSWORD_MAX_LENGTH_LOGIN) { //密码长度要求
			mmFindpwdFirstInputPwd.requestFocus();
			showDialog("输入6-20位数字加字母组合的密码");
		} else if (!StringUtils.pattern("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$", firstInputPwd)) { // 验证密码为6-20位数字加字母的组合
			mmFindpwdFirstInputPwd.requestFocus();
			showDialog("密码格式错误，请重新输入");
		} else if (TextUtils.isEmpty(secondInputPwd)) {  // 第二次输入密码是否为空
			mFindpwdSecondInputPwd.requestFocus();
			showDialog("确认密码不能为空");
		} else if (secondInputPwd.length() < Constants.PASSWORD_MIN_LENGTH_LOGIN || secondInputPwd.length() > Constants.PASSWORD_MAX_LENGTH_LOGIN) { //密码长度要求
			mFindpwdSecondInputPwd.requestFocus();
			showDialog("输入6-20位数字加字母组合的密码");
		}else if (!StringUtils.pattern("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$", secondInputPwd)) { // 验证密码为6-20位数字加字母的组合
			mFindpwdSecondInputPwd.requestFocus();
			showDialog(">密码格式错误，请重新输入");
		}else if (!firstInputPwd.equals(secondInputPwd)) {   // 验证密码是否一致
			mFindpwdSecondInputPwd.requestFocus();
			showDialog("新密码和确认密码不一致");
		} else if (TextUtils.isEmpty(authcode)){
			mFindpwdSmsauthcode.requestFocus();
			showDialog("校验码不能为空");
		}else if (authcode.length() !=4){  //短信验证码
			mFindpwdSmsauthcode.requestFocus();
			showDialog("验证码输入错误，请重新输入");
		}else{
			// Only the first password is sent, since at this point it equals the second.
			findpwd(phone,firstInputPwd,authcode);
		}
	}

	private void findpwd(String phone,String firstInputPwd,String authcode) {
		String url = "https://203.0.113.10/phone/index.php?act=login&op=findpass";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("phone",phone);
		params.addBodyParameter("pass",firstInputPwd);
		params.addBodyParameter("phoneCode",authcode);
		params.addBodyParameter("client","android");
		params.addBodyParameter("member_type","1");
		x.http().request(HttpMethod.POST,params, new Callback.CacheCallback<String>() {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONObject object = jsonObject.getJSONObject("datas");
					// The error branch is picked by a substring test on the text of "datas", so
					// any reply whose "datas" text contains "error" shows that object's "error"
					// string in a dialog.
					if (jsonObject.getString("datas").contains("error")){
						showDialog(object.getString("error"));
					}else{
						Toast mToast=Toast.makeText(getApplicationContext(), "更新成功！", Toast.LENGTH_SHORT);
						mToast.setGravity(Gravity.CENTER, 0, 0);
						mToast.show();
						// finish returns to whichever screen started this one, such as Login.
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs whether parsing succeeded or threw, so every reply body reaches the debug
				// log.
				Log.d("8989","json is:"+json);
			}
			@Override
			public void onError(Throwable error, boolean b) {
				// Every connection or server failure ends in this one fixed message; the Throwable
				// itself is not shown.
				showDialog("无法连接到服务器，请检查网络后重试");
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public boolean onCache(String s) {
				// Returning false tells xUtils not to trust a cached reply, so the request still
				// goes out to the network.
				return false;
			}
		});
	}
	/**
	 * Checks the phone the same way clickSubmit does, then starts the countdown before sending the
	 * request, so the button counts down even when the request later fails.
	 */
	public void sendsmsauthcode(String mPhone) {
		/** 手机号不能为空 */
		if (TextUtils.isEmpty(mPhone)) {
			mFindpwdPhone.requestFocus();
			showDialog("手机号不能为空");
		/** 手机号为11位 */
		} else if (mPhone.length() < Constants.MOBILE_LEN){
			mFindpwdPhone.requestFocus();
			showDialog("输入11位手机号");
		} else {
			mBtnFindpwdSendsmsauthcode.startCountDown();
			String url= "https://203.0.113.10/phone/index.php?act=register&op=sendsms";

			RequestParams params = new RequestParams(url);
			params.addBodyParameter("phone",mPhone);
			params.addBodyParameter("flag","1");
			params.addBodyParameter("member_type","2");
			params.addBodyParameter("client", "android");

			x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
				@Override
				public boolean onCache(String s) {
					return false;
				}
				@Override
				public void onSuccess(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						// The error test must come before getInt, because getInt throws when
						// "datas" holds an error object; on success only the number 1 shows the
						// toast, and any other number shows nothing.
						if (jsonObject.getString("datas").contains("error")){
							JSONObject object = jsonObject.getJSONObject("datas");
							showDialog(object.getString("error"));
						} else if (jsonObject.getInt("datas")==1){
							Toast mToast=Toast.makeText(getApplicationContext(), "短信码发送成功，请接收", Toast.LENGTH_SHORT);
							mToast.setGravity(Gravity.CENTER, 0, 0);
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
				public void onCancelled(CancelledException e) {

				}

				@Override
				public void onFinished() {

				}
			});
		}
	}


}
