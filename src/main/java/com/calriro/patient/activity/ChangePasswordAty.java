/*
 * Change-password screen. The layout's button calls changePassword, which compares the two
 * new-password fields. If they match, it sends the old and new passwords through NetUtills with a
 * callback that shows a toast on success.
 */
package com.calriro.patient.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.calriro.patient.R;
import com.calriro.patient.net.MyNetCallback;
import com.calriro.patient.net.NetUtills;
import com.calriro.patient.utils.MyToast;

/**
 * 功能描述:  修改密码
 */
public class ChangePasswordAty extends BaseAty {
    private static final String TAG = "ChangePasswordAty";
    private EditText oldPass;
    private EditText pass;
    private EditText surePass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_change_password);
        View view = findViewById(R.id.changepassword);
        setMYtitle(view, "修改密码");

        initView();
    }

    private void initView() {
        oldPass = (EditText) findViewById(R.id.et_oldpass_change_password);
        pass = (EditText) findViewById(R.id.et_pass_change_password);
        surePass = (EditText) findViewById(R.id.et_surepass_change_password);
    }

    /**
     * Called from the layout with the clicked view. All three fields are trimmed before they are
     * compared and sent, so leading and trailing spaces never reach the request. Two empty
     * new-password fields count as matching and are sent as empty strings.
     */
    public void changePassword(View view) {
        if (!pass.getText().toString().trim().equals(surePass.getText().toString().trim())){
            MyToast.shortShow(this,"俩次新密码不一致");
        }else {
            NetUtills.getInstance().changePassword(this,oldPass.getText().toString().trim(),pass.getText().toString().trim(),new MyNetCallback<String>(this,TAG) {

                @Override
                public void onSuccess(String result) {
                    // Only a toast and a log entry: the screen stays open and the fields keep
                    // their text.
                    MyToast.shortShow(ChangePasswordAty.this,"提交完成");
                    Log.d(TAG, result.toString());

                }

                @Override
                public void getEntity(String result) {

                }

            });
        }




    }
}
