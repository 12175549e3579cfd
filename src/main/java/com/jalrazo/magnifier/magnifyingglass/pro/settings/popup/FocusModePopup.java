/*
 * Offers the picture and video focus modes as codes 0 and 1, paired with the labels by position. A
 * choice is stored in AppPreferences first and then posted in a FocusModeEvent; a stored 1 starts
 * the camera in video mode.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.settings.popup;

import android.app.Activity;

import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.common.AppPreferences;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.event.FocusModeEvent;

/**
 * Choices of the focus mode; the chosen code is saved and posted as a FocusModeEvent.
 */
public class FocusModePopup extends ChoicePopup {

    public FocusModePopup(Activity activity) {
        super(activity,
                new int[]{R.string.settings_focus_mode_picture, R.string.settings_focus_mode_video},
                new int[]{0, 1});
    }

    @Override
    protected void onChoice(int code) {
        AppPreferences.getInstance().setFocusMode(code);
        new FocusModeEvent(code).post();
    }
}
