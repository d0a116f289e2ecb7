/*
 * App-wide event bus: post pushes any object into one serialized PublishProcessor, and subscribe
 * attaches a type-filtered consumer whose Disposable is filed under a caller-chosen tag. Only
 * subscribers that are attached when an event is posted receive it, and nothing is replayed.
 * unRegister disposes one tag's group and unregisterAll disposes every group. onDestroy also
 * completes the processor, after which the next subscribe builds a fresh one.
 */
package com.hyphenate.easeui.rxbus;

import android.util.Log;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * 用法：
 * 发送
 * RxBus.getInstance().post(event);
 * 接收：
 * RxBus.getInstance().subscribe(tag, xx.class, new EventHandler<xx>())
 * 取消订阅
 * RxBus.getInstance().unRegister(tag);
 * 销毁
 * RxBus.getInstance().onDestroy();
 */
public class RxBus {

    private FlowableProcessor subject;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile RxBus instance;
    /**
     * Maps each tag to the CompositeDisposable that holds that tag's subscriptions; tags compare
     * by equals and hashCode.
     */
    private Map<Object, CompositeDisposable> disposables = new HashMap<>();

    private RxBus() {
        initSubject();
    }

    private void initSubject() {
        subject = PublishProcessor.create().toSerialized();
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    //保存订阅后的observable
    public <T> void subscribe(Object tag, Class<T> clz, EventHandler<T> consumer) {
        // A completed processor, as left by onDestroy, delivers nothing to new subscribers, so a
        // new one is created first.
        if (subject.hasComplete()) {
            initSubject();
        }
        // ofType passes instances of clz and its subclasses. A tag may hold several
        // subscriptions; unRegister disposes them all.
        Disposable disposable = subject.ofType(clz).subscribe(consumer);
        Log.e("msg", "--->" + disposable);
        //将订阅者加入管理站
        if (!disposables.containsKey(tag)) {
            disposables.put(tag, new CompositeDisposable());
        }
        disposables.get(tag).add(disposable);
    }

    /**
     * 取消订阅
     *
     * @param tag
     */
    public void unRegister(Object tag) {
        CompositeDisposable disposable = disposables.get(tag);
        if (null != disposable) {
            //判断当前状态是否取消订阅，如果没有取消需要将其取消
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        //不管是否取消订阅，都需要将他从管理器中取消
        if (null != disposable) {
            //将他从管理器中
            disposables.remove(tag);
        }
    }
    //订阅者接收参数类型为Object,不用考虑具体传递参数的类型。

    /**
     * 传递消息发送订阅者
     *
     * @param o
     */
    public void post(Object o) {
        // Delivered to each live subscription whose class is the runtime type of o or a supertype
        // of it.
        subject.onNext(o);
    }

    //取消当前所有的订阅者
    public void unregisterAll() {
        for (CompositeDisposable disposable : disposables.values()) {
            if (null != disposable && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        disposables.clear();
    }

    //销毁
    public void onDestroy() {
        unregisterAll();
        subject.onComplete();
    }

}
