package com.calriro.patient.videocall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the chat SDK's incoming-call broadcast: records the caller and the call type in
 * CallManager and opens the call screen.
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String from = intent.getStringExtra("from");
        String type = intent.getStringExtra("type");
        CallManager.getInstance().setChatId(from);
        CallManager.getInstance().setInComingCall(true);
        CallManager.getInstance().setCallType("video".equals(type) ? CallManager.CallType.VIDEO : CallManager.CallType.VOICE);
        Intent callIntent = new Intent(context, VideoCallActivity.class);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(callIntent);
    }
}
