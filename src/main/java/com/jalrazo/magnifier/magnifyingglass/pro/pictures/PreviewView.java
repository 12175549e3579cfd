/*
 * Callbacks for the single-picture preview: show a path, close, host activity.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.pictures;

import android.app.Activity;

public interface PreviewView {

    void showPicture(String path);

    void close();

    Activity getActivity();

}
