/*
 * Contract between a screen and its presenter, typed by the screen's BaseView.
 */
package com.dalrevex.replytax.base;

/**
 * A screen's presenter. The screen calls onAttach() before its first request and onDetach() when it
 * is destroyed.
 */
public interface BasePresenter<V extends BaseView> {
    void onAttach();

    void onDetach();

    V getView();
}
