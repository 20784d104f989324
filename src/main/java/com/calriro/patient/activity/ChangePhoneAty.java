/*
 * Shows the phone number stored in the user's message preferences and opens EditPhoneAty when the
 * layout's button calls changephone.
 */
package com.calriro.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calriro.patient.R;
import com.calriro.patient.bean.spbean.SPMyMessage;
import com.calriro.patient.utils.SharedPreferencesUtils;

public class ChangePhoneAty extends BaseAty {
    private TextView tv_bindphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_change_phone);
        View view = findViewById(R.id.changephoneaty);
        setMYtitle(view, "绑定手机号");
        tv_bindphone = (TextView) findViewById(R.id.tv_bindphone);
        // If no mobile number is saved, the fixed default passed here is shown instead.
        tv_bindphone.setText("绑定手机号：  " + SharedPreferencesUtils.getMyMessageParam(this, SPMyMessage.my_message_mobile,"1550000"));
    }

    /**
     * This screen stays on the back stack, but its label is set only in onCreate, so a changed
     * number appears only after the screen is recreated.
     */
    public void changephone(View view) {
        startActivity(new Intent(this, EditPhoneAty.class));


    }
}
