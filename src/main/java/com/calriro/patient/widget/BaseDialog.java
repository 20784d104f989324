/*
 * Base for dialogs whose subclass builds the content in initView(). The constructor calls
 * initView() after setting the inflater and removing the title bar, so subclass field initialisers
 * have not yet run when it does.
 */
package com.calriro.patient.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * 对话框基类：构造时由子类的 initView() 建好内容视图
 */
public abstract class BaseDialog extends Dialog {

    protected LayoutInflater mInflater;

    public BaseDialog(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(initView());
    }

    protected abstract View initView();

    public interface BaseDialogClickListener {
        interface OnActiconListener {
            void onClick(String inputStr, String inputStr1);
        }
    }
}
