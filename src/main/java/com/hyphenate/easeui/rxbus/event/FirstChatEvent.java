package com.hyphenate.easeui.rxbus.event;

/**
 * Posted by the chat screen when the member sends the first message of a consult.
 */
public class FirstChatEvent {
}
