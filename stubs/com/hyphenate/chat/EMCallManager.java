// Stand-in for the Hyphenate SDK (a sign-in and messaging cloud service and a camera device, not served in a form that runs here).
// The other side of a call is simulated: an outgoing video call connects and is accepted, each
// state reported to the registered listeners on the main looper. No camera is opened.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.exceptions.EMNoActiveCallException;

import java.util.ArrayList;
import java.util.List;

public class EMCallManager {
    private final List<EMCallStateChangeListener> listeners = new ArrayList<EMCallStateChangeListener>();
    private String remote;  // the other party of the call in progress, null when there is none
    private int call;       // counts calls, so states still queued for an ended call are dropped

    public String getIncomingCallBroadcastAction() {
        return "com.hyphenate.chat.INCOMING_CALL";
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.add(listener);
    }

    public void makeVideoCall(String username) {
        remote = username;
        call++;
        report(CallState.CONNECTING, CallError.ERROR_NONE);
        report(CallState.CONNECTED, CallError.ERROR_NONE);
        report(CallState.ACCEPTED, CallError.ERROR_NONE);
    }

    public void answerCall() throws EMNoActiveCallException {
        if (remote == null) {
            throw new EMNoActiveCallException("no active call");
        }
        report(CallState.ACCEPTED, CallError.ERROR_NONE);
    }

    public void endCall() throws EMNoActiveCallException {
        if (remote == null) {
            throw new EMNoActiveCallException("no active call");
        }
        remote = null;
        call++;
        report(CallState.DISCONNECTED, CallError.ERROR_NONE);
    }

    private void report(final CallState state, final CallError error) {
        final int thisCall = call;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (thisCall != call) {
                    return;
                }
                for (EMCallStateChangeListener listener : new ArrayList<EMCallStateChangeListener>(listeners)) {
                    listener.onCallStateChanged(state, error);
                }
            }
        });
    }
}
