/*
 * Gson fills it by field name from each reply's JSON. A field missing from the reply keeps its
 * Java default, so success reads false, code 0, and message and data null. Presenters check
 * isSuccess() and then read data, which the API method types as T.
 */
package com.dalrevex.replytax.base;

/**
 * The server's reply: {"success":..,"code":..,"message":..,"data":..}.
 */
public class BaseBean<T> {

    private boolean success;
    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
