/*
 * Methods MorePresenter needs from its view: dismissal, and a Context for starting the share
 * chooser.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.pictures.view;

import android.content.Context;

public interface MoreView {

    void close();

    Context getContext();
}
