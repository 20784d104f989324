/*
 * Shows a fixed page that reuses the hospital layout and gives its title bar the
 * doctor-introduction caption through BaseAty.setMYtitle.
 */
package com.calriro.patient.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.calriro.patient.R;

public class DoctorExplianAty extends BaseAty {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hosptial);
        View view = findViewById(R.id.activity_hosptial);
        setMYtitle(view,"医生介绍");

    }
}
