/*
 * Carries a single isFrom string given at construction.
 */
package com.dalrevex.replytax.rxbus.bean;

/**
 * 更新未读消息的数量
 *
 * */

public class RxUpdateUnReadNum {


    public RxUpdateUnReadNum(String isFrom) {
        this.isFrom = isFrom;
    }

    /**
     * The constructor overwrites this default, so an instance holds whatever was passed, null
     * included.
     */
    public String isFrom = "";
}
