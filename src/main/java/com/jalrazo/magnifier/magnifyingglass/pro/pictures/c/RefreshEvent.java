/*
 * Data-free marker event; MorePresenter posts it after a delete attempt.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.pictures.c;

import com.jalrazo.magnifier.magnifyingglass.pro.base.event.BaseEvent;

public class RefreshEvent extends BaseEvent {
}
