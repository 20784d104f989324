/*
 * A Button that disables itself and shows the remaining seconds, re-posting one runnable on its
 * own message queue about once a second until the time is up. It then shows resend text, switches
 * background and enables itself again. Remaining time is always derived from the start timestamp
 * rather than by counting ticks, so late ticks do not add drift. Background resources should be
 * set via setCountDownBackground before starting; otherwise both stay 0.
 */
package com.calriro.patient.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.calriro.patient.R;

public class CountDownButton  extends Button {

    private static final int DEFAULT_TOTAL_SECOND = 60;

    private int             mTotalSecond = DEFAULT_TOTAL_SECOND;

    private long            mStartTime;
    private int             mSendBackground;
    private int             mReSendBackground;

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateView() {
        long currentTime = SystemClock.uptimeMillis();
        // Integer division truncates. With 60 total seconds, 60.4 s elapsed gives 60 and shows
        // "0"; 61.2 s gives 61 and -1, which takes the else branch.
        long elapsedSeconds = (currentTime - mStartTime) / 1000;
        if (mTotalSecond - elapsedSeconds >= 0) {
            setText(String.format(getContext().getString(R.string.doctor_msm_second_remain),
                    String.format("%d", mTotalSecond - elapsedSeconds)));
            setBackgroundResource(mSendBackground);
            postDelayed(mCountDownRunnable, 1000);
        } else {
            setText("重发校验码");
            setBackgroundResource(mReSendBackground);
            setEnabled(true);
            removeCallbacks(mCountDownRunnable);
        }
    }

    public void startCountDown() {
        startCountDown(DEFAULT_TOTAL_SECOND);
    }

    public void startCountDown(int second) {
        // Clearing any pending tick first means a restart never leaves two runnables running at
        // once.
        removeCallbacks(mCountDownRunnable);
        setEnabled(false);
        mTotalSecond = second;
        mStartTime = SystemClock.uptimeMillis();
        post(mCountDownRunnable);
    }

    public void setCountDownBackground(int sendBackground, int reSendBackground) {
        mSendBackground = sendBackground;
        mReSendBackground = reSendBackground;
    }

    private final Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // While the view is not visible, the text is not updated but polling continues.
            // Because time comes from mStartTime, the display catches up when the view is visible
            // again, and the button stays disabled until then even if time has run out.
            if (getVisibility() == View.VISIBLE) {
                updateView();
            } else {
                postDelayed(mCountDownRunnable, 1000);
            }
        }
    };

}
