/*
 * Tests the rating prompt that MainActivity shows on launch. It stays hidden on the first start,
 * shows on the second, and then shows at most once per 24 hours, as recorded in AppPreferences. A
 * tap on OK stops it for good, while No only closes it. Each launch goes through start(), which
 * clears earlier dialogs so the result reflects only that launch.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.rating;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.jalrazo.magnifier.magnifyingglass.pro.AppTestBase;
import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.common.AppPreferences;
import com.jalrazo.magnifier.magnifyingglass.pro.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RatingDialogTest extends AppTestBase {

    /**
     * One hour in milliseconds; 25 * HOUR moves the last showing more than a day into the past.
     */
    private static final long HOUR = 60 * 60 * 1000;

    /** Starts the camera screen and returns the rating dialog that the start showed, or null. */
    private RatingDialog start() {
        // Without this reset, getLatestDialog could return a dialog from an earlier launch.
        ShadowDialog.reset();
        launchMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The result is null when the latest dialog is of another kind or has already closed.
        return dialog instanceof RatingDialog && dialog.isShowing() ? (RatingDialog) dialog : null;
    }

    @Test
    public void okOpensTheStorePageAndThePromptNeverShowsAgain() {
        // An open count of 1 makes this launch behave like a second start, which the last test
        // shows is the first to prompt.
        AppPreferences.getInstance().setAppOpenCount(1);
        ShadowDialog.reset();
        MainActivity activity = launchMain();
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.ok_view).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is a market URI carrying the app's own package name.
        assertEquals(Uri.parse("market://details?id=" + app().getPackageName()), store.getData());

        // The last showing is moved 25 hours back so the daily limit allows a showing, yet no
        // prompt appears: the earlier OK is what keeps it away.
        AppPreferences.getInstance().setRatingDialogShowTime(System.currentTimeMillis() - 25 * HOUR);
        assertNull(start());
    }

    @Test
    public void noOnlyClosesThePrompt() {
        AppPreferences.getInstance().setAppOpenCount(1);
        RatingDialog dialog = start();
        dialog.findViewById(R.id.no_view).performClick();
        assertFalse(dialog.isShowing());
        // No closes the prompt without recording an OK.
        assertFalse(AppPreferences.getInstance().getRatingOkClicked());
    }

    @Test
    public void thePromptShowsFromTheSecondStartAndThenOncePerDay() {
        // First start: no prompt.
        assertNull(start());
        assertTrue(start() != null);
        // Shown just now: not again within 24 hours.
        assertNull(start());
        // 25 hours back is past the 24-hour limit, so the next start shows the prompt again.
        AppPreferences.getInstance().setRatingDialogShowTime(System.currentTimeMillis() - 25 * HOUR);
        assertTrue(start() != null);
    }
}
