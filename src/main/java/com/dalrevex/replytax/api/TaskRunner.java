package com.dalrevex.replytax.api;

import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request off the main thread and delivers its reply to the callback on the main thread,
 * ending it when the screen that asked is destroyed. Every reply body goes to success(); the
 * presenters check isSuccess() themselves.
 */
public class TaskRunner {

    @SuppressWarnings("unchecked")
    public <T> void doTask(Observable<? extends T> observable, LifecycleProvider provider, final NetCallback<T> callback) {
        Observable<T> task = ((Observable<T>) observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (provider != null) {
            task = task.compose(provider.<T>bindToLifecycle());
        }
        task.subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                callback.start(d);
            }

            @Override
            public void onNext(T t) {
                callback.success(t);
            }

            @Override
            public void onError(Throwable e) {
                callback.error(ExceptionHandle.handleException(e));
            }

            @Override
            public void onComplete() {
                callback.complete();
            }
        });
    }
}
