package com.dalrevex.replytax.rxbus.bean;

/**
 * 刷新留言
 */
public class RxRefreshMessage {
}
