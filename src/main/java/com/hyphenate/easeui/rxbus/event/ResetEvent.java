/*
 * Marker event with no fields; subscribers react to its type alone.
 */
package com.hyphenate.easeui.rxbus.event;

/**
 * 重置
 */

public class ResetEvent {

    public ResetEvent() {
    }
}
