/*
 * Links the checked button and a ViewPager both ways by child index: checking a button moves the
 * pager, and a page change checks the button at that position.
 */
package com.calriro.patient.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 与 ViewPager 联动的 RadioGroup：第 i 个 RadioButton 对应第 i 页
 */
public class MyRadioGroup extends RadioGroup {

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager viewPager) {
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The child index, not the view id, picks the page; an id that is not a direct
                // child gives -1 and is ignored.
                int index = indexOfChild(findViewById(checkedId));
                if (index >= 0) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This check fires the listener above, which sets the page that is already
                // showing.
                check(getChildAt(position).getId());
            }
        });
        // The group needs at least as many children as the pager has pages, since getChildAt past
        // the end returns null.
        check(getChildAt(viewPager.getCurrentItem()).getId());
    }
}
