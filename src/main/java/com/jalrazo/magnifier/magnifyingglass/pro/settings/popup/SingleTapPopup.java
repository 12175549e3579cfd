/*
 * Offers none, focus and marker as the single tap action, codes 0, 1 and 2 paired with the labels
 * by position. A choice is stored in AppPreferences first and then posted in a SingleTapEvent; a
 * stored 1 gives the tap the FOCUS action.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.settings.popup;

import android.app.Activity;

import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.common.AppPreferences;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.event.SingleTapEvent;

/**
 * Choices of the single tap action; the chosen code is saved and posted as a SingleTapEvent.
 */
public class SingleTapPopup extends ChoicePopup {

    public SingleTapPopup(Activity activity) {
        super(activity,
                new int[]{R.string.settings_single_tap_none, R.string.settings_single_tap_focus, R.string.settings_single_tap_marker},
                new int[]{0, 1, 2});
    }

    @Override
    protected void onChoice(int code) {
        AppPreferences.getInstance().setSingleTap(code);
        new SingleTapEvent(code).post();
    }
}
