/*
 * Replaces the height spec so the list measures every row at full height instead of a scrollable
 * window.
 */
package com.calriro.patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView：展开显示全部条目，不自己滚动
 */
public class MyListView2ScrollView extends ListView {

    public MyListView2ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is used because a measure spec keeps its top two bits for the mode, which
        // leaves 30 bits for the size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
