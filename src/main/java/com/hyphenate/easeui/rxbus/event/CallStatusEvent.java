/*
 * Carries a flag for showing the voice-call button, plus a call duration that stays 0 unless
 * setCallDuration is called after construction.
 */
package com.hyphenate.easeui.rxbus.event;

/**
 * 通话状态
 */

public class CallStatusEvent {

    private boolean showVoiceBtn;

    private long callDuration = 0;

    public boolean isShowVoiceBtnFlag() {
        return showVoiceBtn;
    }

    public CallStatusEvent(boolean showVoiceBtn) {
        this.showVoiceBtn = showVoiceBtn;
    }

    public long getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(long callDuration) {
        this.callDuration = callDuration;
    }
}
