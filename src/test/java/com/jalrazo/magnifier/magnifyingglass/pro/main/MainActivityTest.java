/*
 * Drives MainActivity under Robolectric through its controls and checks what reaches the
 * CameraView, the stored preferences and the screen. Each test launches the activity itself,
 * clicks views by id or feeds seek-bar changes and touch events straight to their listeners, then
 * reads back camera state, visibility, drawable resources, toasts and files in the picture folder.
 * Settings a test needs at start are stored before launch.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrazo.magnifier.magnifyingglass.pro.AppTestBase;
import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.common.AppPreferences;
import com.jalrazo.magnifier.magnifyingglass.pro.main.camera.MainPresenter;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.PicturesActivity;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.util.PictureDirectory;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.SettingsActivity;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Gesture;
import com.otaliastudios.cameraview.GestureAction;
import com.otaliastudios.cameraview.Mode;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.WhiteBalance;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    private MainActivity activity;

    private CameraView camera() {
        return activity.findViewById(R.id.camera_view);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int imageOf(int id) {
        // Robolectric's shadow reports the resource the drawable was loaded from, so icons compare
        // by mipmap id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** What a drag of the bar by a finger delivers. */
    private void drag(int seekBarId, int progress) {
        SeekBar seekBar = activity.findViewById(seekBarId);
        // Calls the listener directly with fromUser true; setProgress would report the change as
        // not coming from the user.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, progress, true);
    }

    private static File[] pictures() {
        // listFiles gives null when the folder cannot be listed; an empty array keeps the counts
        // in the tests working.
        File[] files = new File(PictureDirectory.getDirectory()).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void startShowsTheCameraScreen() {
        activity = launchMain();
        assertTrue(camera().isOpened());
        assertEquals(View.VISIBLE, visibility(R.id.bottom_layout));
        assertEquals(View.VISIBLE, visibility(R.id.take_picture_view));
    }

    @Test
    public void startAppliesTheSavedSettingsAndCountsTheStart() {
        AppPreferences preferences = AppPreferences.getInstance();
        // Each stored value is a code the screen maps to a camera setting: facing 1 is FRONT,
        // filter 3 the fourth row (CLOUDY), focus mode 1 VIDEO, camera sound 0 silent and single
        // tap 1 FOCUS.
        preferences.setFacing(1);
        preferences.setZoomLevel(5);
        preferences.setSelectedFilter(3);
        preferences.setBrightnessLevel(1);
        preferences.setFocusMode(1);
        preferences.setCameraSound(0);
        preferences.setSingleTap(1);
        preferences.setZoomShow(false);
        preferences.setFilterShow(true);

        activity = launchMain();

        assertEquals(Facing.FRONT, camera().getFacing());
        // Zoom level 5 gives a zoom of 0.5 and the label 6x, the level plus one.
        assertEquals(0.5f, camera().getZoom(), 0.001f);
        assertEquals("6x", text(R.id.zoom_start_view));
        assertEquals(WhiteBalance.CLOUDY, camera().getWhiteBalance());
        assertEquals(View.VISIBLE, visibility(R.id.filter_cloudy_selected_view));
        assertEquals(1f, camera().getExposureCorrection(), 0.001f);
        SeekBar brightness = activity.findViewById(R.id.brightness_seek_bar);
        // The bar has max 4 and level 1 sits at progress 3, that is the level plus 2, half of 4.
        assertEquals(4, brightness.getMax());
        assertEquals(3, brightness.getProgress());
        assertEquals(Mode.VIDEO, camera().getMode());
        assertFalse(camera().getPlaySounds());
        assertEquals(GestureAction.FOCUS, camera().getGestureAction(Gesture.TAP));
        assertEquals(View.VISIBLE, visibility(R.id.filter_layout));
        assertEquals(View.GONE, visibility(R.id.zoom_layout));
        assertEquals(View.GONE, visibility(R.id.brightness_layout));
        assertEquals(1, preferences.getAppOpenCount());
    }

    @Test
    public void theStartCountStopsAtEight() {
        // With the count already at 8, the start leaves it there.
        AppPreferences.getInstance().setAppOpenCount(8);
        AppPreferences.getInstance().setRatingOkClicked(true);
        activity = launchMain();
        assertEquals(8, AppPreferences.getInstance().getAppOpenCount());
    }

    @Test
    public void withoutTheCameraPermissionItIsAskedForAndARefusalClosesTheScreen() {
        // Launched without granting anything, so the camera stays closed and request 16 asks for
        // CAMERA alone.
        activity = launch(MainActivity.class, null);
        assertFalse(camera().isOpened());
        assertEquals(16, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{android.Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The start is counted only with the camera permission.
        assertEquals(0, AppPreferences.getInstance().getAppOpenCount());

        // 0 is PERMISSION_GRANTED and keeps the screen; -1 is PERMISSION_DENIED and finishes it.
        activity.onRequestPermissionsResult(16, new String[]{android.Manifest.permission.CAMERA}, new int[]{0});
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(16, new String[]{android.Manifest.permission.CAMERA}, new int[]{-1});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void zoomButtonBarAndPinch() {
        activity = launchMain();
        // The zoom panel shows by default; zoom_view toggles it, and opening it while the filter
        // panel is up hides that panel.
        assertEquals(View.VISIBLE, visibility(R.id.zoom_layout));
        click(R.id.zoom_view);
        assertEquals(View.GONE, visibility(R.id.zoom_layout));
        click(R.id.filter_view);
        click(R.id.zoom_view);
        assertEquals(View.VISIBLE, visibility(R.id.zoom_layout));
        assertEquals(View.GONE, visibility(R.id.filter_layout));

        drag(R.id.zoom_seek_bar, 4);
        // Progress 4 maps to zoom 0.4 and label 5x, and is saved as the zoom level.
        assertEquals(0.4f, camera().getZoom(), 0.001f);
        assertEquals("5x", text(R.id.zoom_start_view));
        assertEquals(4, AppPreferences.getInstance().getZoomLevel());

        // Two fingers from 100 px apart to 125 px apart raise the zoom from 0.4 to 0.65: level 6.
        pinch(100, 125);
        // The level follows from the zoom: 0.65 × 10 is 6.5, taken down to 6, and the label is 7x.
        assertEquals(0.65f, camera().getZoom(), 0.001f);
        assertEquals("7x", text(R.id.zoom_start_view));
        assertEquals(6, ((SeekBar) activity.findViewById(R.id.zoom_seek_bar)).getProgress());
        assertEquals(6, AppPreferences.getInstance().getZoomLevel());

        // The level stops at 9, shown as 10x.
        pinch(100, 200);
        assertEquals("10x", text(R.id.zoom_start_view));
        assertEquals(9, AppPreferences.getInstance().getZoomLevel());
    }

    private void pinch(float startDistance, float endDistance) {
        // All five events share one time stamp; only the pointer layout changes between them.
        long time = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Both property objects start with id 0; the second pointer needs id 1 to count as a
        // separate finger.
        properties[1].id = 1;
        camera().dispatchTouchEvent(event(time, MotionEvent.ACTION_DOWN, properties, 1, 0));
        // The pointer index in the shifted bits marks the second pointer, index 1, as the one
        // going down; ACTION_POINTER_UP below does the same on the way up.
        camera().dispatchTouchEvent(event(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), properties, 2, startDistance));
        // A single move from startDistance to endDistance is the whole pinch.
        camera().dispatchTouchEvent(event(time, MotionEvent.ACTION_MOVE, properties, 2, endDistance));
        camera().dispatchTouchEvent(event(time, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), properties, 2, endDistance));
        camera().dispatchTouchEvent(event(time, MotionEvent.ACTION_UP, properties, 1, 0));
    }

    private static MotionEvent event(long time, int action, MotionEvent.PointerProperties[] properties, int count, float distance) {
        // The first finger rests at (50, 50) and the second sits distance pixels to its right, so
        // the gap between them equals distance; with count 1 only the first is read.
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 50;
        coords[0].y = 50;
        coords[1].x = 50 + distance;
        coords[1].y = 50;
        // Meta state, button state, device id, edge flags, source and flags are 0, and both
        // precisions 1.
        return MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void playPauseClosesAndOpensTheCamera() {
        activity = launchMain();
        // While paused the button shows main_pause, and while running main_play.
        click(R.id.play_pause_view);
        assertFalse(camera().isOpened());
        assertEquals(R.mipmap.main_pause, imageOf(R.id.play_pause_view));
        assertEquals(activity.getString(R.string.main_paused), ShadowToast.getTextOfLatestToast());
        click(R.id.play_pause_view);
        assertTrue(camera().isOpened());
        assertEquals(R.mipmap.main_play, imageOf(R.id.play_pause_view));
    }

    @Test
    public void flashlightTurnsTheTorchOnAndOff() {
        activity = launchMain();
        // Torch on gives the button a background other than a ColorDrawable; off restores a
        // ColorDrawable of color 0, fully transparent.
        click(R.id.flashlight_view);
        assertEquals(Flash.TORCH, camera().getFlash());
        assertFalse(activity.findViewById(R.id.flashlight_view).getBackground() instanceof ColorDrawable);
        click(R.id.flashlight_view);
        assertEquals(Flash.OFF, camera().getFlash());
        assertEquals(0, ((ColorDrawable) activity.findViewById(R.id.flashlight_view).getBackground()).getColor());
    }

    @Test
    public void reverseSwapsTheCameraUnlessAPictureIsBeingTaken() {
        activity = launchMain();
        click(R.id.reverse_view);
        assertEquals(Facing.FRONT, camera().getFacing());
        assertEquals(1, AppPreferences.getInstance().getFacing());

        // While the picture is still being taken a reverse press leaves the facing alone; idle()
        // runs the queued work that ends the capture, after which the press works and stores 0 for
        // BACK.
        click(R.id.take_picture_view);
        click(R.id.reverse_view);
        assertEquals(Facing.FRONT, camera().getFacing());
        idle();
        click(R.id.reverse_view);
        assertEquals(Facing.BACK, camera().getFacing());
        assertEquals(0, AppPreferences.getInstance().getFacing());
    }

    @Test
    public void fullScreenSlidesTheBarsOutAndBackIn() throws Exception {
        activity = launchMain();
        // idle() runs posted work so the bars have been laid out; the height check keeps the
        // offset checks below from passing trivially at 0.
        idle();
        View back = activity.findViewById(R.id.back_view);
        View reverse = activity.findViewById(R.id.reverse_view);
        View bottom = activity.findViewById(R.id.bottom_layout);
        assertTrue(bottom.getHeight() > 0);

        click(R.id.full_screen_view);
        // A second press within 300 ms is ignored.
        click(R.id.full_screen_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Out of view means the top back bar moved up by its height, the reverse button right by
        // its width and the bottom bar down by its height.
        assertEquals(-back.getHeight(), back.getTranslationY(), 0.5f);
        assertEquals(reverse.getWidth(), reverse.getTranslationX(), 0.5f);
        assertEquals(bottom.getHeight(), bottom.getTranslationY(), 0.5f);
        assertEquals(R.mipmap.main_full_screen_exit, imageOf(R.id.full_screen_view));

        // Waits past the 300 ms window so the next press is accepted.
        Thread.sleep(350);
        click(R.id.full_screen_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0f, back.getTranslationY(), 0.5f);
        assertEquals(0f, reverse.getTranslationX(), 0.5f);
        assertEquals(0f, bottom.getTranslationY(), 0.5f);
        assertEquals(R.mipmap.main_full_screen_enter, imageOf(R.id.full_screen_view));
    }

    @Test
    public void filterRowsSetTheWhiteBalanceAndMarkOneRow() {
        activity = launchMain();
        click(R.id.filter_view);
        assertEquals(View.VISIBLE, visibility(R.id.filter_layout));
        assertEquals(View.GONE, visibility(R.id.zoom_layout));
        // Rows, their check marks and the expected white balances line up by index, which is also
        // the stored filter code.
        int[] rows = {R.id.filter_normal_layout, R.id.filter_incandescent_layout, R.id.filter_fluorescent_layout,
                R.id.filter_cloudy_layout, R.id.filter_daylight_layout};
        int[] marks = {R.id.filter_normal_selected_view, R.id.filter_incandescent_selected_view,
                R.id.filter_fluorescent_selected_view, R.id.filter_cloudy_selected_view, R.id.filter_daylight_selected_view};
        WhiteBalance[] balances = {WhiteBalance.AUTO, WhiteBalance.INCANDESCENT, WhiteBalance.FLUORESCENT, WhiteBalance.CLOUDY, WhiteBalance.DAYLIGHT};
        // Walks the rows from last to first; after each click exactly one mark, its own, is
        // visible.
        for (int i = rows.length - 1; i >= 0; i--) {
            click(rows[i]);
            assertEquals(balances[i], camera().getWhiteBalance());
            assertEquals(i, AppPreferences.getInstance().getSelectedFilter());
            for (int j = 0; j < marks.length; j++) {
                assertEquals(i == j ? View.VISIBLE : View.GONE, visibility(marks[j]));
            }
        }
        click(R.id.filter_view);
        assertEquals(View.GONE, visibility(R.id.filter_layout));
    }

    @Test
    public void brightnessBarSpansTheExposureRangeAndSetsIt() {
        activity = launchMain();
        click(R.id.brightness_view);
        assertEquals(View.VISIBLE, visibility(R.id.brightness_layout));
        assertEquals(View.GONE, visibility(R.id.zoom_layout));
        // The exposure range gives a bar of max 4, and progress 3 maps to exposure correction 1
        // and stored level 1, that is progress minus 2.
        assertEquals(4, ((SeekBar) activity.findViewById(R.id.brightness_seek_bar)).getMax());
        drag(R.id.brightness_seek_bar, 3);
        assertEquals(1f, camera().getExposureCorrection(), 0.001f);
        assertEquals(1, AppPreferences.getInstance().getBrightnessLevel());
        click(R.id.brightness_view);
        assertEquals(View.GONE, visibility(R.id.brightness_layout));
    }

    @Test
    public void takePictureSavesAJpegAndTellsTheMediaScanner() {
        activity = launchMain();
        // Counted before, since files from other tests or runs may already sit in the shared
        // folder.
        int before = pictures().length;
        click(R.id.take_picture_view);
        idle();
        File[] files = pictures();
        assertEquals(before + 1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg"));
        assertEquals(activity.getString(R.string.common_save_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.pictures_red_dot_view));
        // The first broadcast is the media scanner request, pointing at the new .jpg.
        Intent scan = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(scan.getData().getPath().endsWith(".jpg"));
    }

    @Test
    public void aMissingOrUnwritablePictureIsNotSaved() throws Exception {
        activity = launchMain();
        // A fresh presenter for the same activity is called directly; a null result gives the
        // failure toast and no red dot.
        new MainPresenter(activity).onPictureTaken(null);
        assertEquals(activity.getString(R.string.common_save_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(R.id.pictures_red_dot_view));

        // The write fails after the file was made, as when storage runs full.
        int before = pictures().length;
        // The byte[] constructor is reached by reflection; setAccessible opens it whatever its
        // access.
        Constructor<PictureResult> picture = PictureResult.class.getDeclaredConstructor(byte[].class);
        picture.setAccessible(true);
        // The (Object) cast makes null the one constructor argument; uncast, it would be taken as
        // the whole argument array.
        new MainPresenter(activity).onPictureTaken(picture.newInstance((Object) null));
        assertEquals(activity.getString(R.string.common_save_failed), ShadowToast.getTextOfLatestToast());
        // The count staying the same means the file made for the failed write is gone again, and
        // no scan broadcast went out.
        assertEquals(before, pictures().length);
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void videoModeRefusesToTakeAPicture() {
        // Focus mode 1 starts the camera in video mode.
        AppPreferences.getInstance().setFocusMode(1);
        activity = launchMain();
        int before = pictures().length;
        click(R.id.take_picture_view);
        idle();
        assertEquals(before, pictures().length);
        assertEquals(activity.getString(R.string.main_can_not_take_picture_in_video_mode), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsOpenTheGalleryAndSettingsAndBackCloses() {
        activity = launchMain();
        // A saved picture first, so the red dot is showing before the gallery button clears it.
        click(R.id.take_picture_view);
        idle();
        click(R.id.pictures_view);
        assertEquals(PicturesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, visibility(R.id.pictures_red_dot_view));
        click(R.id.settings_view);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Each getNextStartedActivity call removes one intent, so null here shows only the two
        // activities were started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(R.id.back_view);
        assertTrue(activity.isFinishing());
    }
}
