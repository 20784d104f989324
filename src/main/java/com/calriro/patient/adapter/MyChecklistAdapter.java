/*
 * Shows one image per row from a list of image path or URL strings, loaded by Glide.
 */
package com.calriro.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calriro.patient.R;

import java.util.List;

/**
 * 检查单图片列表，每行一张img_path中的图片
 */
public class MyChecklistAdapter extends MyBaseAdapter<String> {

    public MyChecklistAdapter(List<String> datas, Context context) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_checklist, parent, false);
        }
        // The inflated root itself is cast to ImageView, so item_checklist's root must be an
        // ImageView. dontAnimate skips Glide's fade-in, so a recycled row swaps images without a
        // transition.
        Glide.with(getContext()).load(getItem(position)).dontAnimate().into((ImageView) view);
        return view;
    }
}
