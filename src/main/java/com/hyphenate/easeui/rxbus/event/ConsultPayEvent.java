/*
 * Bus event pairing an expert id with a payment price kept as text.
 */
package com.hyphenate.easeui.rxbus.event;

public class ConsultPayEvent {

    public int expertId;
    public String payPrice;

    public ConsultPayEvent(int expertId, String payPrice) {
        this.expertId = expertId;
        this.payPrice = payPrice;
    }
}
