/*
 * Lets subclasses write handler instead of accept; each event is forwarded as received.
 */
package com.hyphenate.easeui.rxbus;

import io.reactivex.functions.Consumer;

/**
 * Receives the events of one type posted on RxBus.
 */
public abstract class EventHandler<T> implements Consumer<T> {

    public abstract void handler(T event);

    @Override
    public void accept(T event) {
        handler(event);
    }
}
