// Stand-in for the Hyphenate SDK (a sign-in and messaging cloud service and a camera device, not served in a form that runs here).
package com.hyphenate.chat;

public interface EMCallStateChangeListener {
    enum CallState {
        CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED, NETWORK_UNSTABLE
    }

    enum CallError {
        ERROR_NONE, ERROR_UNAVAILABLE, ERROR_BUSY, REJECTED, ERROR_NORESPONSE, ERROR_TRANSPORT,
        ERROR_LOCAL_SDK_VERSION_OUTDATED, ERROR_REMOTE_SDK_VERSION_OUTDATED, ERROR_NO_DATA
    }

    void onCallStateChanged(CallState callState, CallError error);
}
