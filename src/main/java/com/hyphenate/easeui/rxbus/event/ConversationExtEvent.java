/*
 * Bus event carrying one string value in a public, mutable field.
 */
package com.hyphenate.easeui.rxbus.event;

public class ConversationExtEvent {

    public String conversationExtField;

    public ConversationExtEvent(String conversationExtField) {
        this.conversationExtField = conversationExtField;
    }
}
