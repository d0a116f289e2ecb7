/*
 * Lets a presenter bind its requests to the screen's lifecycle and show toasts and a loading
 * indicator.
 */
package com.dalrevex.replytax.base;

import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * What every screen offers its presenter: the lifecycle its requests are bound to, and feedback.
 */
public interface BaseView {
    LifecycleProvider getLifecycleProvider();

    void showToast(String msg);

    void showLoading();

    void closeLoading();
}
