/*
 * Receives broadcasts and passes the selected item index, read from the intent's flags, to a
 * MysubscribChose listener set through setMysubscribChose. Broadcasts that arrive while no
 * listener is set are dropped.
 */
package com.calriro.patient.fragment.mysubscribaty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MySubscribReciever extends BroadcastReceiver{

    /**
     * Listener called with each received index; while it is null, incoming broadcasts do nothing.
     */
    private MysubscribChose mysubscribChose = null;

    public void setMysubscribChose(MysubscribChose mysubscribChose) {
        this.mysubscribChose = mysubscribChose;
    }

    public MysubscribChose getMysubscribChose() {
        return mysubscribChose;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        intent.getAction().trim().equals("com.paint.utils.MY_SUBSCRIBS");
        // The index travels in the intent's flags rather than in an extra, so the sender has to
        // put it there with setFlags.
        int item = intent.getFlags();// 被选中的项
        if (mysubscribChose != null) {
            mysubscribChose.choseItem(item);
        }
    }
}
