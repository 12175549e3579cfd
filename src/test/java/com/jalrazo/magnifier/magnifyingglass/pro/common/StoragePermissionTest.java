/*
 * Checks how MainActivity handles a refused storage permission while the camera permission is
 * granted. With no rationale to show, a refusal is taken as final: later taps on the shutter or
 * gallery buttons open a notice dialog whose OK leads to the app's system settings page and whose
 * cancel does nothing more. When the system would still show a rationale, the permission is simply
 * requested again.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.common;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.jalrazo.magnifier.magnifyingglass.pro.AppTestBase;
import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.common.view.CommonDialog;
import com.jalrazo.magnifier.magnifyingglass.pro.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoragePermissionTest extends AppTestBase {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Only the camera permission is granted, so storage is the permission the screen has to
     * request.
     */
    private MainActivity startWithoutStoragePermission() {
        AppPreferences.getInstance().setRatingOkClicked(true);
        grant(Manifest.permission.CAMERA);
        return launch(MainActivity.class, null);
    }

    private static void deny(MainActivity activity) {
        // Feeds the activity the result the system would give for a refusal of request 10001.
        activity.onRequestPermissionsResult(10001, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void refusedForGoodANoticeOffersTheAppSettings() {
        MainActivity activity = startWithoutStoragePermission();
        activity.findViewById(R.id.take_picture_view).performClick();
        assertEquals(10001, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        deny(activity);
        // Drops the intents of the system prompt.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }

        // Robolectric reports no rationale by default, so the refusal counted as final and the
        // gallery button now opens the notice instead of an activity.
        activity.findViewById(R.id.pictures_view).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof CommonDialog);
        assertEquals(activity.getString(R.string.permission_storage), ((TextView) notice.findViewById(R.id.message_view)).getText().toString());
        notice.findViewById(R.id.cancel_view).performClick();
        assertFalse(notice.isShowing());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The shutter button leads to the same notice; its OK opens the details page for this
        // package.
        activity.findViewById(R.id.take_picture_view).performClick();
        notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.ok_view).performClick();
        assertFalse(notice.isShowing());
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());
    }

    @Test
    public void aRefusalThatMayBeAskedAgainAsksAgain() {
        MainActivity activity = startWithoutStoragePermission();
        // With a rationale reported, the refusal must not set the do-not-ask-again flag.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        activity.findViewById(R.id.pictures_view).performClick();
        deny(activity);
        assertFalse(AppPreferences.getInstance().getDoNotAskStoragePermissionAgain());

        // Clears the dialog record so a null latest dialog proves no notice appeared on the second
        // tap.
        ShadowDialog.reset();
        activity.findViewById(R.id.pictures_view).performClick();
        assertEquals(10001, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
