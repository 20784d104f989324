/*
 * Shows a dialog without a title using the given layout and attaches one click listener to each
 * listed view. A click first dismisses the dialog, then passes the dialog and the clicked view to
 * the listener if one is set.
 */
package com.calriro.patient.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 以给定布局显示的对话框：点击 clickIds 中的控件时关闭并回调
 */
public class PaintAddDialog extends Dialog implements View.OnClickListener {

    private OnCenterItemClickListener listener;

    public PaintAddDialog(Context context, int layoutResID, int[] clickIds) {
        super(context);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResID);
        for (int id : clickIds) {
            // Each id must exist in the layout, since a null result from findViewById would throw
            // here.
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (listener != null) {
            listener.OnCenterItemClick(this, view);
        }
    }

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(PaintAddDialog dialog, View view);
    }
}
