/*
 * Abstracts the settings screen for its presenter: label setters, the value views that serve as
 * popup anchors, an Activity for launching intents, and a close action.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.settings;

import android.app.Activity;
import android.view.View;

public interface SettingsView {
    void setFocusModeText(String text);
    void setCameraSoundText(String text);
    void setSingleTapText(String text);
    void close();
    View getFocusModeView();
    View getCameraSoundView();
    View getSingleTapView();
    Activity getActivity();
}
