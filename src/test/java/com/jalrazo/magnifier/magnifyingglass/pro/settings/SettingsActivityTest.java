/*
 * Tests the settings screen. Its rows show the stored focus mode, camera sound and single-tap
 * values. A choice in a row's popup is saved, relabels the row and changes the CameraView of a
 * MainActivity that is already running. Contact and share each open a chooser. The helpers read
 * from the settings field, so a test must launch SettingsActivity into it before calling them.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrazo.magnifier.magnifyingglass.pro.AppTestBase;
import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.common.AppPreferences;
import com.jalrazo.magnifier.magnifyingglass.pro.main.MainActivity;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Gesture;
import com.otaliastudios.cameraview.GestureAction;
import com.otaliastudios.cameraview.Mode;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTestBase {

    /**
     * Set by each test before label, choose or chosenIntent, all of which read from it.
     */
    private SettingsActivity settings;

    private String label(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /** Opens a row's popup and taps its choice at the given position. */
    private void choose(int rowId, int position) {
        settings.findViewById(rowId).performClick();
        // The popup that the row click just showed is the application's latest popup window.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ViewGroup) popup.getContentView()).getChildAt(position).performClick();
        assertFalse(popup.isShowing());
    }

    private Intent chosenIntent() {
        // The settings screen must start a chooser; the intent it wraps under EXTRA_INTENT is
        // returned for checking.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void theRowsShowTheStoredValues() {
        // Values are stored before launch so the rows read them at creation: focus 1 gives video,
        // sound 0 gives off, tap 0 gives none.
        AppPreferences.getInstance().setFocusMode(1);
        AppPreferences.getInstance().setCameraSound(0);
        AppPreferences.getInstance().setSingleTap(0);
        settings = launch(SettingsActivity.class, null);
        assertEquals(settings.getString(R.string.settings_focus_mode_video), label(R.id.focus_mode_view));
        assertEquals(settings.getString(R.string.settings_camera_sound_off), label(R.id.camera_sound_view));
        assertEquals(settings.getString(R.string.settings_single_tap_none), label(R.id.single_tap_view));
    }

    @Test
    public void eachPopupChoiceIsSavedRelabelsTheRowAndReachesTheCamera() {
        // The main screen is launched first and its camera view is kept, so the test can see
        // settings changes reach a camera that is already open.
        MainActivity main = launchMain();
        CameraView camera = main.findViewById(R.id.camera_view);
        settings = launch(SettingsActivity.class, null);
        // Nothing is stored for single tap in this test, so the row shows the marker label.
        assertEquals(settings.getString(R.string.settings_single_tap_marker), label(R.id.single_tap_view));

        // Position 1 in the focus popup stores 1 and switches the camera to video mode.
        choose(R.id.focus_mode_layout, 1);
        assertEquals(1, AppPreferences.getInstance().getFocusMode());
        assertEquals(settings.getString(R.string.settings_focus_mode_video), label(R.id.focus_mode_view));
        assertEquals(Mode.VIDEO, camera.getMode());

        // Here position and stored value run opposite: position 1 stores 0, which is off and
        // disables camera sounds; position 0 turns them back on below.
        choose(R.id.camera_sound_layout, 1);
        assertEquals(0, AppPreferences.getInstance().getCameraSound());
        assertEquals(settings.getString(R.string.settings_camera_sound_off), label(R.id.camera_sound_view));
        assertFalse(camera.getPlaySounds());

        // Position 1 stores 1 and maps a tap to FOCUS.
        choose(R.id.single_tap_layout, 1);
        assertEquals(1, AppPreferences.getInstance().getSingleTap());
        assertEquals(settings.getString(R.string.settings_single_tap_focus), label(R.id.single_tap_view));
        assertEquals(GestureAction.FOCUS, camera.getGestureAction(Gesture.TAP));

        // Choosing position 0 in each popup undoes the changes made above, and each one reaches
        // the camera again.
        choose(R.id.single_tap_layout, 0);
        assertEquals(GestureAction.NONE, camera.getGestureAction(Gesture.TAP));
        choose(R.id.focus_mode_layout, 0);
        assertEquals(Mode.PICTURE, camera.getMode());
        choose(R.id.camera_sound_layout, 0);
        assertTrue(camera.getPlaySounds());
    }

    @Test
    public void contactUsOpensAnEmailChooser() {
        settings = launch(SettingsActivity.class, null);
        settings.findViewById(R.id.contact_us_layout).performClick();
        Intent email = chosenIntent();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The contact intent's data is the email string resource parsed as a Uri, and it must use
        // the mailto scheme.
        assertEquals(Uri.parse(settings.getString(R.string.email)), email.getData());
        assertEquals("mailto", email.getData().getScheme());
    }

    @Test
    public void shareOpensAChooserForTheAppTextAndBackCloses() {
        settings = launch(SettingsActivity.class, null);
        settings.findViewById(R.id.share_layout).performClick();
        Intent share = chosenIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The subject is the app name and the text is the share message resource.
        assertEquals(settings.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(settings.getString(R.string.settings_share_message), share.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.back_view).performClick();
        assertTrue(settings.isFinishing());
    }
}
