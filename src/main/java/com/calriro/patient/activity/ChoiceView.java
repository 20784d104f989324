/*
 * List row that inflates patients_item and implements Checkable by passing every check call to its
 * RadioButton. A list in choice mode can therefore check the row directly, and the radio button
 * shows that state.
 */
package com.calriro.patient.activity;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calriro.patient.R;

public class ChoiceView extends FrameLayout implements Checkable{

    private TextView tv;
    private RadioButton rb;
    /**
     * There is only a code constructor, so this view cannot be inflated from XML, which needs the
     * (Context, AttributeSet) form.
     */
    public ChoiceView(Context context){
        super(context);
        View.inflate(context, R.layout.patients_item, this);
        rb = (RadioButton) findViewById(R.id.rb_item);
        tv = (TextView) findViewById(R.id.tv_name_paint_manage);
    }
    @Override
    public void setChecked(boolean b) {
        rb.setChecked(b);
    }

    @Override
    public boolean isChecked() {
        return rb.isChecked();
    }

    @Override
    public void toggle() {
        rb.toggle();
    }

    public void setTextView(String s){
        tv.setText(s);
    }
}
