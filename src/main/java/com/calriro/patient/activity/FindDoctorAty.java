/*
 * Runs the find-a-doctor screen: a search box at the top and three tabs (by hospital, by office,
 * by time) backed by a ViewPager of three fragments. A submitted query opens DoctorListAty with
 * the text. Tab highlighting lives in three label/underline pairs, and changes(n) gives pair n the
 * highlight colour and gives the other two the inactive colours through setback. Both swiping
 * pages and tapping labels lead to changes, so the strip follows the visible page.
 */
package com.calriro.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriro.patient.DoctorListAty;
import com.calriro.patient.PatientApplication;
import com.calriro.patient.R;
import com.calriro.patient.bean.MyFragmentPagerAdapter;
import com.calriro.patient.bean.entity.EntityFindDoctorByOffice;
import com.calriro.patient.bean.entity.EntityFindDoctorByTime;
import com.calriro.patient.fragment.finddoctor.FragmentFDByHospital;
import com.calriro.patient.fragment.finddoctor.FragmentFDByOffice;
import com.calriro.patient.fragment.finddoctor.FragmentFDByTime;
import com.calriro.patient.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class FindDoctorAty extends BaseAty {

    private ViewPager mViewPager;

    private EntityFindDoctorByTime findDoctorByTime;

    private EntityFindDoctorByOffice findDoctorByOffice;

    private PatientApplication patientApplication;

    private LinearLayout tab;
    TextView tv1,tv2,tv3;
    View v1,v2,v3;
    List<Fragment> list;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private SearchView searchView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_doctor_aty);
        // The search view is looked up inside its container view, not directly on the activity.
        searchView=(SearchView)findViewById(R.id.ll_activity_my_collect_aty).findViewById(R.id.sv_find_doctor);

        // Expanded from the start, so the text field shows without a tap on the search icon.
        searchView.setIconified(false); //设置searchView处于展开状态
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                String search=searchView.getQuery().toString();
                Intent i = new Intent(FindDoctorAty.this,DoctorListAty.class);
                i.putExtra("search",search);
                startActivity(i);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });


        // net runs only when a connection exists; the screen is built either way.
        if(NetworkUtils.isNetworkAvaliable(this)){
            net();
        }
        // initView must run here, before the page listener exists, because changes uses the tv and
        // v fields that it fills.
        initView();
        // The list order fixes the page index of each fragment (hospital 0, office 1, time 2),
        // matching tab labels 1 to 3.
        list = new ArrayList<>();

        FragmentFDByHospital fragmentFDByHospital = new FragmentFDByHospital();
        FragmentFDByOffice fragmentFDByOffice = new FragmentFDByOffice();
        FragmentFDByTime fragmentFDByTime = new FragmentFDByTime();
        list.add(fragmentFDByHospital);
        list.add(fragmentFDByOffice);
        list.add(fragmentFDByTime);
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),list);


        mViewPager = (ViewPager) findViewById(R.id.container);
        //为ViewPager设置适配器
        mViewPager.setAdapter(myFragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Case 0 falls through to default, so every page index i highlights tab i + 1; for
                // example, swiping to page 2 calls changes(3).
                switch (i) {
                    case 0:
                    default:
                        changes(i + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Registers this activity with the application's activity list.
        patientApplication = (PatientApplication) getApplication();
        patientApplication.addActivity(this);


    }

    private void net() {

    }

    /**
     * Tab 1 starts highlighted because the ViewPager opens on page 0.
     */
    private void initView(){
        tab = (LinearLayout)findViewById(R.id.tab_find_doctory);
        tv1 =(TextView)tab.findViewById(R.id.item_tv1);
        tv1.setTextColor(0xFF53C8C0);
        tv2 =(TextView)tab.findViewById(R.id.item_tv2);
        tv3 =(TextView)tab.findViewById(R.id.item_tv3);
        tv1.setText("按医院");
        tv2.setText("按科室");
        tv3.setText("按时间");
        v1 = tab.findViewById(R.id.item_v1);
        v1.setBackgroundColor(0xFF53C8C0);
        v2 = tab.findViewById(R.id.item_v2);
        v3=tab.findViewById(R.id.item_v3);

        // Each label highlights its tab and then moves the pager. The pager is only used when the
        // label is clicked, after onCreate has assigned mViewPager. A page change also fires
        // onPageSelected, which calls changes again with the same number.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changes(1);
                mViewPager.setCurrentItem(0);
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changes(2);
                mViewPager.setCurrentItem(1);
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changes(3);
                mViewPager.setCurrentItem(2);
            }
        });

    }
    /**
     * Takes a 1-based tab number; any value other than 1, 2 or 3 leaves the colours unchanged.
     */
    private void changes(int i){
        switch (i){
            case  1:
                // runOnUiThread runs the block at once when called on the main thread, which is
                // where the click and page callbacks run, so tab 1 updates in the same pass as the
                // other cases.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv1.setTextColor(0xFF53C8C0);
                        v1.setBackgroundColor(0xFF53C8C0);
                    }
                });

                setback(tv2,v2,tv3,v3);
                break;
            case 2:
                tv2.setTextColor(0xFF53C8C0);
                v2.setBackgroundColor(0xFF53C8C0);
                setback(tv1,v1,tv3,v3);
                break;
            case 3:
                tv3.setTextColor(0xFF53C8C0);
                v3.setBackgroundColor(0xFF53C8C0);
                setback(tv1,v1,tv2,v2);
                break;
            default:
                break;
        }
    }
    /**
     * Puts both given label/underline pairs into the inactive colours; the parameters hide the
     * fields of the same names, so only the passed views change.
     */
    private void setback(TextView tv1,View v1,TextView tv2,View v2){
        tv1.setTextColor(0xffacacac);
        v1.setBackgroundColor(0xfff7f7f7);
        tv2.setTextColor(0xffacacac);
        v2.setBackgroundColor(0xfff7f7f7);
    }
}
