/*
 * Supplies the count, item and id lookups over a list that subclasses render in getView.
 */
package com.calriro.patient.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有传入的那个列表本身（不复制），子类从中删除行后 notifyDataSetChanged 即可
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    private List<T> datas;
    private Context context;

    /**
     * Built this way, the list is null and getCount reports 0 until setData supplies one.
     */
    public MyBaseAdapter(Context context) {
        this.context = context;
    }

    public MyBaseAdapter(List<T> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getDatas() {
        return datas;
    }

    /**
     * This only swaps the reference; the caller must call notifyDataSetChanged for the list view
     * to redraw.
     */
    public void setData(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids do not stay with an entry once rows are
        // removed.
        return position;
    }
}
