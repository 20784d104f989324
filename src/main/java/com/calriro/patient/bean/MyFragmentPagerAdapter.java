package com.calriro.patient.bean;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    List<Fragment> mData;

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    //构造方法

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> datas) {
        super(fm);
        mData = datas;
    }

    /**
     * Pages are the fragment instances built in initView, returned by position. getCount
     * equals the list size.
     */
    @Override
    public Fragment getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

}
