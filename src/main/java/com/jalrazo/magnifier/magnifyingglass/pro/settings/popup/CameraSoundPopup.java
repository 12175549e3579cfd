/*
 * Offers camera sound on or off as codes 1 and 0, paired with the labels by position. A choice is
 * stored in AppPreferences first and then posted in a CameraSoundEvent; at launch a stored 0
 * leaves the camera silent.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.settings.popup;

import android.app.Activity;

import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.common.AppPreferences;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.event.CameraSoundEvent;

/**
 * Choices of the camera sound; the chosen code is saved and posted as a CameraSoundEvent.
 */
public class CameraSoundPopup extends ChoicePopup {

    public CameraSoundPopup(Activity activity) {
        super(activity,
                new int[]{R.string.settings_camera_sound_on, R.string.settings_camera_sound_off},
                new int[]{1, 0});
    }

    @Override
    protected void onChoice(int code) {
        AppPreferences.getInstance().setCameraSound(code);
        new CameraSoundEvent(code).post();
    }
}
