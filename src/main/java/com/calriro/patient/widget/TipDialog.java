/*
 * A simple dialog with a title, content text and an optional single action button, configured
 * through the nested Builder. Builder setters only record values. build() creates the dialog once,
 * and the TipDialog constructor copies those values into views inflated by initView. Because the
 * constructor uses those views right after super returns, they must already be set by then.
 */
package com.calriro.patient.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calriro.patient.R;

public class TipDialog extends BaseDialog {
    private View   mView;
    private TextView mTitleView;
    private TextView mContentView;
    private Button   mPositiveBtn;

    public TipDialog(Builder builder) {
        super(builder.mContext);

        // Empty or null title and content leave the layout's own text in place.
        if (!TextUtils.isEmpty(builder.mTitle)) {
            mTitleView.setText(builder.mTitle);
        }

        // The button is only given text and a click handler if setPositiveBtn was called. Its
        // visibility is not changed here.
        if (builder.isPositiveVisible) {
            mPositiveBtn.setText(builder.mPositiveText);
            mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.mActionListener != null) {
                        // The listener always receives two empty strings.
                        builder.mActionListener.onClick("", "");
                    }
                    // mDialog is the instance that build() stored, which is the dialog this click
                    // came from when it was created through build().
                    if (builder.isCancelable) {
                        builder.mDialog.dismiss();
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(builder.mContentText)) {
            mContentView.setText(builder.mContentText);
        }
    }

    @Override
    protected View initView() {
        // The view is inflated with no parent, so the dialog itself is the layout's container.
        mView = mInflater.inflate(R.layout.doctor_dialog_tip, null);
        mTitleView = (TextView) mView.findViewById(R.id.tv_dialog_title);
        mContentView = (TextView) mView.findViewById(R.id.tv_dialog_content);
        mPositiveBtn = (Button) mView.findViewById(R.id.btn_dialog_action);
        return mView;
    }

    public static class Builder {
        /**
         * Caches the built dialog, so repeated build() calls return the same instance, and setters
         * called after the first build do not affect it.
         */
        private TipDialog      mDialog;
        private CharSequence   mTitle;
        private CharSequence   mPositiveText;
        private CharSequence   mContentText;
        private BaseDialogClickListener.OnActiconListener mActionListener;
        private Context        mContext;
        /**
         * Only either setPositiveBtn overload sets this flag to true.
         */
        private boolean        isPositiveVisible = false;
        private boolean        isCancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Resolves resource ids through the builder's Context, so the int overloads need a valid
         * id.
         */
        private String getString(int stringId) {
            return mContext.getResources().getString(stringId);
        }

        // 标题
        public Builder setTitle(int title) {
            mTitle = getString(title);
            return this;
        }

        // 内容文字
        public Builder setContent(int content) {
            mContentText = getString(content);
            return this;
        }

        // 确定按钮显示文字
        public Builder setPositiveBtn(int positiveId, BaseDialogClickListener.OnActiconListener listener) {
            mPositiveText = getString(positiveId);
            mActionListener = listener;

            isPositiveVisible = true;

            return this;
        }

        // 标题
        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        // 内容文字
        public Builder setContent(CharSequence content) {
            mContentText = content;
            return this;
        }

        // 确定按钮显示文字
        public Builder setPositiveBtn(CharSequence positiveText, BaseDialogClickListener.OnActiconListener listener) {
            mPositiveText = positiveText;
            mActionListener = listener;

            isPositiveVisible = true;

            return this;
        }

        // 点击确定按钮后是否关闭dialog
        public Builder setCancelable(boolean cancelable) {
            // This setting only controls dismissal after the action button is clicked, not
            // back-key or outside-touch behaviour.
            isCancelable = cancelable;
            return this;
        }

        public BaseDialog build() {
            // Lazily creates the dialog on the first call.
            if(mDialog == null) {
                mDialog = new TipDialog(this);
            }
            return mDialog;
        }

    }
}
