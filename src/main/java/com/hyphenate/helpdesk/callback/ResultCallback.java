/*
 * Receives either a typed result or an integer error code with a message.
 */
package com.hyphenate.helpdesk.callback;

public interface ResultCallback<T> {
    /**
     * 请求成功方法
     */
    void  onSuccess(T object);
    /**
     * 请求失败调用的方法
     */
    void onError(int error, String msg);
}
