/*
 * Drives the settings screen: turns stored preference integers into label strings, routes row
 * clicks by view id, and launches popups, an email chooser or a share chooser. Labels are set in
 * two places, from AppPreferences in loadSettings and from each change event, so the two mappings
 * must stay in step. Popups are only opened here and return nothing; the label changes only when
 * the activity passes a change event to the matching method. Chooser launches catch every
 * exception and pass it to ErrorReporter instead of letting it propagate.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.settings.presenter;

import android.content.Intent;
import android.net.Uri;

import com.jalrazo.magnifier.magnifyingglass.pro.MagnifyingGlassApplication;
import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.common.AppPreferences;
import com.jalrazo.magnifier.magnifyingglass.pro.common.ErrorReporter;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.SettingsView;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.event.CameraSoundEvent;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.event.FocusModeEvent;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.event.SingleTapEvent;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.popup.CameraSoundPopup;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.popup.FocusModePopup;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.popup.SingleTapPopup;

public class SettingsPresenter {
    private SettingsView view;

    public SettingsPresenter(SettingsView view) {
        this.view = view;
    }

    public void loadSettings() {
        // Each setting is read from the AppPreferences singleton; 0 picks the first label and any
        // other value the second, so a focus mode of 1 or 5 both show video.
        if (AppPreferences.getInstance().getFocusMode() == 0) {
            view.setFocusModeText(MagnifyingGlassApplication.getInstance().getString(R.string.settings_focus_mode_picture));
        } else {
            view.setFocusModeText(MagnifyingGlassApplication.getInstance().getString(R.string.settings_focus_mode_video));
        }

        if (AppPreferences.getInstance().getCameraSound() == 0) {
            view.setCameraSoundText(MagnifyingGlassApplication.getInstance().getString(R.string.settings_camera_sound_off));
        } else {
            view.setCameraSoundText(MagnifyingGlassApplication.getInstance().getString(R.string.settings_camera_sound_on));
        }

        // Single tap has three labels: 0 is none, 1 is focus, and anything else, such as 2, is
        // marker; getSingleTap is read again for the 1 check.
        if (AppPreferences.getInstance().getSingleTap() == 0) {
            view.setSingleTapText(MagnifyingGlassApplication.getInstance().getString(R.string.settings_single_tap_none));
        } else if (AppPreferences.getInstance().getSingleTap() == 1){
            view.setSingleTapText(MagnifyingGlassApplication.getInstance().getString(R.string.settings_single_tap_focus));
        } else {
            view.setSingleTapText(MagnifyingGlassApplication.getInstance().getString(R.string.settings_single_tap_marker));
        }
    }

    /**
     * Ids not listed fall to the default branch and are ignored.
     */
    public void onClick(int id) {
        switch (id) {
            case R.id.back_view:
                goBack();
                break;
            case R.id.focus_mode_layout:
                openFocusModeDialog();
                break;
            case R.id.camera_sound_layout:
                openCameraSoundDialog();
                break;
            case R.id.single_tap_layout:
                openSingleTapDialog();
                break;
            case R.id.contact_us_layout:
                contactUs();
                break;
            case R.id.share_layout:
                share();
                break;
            default:
                break;
        }
    }

    private void goBack() {
        view.close();
    }

    private void openFocusModeDialog() {
        FocusModePopup popup = new FocusModePopup(view.getActivity());
        // Anchored to the value text with offsets 0, 0; nothing comes back from here, and the
        // label changes only when onFocusModeChanged is called.
        popup.show(view.getFocusModeView(), 0, 0);
    }

    public void onFocusModeChanged(FocusModeEvent event) {
        // A null event leaves the label unchanged; otherwise the mapping repeats loadSettings,
        // with 0 as picture and anything else as video.
        if (event != null) {
            if (event.getValue() == 0) {
                view.setFocusModeText(MagnifyingGlassApplication.getInstance().getString(R.string.settings_focus_mode_picture));
            } else {
                view.setFocusModeText(MagnifyingGlassApplication.getInstance().getString(R.string.settings_focus_mode_video));
            }
        }
    }

    private void openCameraSoundDialog() {
        CameraSoundPopup popup = new CameraSoundPopup(view.getActivity());
        popup.show(view.getCameraSoundView(), 0, 0);
    }

    public void onCameraSoundChanged(CameraSoundEvent event) {
        // Same null guard; 0 shows off and any other value shows on, as in loadSettings.
        if (event != null) {
            if (event.getValue() == 0) {
                view.setCameraSoundText(MagnifyingGlassApplication.getInstance().getString(R.string.settings_camera_sound_off));
            } else {
                view.setCameraSoundText(MagnifyingGlassApplication.getInstance().getString(R.string.settings_camera_sound_on));
            }
        }
    }

    private void openSingleTapDialog() {
        SingleTapPopup popup = new SingleTapPopup(view.getActivity());
        popup.show(view.getSingleTapView(), 0, 0);
    }

    public void onSingleTapChanged(SingleTapEvent event) {
        // Same null guard and the same three-way mapping as loadSettings, so 7 would show marker.
        if (event != null) {
            if (event.getValue() == 0) {
                view.setSingleTapText(MagnifyingGlassApplication.getInstance().getString(R.string.settings_single_tap_none));
            } else if(event.getValue() == 1){
                view.setSingleTapText(MagnifyingGlassApplication.getInstance().getString(R.string.settings_single_tap_focus));
            } else {
                view.setSingleTapText(MagnifyingGlassApplication.getInstance().getString(R.string.settings_single_tap_marker));
            }
        }
    }

    private void contactUs() {
        try {
            // The email string resource is parsed as-is into the ACTION_SENDTO target, so its
            // scheme decides which apps can handle it; the chooser lets the user pick one.
            Uri uri = Uri.parse(MagnifyingGlassApplication.getInstance().getString(R.string.email));
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            view.getActivity().startActivity(Intent.createChooser(intent, MagnifyingGlassApplication.getInstance().getString(R.string.settings_send_to)));
        } catch (Exception e) {
            // Any failure in building or starting the intent is reported and swallowed, so the
            // settings screen stays open.
            ErrorReporter.report(e);
        }
    }

    private void share() {
        try {
            String subject = MagnifyingGlassApplication.getInstance().getString(R.string.app_name);
            String text = MagnifyingGlassApplication.getInstance().getString(R.string.settings_share_message);

            Intent intent = new Intent(Intent.ACTION_SEND);
            // A plain-text type with subject and body extras lets any text-sharing app appear in
            // the chooser; the subject is the app name.
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            view.getActivity().startActivity(Intent.createChooser(intent, MagnifyingGlassApplication.getInstance().getString(R.string.settings_share_to)));
        } catch (Exception e) {
            // As with contactUs, a failed launch is only reported and the screen stays as it was.
            ErrorReporter.report(e);
        }
    }
}
