/*
 * Counts a millisecond value down in one-second steps by posting itself with postDelayed, and
 * shows the remainder as hours, minutes and seconds. setTimes sets and shows the value, start
 * begins the ticking, and the chain stops itself at zero.
 */
package com.calriro.patient.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时文本：每秒减一秒，显示到问诊开始还剩的时间
 */
public class TimerTextView extends TextView implements Runnable {

    private long times;//剩余毫秒
    private boolean running;

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimes(long ms) {
        times = ms;
        showTime();
    }

    public boolean isRun() {
        return running;
    }

    public void start() {
        running = true;
        postDelayed(this, 1000);
    }

    @Override
    public void run() {
        times -= 1000;
        // Clamped so the text never shows a negative time; no further run is posted, which ends
        // the chain.
        if (times <= 0) {
            times = 0;
            running = false;
        } else {
            postDelayed(this, 1000);
        }
        showTime();
    }

    private void showTime() {
        // Rounds up to whole seconds: 1500 ms shows 00:00:02, and 3661000 ms shows 01:01:01.
        long s = (times + 999) / 1000;
        setText(String.format(Locale.CHINA, "距问诊开始 %02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
    }
}
