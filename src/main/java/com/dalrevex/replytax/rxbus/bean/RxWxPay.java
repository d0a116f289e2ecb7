/*
 * Carries one public success flag set by the constructor.
 */
package com.dalrevex.replytax.rxbus.bean;

/**
 * 微信支付结果
 */
public class RxWxPay {

    public boolean  success;

    public RxWxPay(boolean success) {
        this.success = success;
    }
}
