/*
 * Event bus message carrying the chosen camera sound value; the presenter shows 0 as off and any
 * other value as on.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.settings.event;

import com.jalrazo.magnifier.magnifyingglass.pro.base.event.BaseEvent;

public class CameraSoundEvent extends BaseEvent {
    private int value;

    public CameraSoundEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
