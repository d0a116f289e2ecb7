// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat): the states a voice call goes through.
package com.hyphenate.chat;

public interface EMCallStateChangeListener {
    enum CallState { CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED, NETWORK_UNSTABLE }

    enum CallError { NONE, REJECTED, ERROR_UNAVAILABLE, ERROR_NORESPONSE, ERROR_NO_DATA }

    void onCallStateChanged(CallState callState, CallError error);
}
