/*
 * Holds a consult id and a sign value in public fields, both set by the constructor.
 */
package com.dalrevex.replytax.rxbus.bean;

/**
 * 签署状态改变
 *
 * */

public class RxRefreshSignInfo {

    public int consultId;
    public String sign;


    public RxRefreshSignInfo(int consultId, String sign) {
        this.consultId = consultId;
        this.sign = sign;
    }

}
