/*
 * Bus event pairing a path string with an integer time length.
 */
package com.hyphenate.easeui.rxbus.event;

public class VoiceRecordEvent {

    public String path;
    public int timeLength;

    public VoiceRecordEvent(String path, int timeLength) {
        this.path = path;
        this.timeLength = timeLength;
    }
}
