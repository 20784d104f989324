/*
 * Shows the user's profile screen, with the avatar and mobile number taken from the stored profile
 * preferences, and two rows that open the change-phone and change-password screens. All views are
 * bound and filled once in initView from onCreate. Values changed on those other screens therefore
 * appear only when this activity is created again.
 */
package com.calriro.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calriro.patient.R;
import com.calriro.patient.bean.spbean.SPMyMessage;
import com.calriro.patient.utils.MyToast;
import com.calriro.patient.utils.SharedPreferencesUtils;

//我的资料界面

public class MyInfoAty extends BaseAty {
    private ImageView imageView;
    private TextView tv_mobile_number;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_aty);
        View title = findViewById(R.id.title);
        setMYtitle(title,"我的资料");
        initView();
    }

    private void initView(){
        findViewById(R.id.ll_myinfo_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoAty.this,ChangePhoneAty.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_myinfo_changepassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoAty.this,ChangePasswordAty.class);
                startActivity(intent);
            }
        });

        //设置用户的头像和手机号码并且显示
        tv_mobile_number = (TextView)findViewById(R.id.tv_mymessage_mobile_number);
        imageView = (ImageView)findViewById(R.id.iv_mymessage_myimage);
        // Glide shows the novideo_patient drawable when the stored avatar cannot be loaded,
        // including when nothing is stored and the fallback string is passed instead. dontAnimate
        // skips the fade when the image appears.
        Glide.with(this).load(SharedPreferencesUtils.getMyMessageParam(this, SPMyMessage.my_message_iv_headimg,"121221")).error(R.mipmap.novideo_patient).dontAnimate().into(imageView);
        tv_mobile_number.setText(SharedPreferencesUtils.getMyMessageParam(this, SPMyMessage.my_message_mobile,"")+"");
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        // Only delegates to super; the layout is set up in the single-argument onCreate.
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Click handler that only shows a short toast.
     */
    public void setMyImage(View view){
        MyToast.shortShow(this,"我的信息");
    }
}
