/*
 * Wraps one refreshFlag boolean, set by the constructor and changeable later through its setter.
 */
package com.dalrevex.replytax.rxbus.bean;

/**
 * 刷新用户信息
 */
public class RxRefreshUserInfo {

    private boolean refreshFlag;

    public boolean isRefreshFlag() {
        return refreshFlag;
    }

    public void setRefreshFlag(boolean refreshFlag) {
        this.refreshFlag = refreshFlag;
    }

    public RxRefreshUserInfo(boolean refreshFlag) {
        this.refreshFlag = refreshFlag;
    }
}
