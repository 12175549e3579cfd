/*
 * Turns the main screen's clicks, gestures and camera callbacks into MainView calls, and stores
 * most choices in the AppPreferences singleton so that start and applySettings can restore them
 * later. start first restores the visible panel and reapplies the stored settings. When camera
 * permission is granted, it also counts app opens and may show the rating dialog. The zoom, filter
 * and brightness panels exclude each other: each toggle hides the other two and clears their
 * stored flags. Brightness is stored as an absolute exposure value, while the view's slider works
 * in offsets from minExposure, which onCameraOpened sets.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.main.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.hardware.Camera;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.jalrazo.magnifier.magnifyingglass.pro.MagnifyingGlassApplication;
import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.common.ErrorReporter;
import com.jalrazo.magnifier.magnifyingglass.pro.common.MediaScanner;
import com.jalrazo.magnifier.magnifyingglass.pro.common.PermissionUtils;
import com.jalrazo.magnifier.magnifyingglass.pro.common.AppPreferences;
import com.jalrazo.magnifier.magnifyingglass.pro.main.MainView;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.PicturesActivity;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.util.PictureDirectory;
import com.jalrazo.magnifier.magnifyingglass.pro.rating.RatingDialog;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.SettingsActivity;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.event.CameraSoundEvent;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.event.FocusModeEvent;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.event.SingleTapEvent;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.GestureAction;
import com.otaliastudios.cameraview.Mode;
import com.otaliastudios.cameraview.PictureResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainPresenter {

    /**
     * Time in milliseconds of the last accepted full-screen change; it starts at 0, so the first
     * toggle always passes the 300 ms check.
     */
    private long lastToggleTime;
    /**
     * These three flags live only in memory and are reset by start; they are never read from or
     * written to preferences.
     */
    private boolean fullScreen;
    private boolean playing;
    private boolean flashlightOn;
    /**
     * Truncated minimum exposure correction of the current camera; it stays 0 until onCameraOpened
     * receives non-null options.
     */
    private int minExposure;

    private MainView view;

    public MainPresenter(MainView view) {
        this.view = view;
    }

    /**
     * Runs the panel restore and settings pass before the permission check, so both happen whether
     * or not the camera permission is granted.
     */
    public void start() {
        restoreMode();
        applySettings();

        int granted = ActivityCompat.checkSelfPermission(view.getActivity(), Manifest.permission.CAMERA);
        if (granted == PackageManager.PERMISSION_GRANTED) {
            // The open count stops growing at 8; the rating check below only needs it to reach 2.
            int count = AppPreferences.getInstance().getAppOpenCount();
            if (count < 8) {
                count++;
                AppPreferences.getInstance().setAppOpenCount(count);
            }

            boolean ratingOk = AppPreferences.getInstance().getRatingOkClicked();
            if (!ratingOk) {
                long ratingTime = AppPreferences.getInstance().getRatingDialogShowTime();
                long currentTime = System.currentTimeMillis();
                // Shows the dialog on the second or later open if it has never been shown
                // (negative time), or again once more than 86,400,000 ms (24 h) have passed since
                // the stored show time. For example, a show time 25 hours ago passes and 23 hours
                // ago does not. A stored time of exactly 0 matches neither branch.
                if ((count >= 2 && ratingTime < 0) || (ratingTime > 0 && (currentTime - ratingTime > 24 * 60 * 60 * 1000))) {
                    RatingDialog ratingDialog = new RatingDialog(view.getActivity());
                    ratingDialog.show();
                }
            }
        }

        fullScreen = false;
        playing = true;
        flashlightOn = false;
    }

    /**
     * All three panels are hidden first, then at most one is shown, in the order zoom, filter,
     * brightness. The filter row is scrolled to its edge only with the filter or brightness panel.
     */
    private void restoreMode() {
        view.hideZoomView();
        view.hideFilterView();
        view.hideBrightnessView();

        boolean showZoom = AppPreferences.getInstance().getZoomShow();
        if (showZoom) {
            view.showZoomView();
        } else {
            boolean showFilter = AppPreferences.getInstance().getFilterShow();
            if (showFilter) {
                view.showFilterView();
                view.scrollFilterToEdge();
            } else {
                boolean showBrightness = AppPreferences.getInstance().getBrightnessShow();
                if (showBrightness) {
                    view.showBrightnessView();
                    view.scrollFilterToEdge();
                }
            }
        }
    }

    /**
     * Pushes every stored setting to the view. Any facing other than CAMERA_FACING_BACK selects
     * the front camera. Filter values 1 to 4 use the same numbering as the select*Filter methods,
     * and any other value gives normal. Focus mode 0 is picture and anything else is video. Sound
     * is on only for 1. Single tap 0 is none, 1 is focus, and any other value is focus with a
     * marker.
     */
    public void applySettings() {
        int facing = AppPreferences.getInstance().getFacing();
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            view.setCameraFacing(Facing.BACK);
        } else {
            view.setCameraFacing(Facing.FRONT);
        }
        int zoom = AppPreferences.getInstance().getZoomLevel();
        view.setZoomLevel(zoom);
        int whiteBalance = AppPreferences.getInstance().getSelectedFilter();
        if (whiteBalance == 1) {
            view.setFilterIncandescent();
        } else if (whiteBalance == 2) {
            view.setFilterFluorescent();
        } else if (whiteBalance == 3) {
            view.setFilterCloudy();
        } else if (whiteBalance == 4) {
            view.setFilterDaylight();
        } else {
            view.setFilterNormal();
        }
        int brightness = AppPreferences.getInstance().getBrightnessLevel();
        // Integer.MIN_VALUE means no brightness has been stored yet; onCameraOpened fills it in.
        // The offset is relative to minExposure, so it is only correct once minExposure has been
        // set.
        if (brightness != Integer.MIN_VALUE) {
            view.setBrightnessLevel(brightness);
            view.setBrightnessOffset(brightness - minExposure);
        }
        int captureMode = AppPreferences.getInstance().getFocusMode();
        if (captureMode == 0) {
            view.setCaptureMode(Mode.PICTURE);
        } else {
            view.setCaptureMode(Mode.VIDEO);
        }
        if (AppPreferences.getInstance().getCameraSound() == 1) {
            view.setCameraSound(true);
        } else {
            view.setCameraSound(false);
        }
        if (AppPreferences.getInstance().getSingleTap() == 0) {
            view.setTapAction(GestureAction.NONE);
        } else if (AppPreferences.getInstance().getSingleTap() == 1) {
            view.setTapAction(GestureAction.FOCUS);
        } else {
            view.setTapAction(GestureAction.FOCUS_WITH_MARKER);
        }
        playing = true;
    }

    /**
     * Dispatches on the clicked view's id; an id not listed here does nothing.
     */
    public void onViewClicked(int resId) {
        switch (resId) {
            case R.id.pictures_view:
                openPictures();
                break;
            case R.id.back_view:
                goBack();
                break;
            case R.id.full_screen_view:
                toggleFullScreen();
                break;
            case R.id.reverse_view:
                switchCamera();
                break;
            case R.id.zoom_view:
                toggleZoom();
                break;
            case R.id.play_pause_view:
                togglePause();
                break;
            case R.id.flashlight_view:
                toggleFlashlight();
                break;
            case R.id.take_picture_view:
                takePicture();
                break;
            case R.id.filter_view:
                toggleFilter();
                break;
            case R.id.brightness_view:
                toggleBrightness();
                break;
            case R.id.filter_normal_layout:
                selectNormalFilter();
                break;
            case R.id.filter_incandescent_layout:
                selectIncandescentFilter();
                break;
            case R.id.filter_fluorescent_layout:
                selectFluorescentFilter();
                break;
            case R.id.filter_cloudy_layout:
                selectCloudyFilter();
                break;
            case R.id.filter_daylight_layout:
                selectDaylightFilter();
                break;
            case R.id.settings_view:
                openSettings();
                break;
        }
    }

    private void goBack() {
        view.close();
    }

    private void toggleFullScreen() {
        if (fullScreen) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
    }

    /**
     * Clicks within 300 ms of the last accepted toggle are dropped. For example, a last toggle at
     * 1000 and a click at 1250 give 250 ≤ 300, so nothing changes and fullScreen keeps its value.
     */
    private void exitFullScreen() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastToggleTime <= 300) {
            return;
        }
        lastToggleTime = currentTime;
        view.exitFullScreen();
        fullScreen = false;
    }

    private void enterFullScreen() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastToggleTime <= 300) {
            return;
        }

        lastToggleTime = currentTime;
        view.enterFullScreen();

        fullScreen = true;
    }

    /**
     * Ignored while a capture is running. Otherwise the stored facing is flipped, and any value
     * that is not back is treated as front and becomes back.
     */
    private void switchCamera() {
        if (view.isCapturing()) {
            return;
        }
        int facing = AppPreferences.getInstance().getFacing();
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            AppPreferences.getInstance().setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
            view.setCameraFacing(Facing.FRONT);
        } else {
            AppPreferences.getInstance().setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
            view.setCameraFacing(Facing.BACK);
        }
    }

    /**
     * Events with null bounds or fingers are ignored. The scale is capped at 0.9 and then
     * truncated to tenths, which gives 0 to 9. For example, 0.57 becomes 5, and 1.3 is capped to
     * 0.9, giving 9.
     */
    public void onPinchScale(float scale, float[] bounds, PointF[] fingers) {
        if (bounds != null && fingers != null) {
            if (scale > 0.9f) {
                scale = 0.9f;
            }

            int zoom = (int)(scale * 10.0f);
            AppPreferences.getInstance().setZoomLevel(zoom);
            view.setPinchZoomLevel(zoom);
        }
    }

    /**
     * The first value received becomes the stored brightness level if none exists. minExposure is
     * kept as the base that brightness offsets are measured from.
     */
    public void onCameraOpened(float value, CameraOptions opts) {
        // The camera's current value becomes the stored level only when nothing is stored yet
        // (MIN_VALUE); it is truncated to int.
        if (AppPreferences.getInstance().getBrightnessLevel() == Integer.MIN_VALUE) {
            AppPreferences.getInstance().setBrightnessLevel((int) value);
        }
        // With null options, minExposure and the slider maximum keep their previous values. For
        // example, a range of -12 to 12 gives minExposure -12 and a slider maximum of 24.
        if (opts != null) {
            minExposure = (int) opts.getExposureCorrectionMinValue();
            float maxExposure = opts.getExposureCorrectionMaxValue();
            // Offset range = truncated (maxExposure - minExposure).
            view.setBrightnessMax((int) (maxExposure - minExposure));
        }
    }

    /**
     * Clears the other two panels' flags so that restoreMode finds at most one flag set, then
     * flips the zoom flag and its view.
     */
    private void toggleZoom() {
        view.hideFilterView();
        view.hideBrightnessView();

        AppPreferences.getInstance().setFilterShow(false);
        AppPreferences.getInstance().setBrightnessShow(false);

        boolean show = AppPreferences.getInstance().getZoomShow();
        if (show) {
            AppPreferences.getInstance().setZoomShow(false);
            view.hideZoomView();
        } else {
            AppPreferences.getInstance().setZoomShow(true);
            view.showZoomView();
        }
    }

    /**
     * Changes that do not come from the user are ignored; only user drags are stored and applied.
     */
    public void onZoomSeekChanged(int progress, boolean fromUser) {
        if (fromUser) {
            AppPreferences.getInstance().setZoomLevel(progress);
            view.setZoomLevel(progress);
        }
    }

    /**
     * Flips the in-memory playing flag; the toast appears only when pausing.
     */
    private void togglePause() {
        if (playing) {
            playing = false;

            view.pausePreview();

            Toast.makeText(MagnifyingGlassApplication.getInstance(), R.string.main_paused, Toast.LENGTH_SHORT).show();
        } else {
            playing = true;

            view.resumePreview();
        }
    }

    /**
     * The flashlight state is tracked only in this field, which start resets to false.
     */
    private void toggleFlashlight() {
        if(flashlightOn) {
            flashlightOn = false;

            view.turnOffFlashlight();
        } else {
            flashlightOn = true;

            view.turnOnFlashlight();
        }
    }

    /**
     * Checks run in order: storage permission, a capture already running, video mode (focus mode
     * 1, which also shows a toast), and preview readiness. A picture is requested only when the
     * preview is ready.
     */
    private void takePicture() {
        if(!PermissionUtils.checkStoragePermission(view.getActivity())) {
            return;
        }

        if (view.isCapturing()) {
            return;
        }

        int captureMode = AppPreferences.getInstance().getFocusMode();
        if (captureMode == 1) {
            Toast.makeText(MagnifyingGlassApplication.getInstance(), R.string.main_can_not_take_picture_in_video_mode, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!view.isPreviewReady()) {
            if (!playing) {
                return;
            }
        } else {
            view.capturePicture();
        }
    }

    /**
     * An existing file with the same name is deleted first. Write errors are reported, not thrown,
     * and the partly written file is deleted. Success is judged only by whether the file exists
     * afterwards.
     */
    public void onPictureTaken(PictureResult picture) {
        // A null result, or a file that is missing after the write, shows the save-failed toast.
        if (picture != null) {
            String dst = PictureDirectory.getDirectory();
            String name = PictureDirectory.getFileName();
            File pictureFile = new File(dst, name);
            if (pictureFile.exists()) {
                pictureFile.delete();
            }
            // The stream is declared outside the try so that finally can close it; a failed close
            // also deletes the file, which then shows as a failed save.
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(pictureFile);
                out.write(picture.getData());
                out.flush();
            } catch (Exception e) {
                ErrorReporter.report(e);
                pictureFile.delete();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    ErrorReporter.report(e);
                    pictureFile.delete();
                }
            }
            if (pictureFile.exists()) {
                Toast.makeText(MagnifyingGlassApplication.getInstance(), R.string.common_save_successfully, Toast.LENGTH_SHORT).show();

                // The red dot hidden by openPictures shows again.
                view.setPictureDotVisibility(View.VISIBLE);
                MediaScanner.scanFile(pictureFile.getAbsolutePath());
            } else {
                Toast.makeText(MagnifyingGlassApplication.getInstance(), R.string.common_save_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(MagnifyingGlassApplication.getInstance(), R.string.common_save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The red dot is hidden after the gallery opens and shows again when onPictureTaken saves.
     */
    private void openPictures() {
        // Without storage permission the gallery is not opened and the dot keeps its state.
        if(!PermissionUtils.checkStoragePermission(view.getActivity())) {
            return;
        }

        PicturesActivity.start(view.getActivity());

        view.setPictureDotVisibility(View.GONE);
    }

    /**
     * Same pattern as toggleZoom: the other panels and their flags are cleared, then the filter
     * flag and view are flipped.
     */
    private void toggleFilter() {
        view.hideZoomView();
        view.hideBrightnessView();

        AppPreferences.getInstance().setZoomShow(false);
        AppPreferences.getInstance().setBrightnessShow(false);

        boolean show = AppPreferences.getInstance().getFilterShow();
        if (show) {
            AppPreferences.getInstance().setFilterShow(false);
            view.hideFilterView();
        } else {
            AppPreferences.getInstance().setFilterShow(true);
            view.showFilterView();
        }
    }

    /**
     * Indices 0 to 4 stored by these methods are the values that applySettings maps back to
     * filters.
     */
    private void selectNormalFilter() {
        AppPreferences.getInstance().setSelectedFilter(0);
        view.setFilterNormal();
    }

    private void selectIncandescentFilter() {
        AppPreferences.getInstance().setSelectedFilter(1);
        view.setFilterIncandescent();
    }

    private void selectFluorescentFilter() {
        AppPreferences.getInstance().setSelectedFilter(2);
        view.setFilterFluorescent();
    }

    private void selectCloudyFilter() {
        AppPreferences.getInstance().setSelectedFilter(3);
        view.setFilterCloudy();
    }

    private void selectDaylightFilter() {
        AppPreferences.getInstance().setSelectedFilter(4);
        view.setFilterDaylight();
    }

    /**
     * Same pattern as toggleZoom, applied to the brightness panel.
     */
    private void toggleBrightness() {
        view.hideZoomView();
        view.hideFilterView();

        AppPreferences.getInstance().setZoomShow(false);
        AppPreferences.getInstance().setFilterShow(false);

        boolean show = AppPreferences.getInstance().getBrightnessShow();
        if (show) {
            AppPreferences.getInstance().setBrightnessShow(false);
            view.hideBrightnessView();
        } else {
            AppPreferences.getInstance().setBrightnessShow(true);
            view.showBrightnessView();
        }
    }

    /**
     * Only user changes are stored, as an absolute level. For example, minExposure -2 with offset 3
     * stores 1.
     */
    public void onBrightnessProgressChanged(int offset, boolean fromUser) {
        // Adds minExposure back to the slider offset; this is the inverse of applySettings, which
        // subtracts it.
        if (fromUser) {
            int brightness = offset + minExposure;
            AppPreferences.getInstance().setBrightnessLevel(brightness);
            view.setBrightnessLevel(brightness);
        }
    }

    private void openSettings() {
        SettingsActivity.start(view.getActivity());
    }

    /**
     * Null events are ignored. Only the view is updated here and nothing is written to
     * preferences. Value 0 is picture and anything else is video.
     */
    public void onCaptureModeChanged(FocusModeEvent e) {
        if (e != null) {
            if (e.getValue() == 0) {
                view.setCaptureMode(Mode.PICTURE);
            } else {
                view.setCaptureMode(Mode.VIDEO);
            }
        }
    }

    /**
     * Null events are ignored; value 0 turns sound off and any other value turns it on.
     */
    public void onCameraSoundChanged(CameraSoundEvent e) {
        if (e != null) {
            if (e.getValue() == 0) {
                view.setCameraSound(false);
            } else {
                view.setCameraSound(true);
            }
        }
    }

    /**
     * Uses the same mapping as applySettings: 0 is none, 1 is focus, and any other value is focus
     * with a marker.
     */
    public void onSingleTapChanged(SingleTapEvent e) {
        if (e != null) {
            if (e.getValue() == 0) {
                view.setTapAction(GestureAction.NONE);
            } else if (e.getValue() == 1) {
                view.setTapAction(GestureAction.FOCUS);
            } else {
                view.setTapAction(GestureAction.FOCUS_WITH_MARKER);
            }
        }
    }

}
