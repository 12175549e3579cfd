/*
 * Event bus message carrying the chosen single-tap action; the presenter maps 0 to none, 1 to
 * focus and anything else to marker.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.settings.event;

import com.jalrazo.magnifier.magnifyingglass.pro.base.event.BaseEvent;

public class SingleTapEvent extends BaseEvent {
    private int value;

    public SingleTapEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
