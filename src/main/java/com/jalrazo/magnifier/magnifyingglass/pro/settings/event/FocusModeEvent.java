/*
 * Event bus message carrying the chosen focus mode; 0 is shown as picture and any other value as
 * video.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.settings.event;

import com.jalrazo.magnifier.magnifyingglass.pro.base.event.BaseEvent;

public class FocusModeEvent extends BaseEvent {
    private int value;

    public FocusModeEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
