/*
 * Marker event with no fields; subscribers react to its type alone.
 */
package com.hyphenate.easeui.rxbus.event;

public class TokenExpiredEvent {
}
