/*
 * Subclasses call post() to send themselves, by runtime type, to the default EventBus.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.base.event;

import org.greenrobot.eventbus.EventBus;

/**
 * An event that posts itself on the default bus.
 */
public class BaseEvent {

    public void post() {
        EventBus.getDefault().post(this);
    }
}
