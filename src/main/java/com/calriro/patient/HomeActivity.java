/*
 * Switches between two tab fragments, home and "mine", as the radio group changes. Each tab is
 * tagged "tab0" or "tab1" and found again by that tag. A tab is added the first time it is
 * selected and is only hidden and shown after that, so each fragment keeps its state across
 * switches.
 */
package com.calriro.patient;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.calriro.patient.fragment.DemoFragment;
import com.calriro.patient.fragment.MyFragment;

/**
 * 首页：首页 / 我的 两个标签
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        RadioGroup rg_home = (RadioGroup) findViewById(R.id.rg_home);
        rg_home.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the "mine" button maps to the home tab, index 0.
                showTab(checkedId == R.id.rb_home_my ? 1 : 0);
            }
        });
        // Checking the home button fires the listener, which adds the home fragment; the "mine"
        // fragment is not created here.
        rg_home.check(R.id.rb_home_index);
    }

    //"我的"页第一次选中时才创建（未登录时它会打开登录页）
    private void showTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < 2; i++) {
            Fragment fragment = fm.findFragmentByTag("tab" + i);
            if (i != index) {
                if (fragment != null) {
                    ft.hide(fragment);
                }
            } else if (fragment == null) {
                ft.add(R.id.fl_home, i == 0 ? new DemoFragment() : new MyFragment(), "tab" + i);
            } else {
                ft.show(fragment);
            }
        }
        // commitNow applies the change at once, so a later findFragmentByTag already sees a
        // fragment added here.
        ft.commitNow();
    }
}
