// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat): voice calls. A call is a device with
// audio, so this keeps only the call's state and reports it to the listeners on the main thread;
// the peer's side is played by the stand-in methods incomingCall, peerAnswers, peerRejects and
// peerHangsUp; incomingCall also sends the incoming-call broadcast, as the SDK does.
package com.hyphenate.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private String peer;
    private boolean incoming;
    private boolean accepted;
    private boolean voicePaused;

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    public synchronized void makeVoiceCall(String username) throws EMServiceNotReadyException {
        if (!EMClient.getInstance().isConnected()) {
            throw new EMServiceNotReadyException("not logged in");
        }
        if (peer != null) {
            throw new EMServiceNotReadyException("a call is already in progress");
        }
        start(username, false);
    }

    public synchronized void answerCall() throws EMNoActiveCallException {
        if (peer == null || !incoming || accepted) {
            throw new EMNoActiveCallException("no incoming call to answer");
        }
        accepted = true;
        notifyState(EMCallStateChangeListener.CallState.ACCEPTED, EMCallStateChangeListener.CallError.NONE);
    }

    public synchronized void rejectCall() throws EMNoActiveCallException {
        if (peer == null || !incoming || accepted) {
            throw new EMNoActiveCallException("no incoming call to reject");
        }
        end(EMCallStateChangeListener.CallError.NONE);
    }

    public synchronized void endCall() throws EMNoActiveCallException {
        if (peer == null) {
            throw new EMNoActiveCallException("no active call");
        }
        end(EMCallStateChangeListener.CallError.NONE);
    }

    public synchronized void pauseVoiceTransfer() throws HyphenateException {
        // This only sets a flag and touches no audio, whereas the SDK actually stops sending this
        // side's voice data until resumeVoiceTransfer is called.
        requireAccepted();
        voicePaused = true;
    }

    public synchronized void resumeVoiceTransfer() throws HyphenateException {
        requireAccepted();
        voicePaused = false;
    }

    /** Stand-in only: whether this side's voice is paused. */
    public synchronized boolean isVoicePaused() {
        return voicePaused;
    }

    /** The action of the broadcast that tells the app of an incoming call (extras "from", "type"). */
    public String getIncomingCallBroadcastAction() {
        return EMClient.getInstance().getContext().getPackageName() + ".action.incoming_call";
    }

    /** Stand-in only: the peer `username` calls the current user, who is told by a broadcast. */
    public synchronized void incomingCall(String username) {
        start(username, true);
        Context context = EMClient.getInstance().getContext();
        context.sendBroadcast(new Intent(getIncomingCallBroadcastAction()).setPackage(context.getPackageName())
                .putExtra("from", username).putExtra("type", "voice"));
    }

    /** Stand-in only: the peer answers the outgoing call. */
    public synchronized void peerAnswers() {
        if (peer != null && !incoming && !accepted) {
            accepted = true;
            notifyState(EMCallStateChangeListener.CallState.ACCEPTED, EMCallStateChangeListener.CallError.NONE);
        }
    }

    /** Stand-in only: the peer turns the outgoing call down. */
    public synchronized void peerRejects() {
        if (peer != null && !incoming && !accepted) {
            end(EMCallStateChangeListener.CallError.REJECTED);
        }
    }

    /** Stand-in only: the peer hangs up. */
    public synchronized void peerHangsUp() {
        if (peer != null) {
            end(EMCallStateChangeListener.CallError.NONE);
        }
    }

    private void start(String username, boolean isIncoming) {
        peer = username;
        incoming = isIncoming;
        accepted = false;
        voicePaused = false;
        // Both CONNECTING and CONNECTED are posted at once, with no network wait in between, while
        // the SDK reports CONNECTED only after the call has been set up with the server.
        notifyState(EMCallStateChangeListener.CallState.CONNECTING, EMCallStateChangeListener.CallError.NONE);
        notifyState(EMCallStateChangeListener.CallState.CONNECTED, EMCallStateChangeListener.CallError.NONE);
    }

    private void requireAccepted() throws HyphenateException {
        if (!accepted) {
            throw new HyphenateException("no call in progress");
        }
    }

    private void end(EMCallStateChangeListener.CallError error) {
        peer = null;
        accepted = false;
        notifyState(EMCallStateChangeListener.CallState.DISCONNECTED, error);
    }

    private void notifyState(final EMCallStateChangeListener.CallState state,
                             final EMCallStateChangeListener.CallError error) {
        // Listeners always run on the main looper here, whereas the SDK calls onCallStateChanged
        // on its own worker thread, so code written against this stub may update views without
        // switching threads and still work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EMCallStateChangeListener listener : listeners) {
                    listener.onCallStateChanged(state, error);
                }
            }
        });
    }
}
