/*
 * Wraps the default EventBus; register checks isRegistered first because the bus refuses a second
 * registration of the same object.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.base.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers subscribers on the default bus; a subscriber already registered is left as it is.
 */
public class EventBusHelper {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
