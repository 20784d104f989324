/*
 * Displays the care layout and makes the back bar nested inside the frag_mycare container visible
 * on this screen.
 */
package com.calriro.patient.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.calriro.patient.R;

public class MyCareAty extends BaseAty {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_care_aty);

        View backBar = this.findViewById(R.id.frag_mycare).findViewById(R.id.baseback_title_mycare_frag);
        backBar.setVisibility(View.VISIBLE);
    }
}
