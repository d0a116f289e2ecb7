/*
 * Bus event carrying one boolean flag in a public, mutable field.
 */
package com.hyphenate.easeui.rxbus.event;

public class GoPayConsultEvent {

    public boolean isGoPayConsultOrder;

    public GoPayConsultEvent(boolean isGoPayConsultOrder) {
        this.isGoPayConsultOrder = isGoPayConsultOrder;
    }
}
