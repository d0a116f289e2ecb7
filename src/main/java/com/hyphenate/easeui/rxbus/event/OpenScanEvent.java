package com.hyphenate.easeui.rxbus.event;

/**
 * Posted by the chat screen to open the QR scanner.
 */
public class OpenScanEvent {
}
