/*
 * Carries one call-state change from the chat SDK as mutable fields set through setters;
 * VideoCallActivity reads the SDK's CallState from it to update the call screen.
 */
package com.calriro.patient.videocall;

import com.hyphenate.chat.EMCallStateChangeListener;

/**
 * Posted on EventBus by CallStateListener for every change of the call's state.
 */
public class CallEvent {
    private boolean state;
    private EMCallStateChangeListener.CallError callError;
    /**
     * This is the SDK's own CallState, not CallManager.CallState, so it can hold values such as
     * NETWORK_UNSTABLE that CallManager's enum lacks.
     */
    private EMCallStateChangeListener.CallState callState;

    public void setState(boolean state) {
        this.state = state;
    }

    public void setCallError(EMCallStateChangeListener.CallError callError) {
        this.callError = callError;
    }

    public EMCallStateChangeListener.CallState getCallState() {
        return callState;
    }

    public void setCallState(EMCallStateChangeListener.CallState callState) {
        this.callState = callState;
    }
}
