/*
 * Wraps an Rx Observable request so it runs on the io scheduler and optionally runs a DataHandler
 * there. It then switches to the main thread and, given a LifecycleProvider, is bound to that
 * screen. The three shorter doTask() overloads pass null for the missing provider or handler and
 * call the four-argument one.
 */
package com.dalrevex.replytax.api;

import any.com.netlibrary.DataHandler;
import any.com.netlibrary.ExceptionHandle;
import any.com.netlibrary.NetCallback;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request off the main thread and delivers its reply to the callback on the main thread,
 * ending it when the screen that asked is destroyed. Every reply body goes to success(); the
 * presenters check isSuccess() themselves. A DataHandler works on the reply before that, off the
 * main thread.
 */
public class TaskRunner {

    public <T> void doTask(Observable<? extends T> observable, NetCallback<T> callback) {
        doTask(observable, null, callback, null);
    }

    public <T> void doTask(Observable<? extends T> observable, NetCallback<T> callback, DataHandler<T> handler) {
        doTask(observable, null, callback, handler);
    }

    public <T> void doTask(Observable<? extends T> observable, LifecycleProvider provider, NetCallback<T> callback) {
        doTask(observable, provider, callback, null);
    }

    @SuppressWarnings("unchecked")
    public <T> void doTask(Observable<? extends T> observable, LifecycleProvider provider, final NetCallback<T> callback,
                           final DataHandler<T> handler) {
        // The cast only changes how items are read; every item of an Observable<? extends T> is a
        // T.
        Observable<T> task = ((Observable<T>) observable).subscribeOn(Schedulers.io());
        if (handler != null) {
            // Placed before observeOn, so the handler runs on the io thread; an exception it
            // throws reaches error() instead of success().
            task = task.doOnNext(new Consumer<T>() {
                @Override
                public void accept(T t) {
                    handler.handleData(t);
                }
            });
        }
        task = task.observeOn(AndroidSchedulers.mainThread());
        if (provider != null) {
            // Applied after observeOn, so a reply still on its way to the main thread is dropped
            // once the provider's lifecycle ends the stream.
            task = task.compose(provider.<T>bindToLifecycle());
        }
        task.subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Called at once on the thread that calls doTask(), before the request starts.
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
