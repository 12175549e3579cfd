/*
 * Lists what a presenter may ask of the camera screen. Most calls are commands: show or hide the
 * zoom, filter and brightness panels, set zoom, brightness and one of five white-balance filters,
 * pause or resume the preview, switch the torch, facing, capture mode, sound and tap action, and
 * enter or leave full screen. isCapturing and isPreviewReady report state, and getActivity hands
 * back the screen as an Activity.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.main;

import android.app.Activity;

import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.GestureAction;
import com.otaliastudios.cameraview.Mode;

/**
 * Implemented by the camera screen for MainPresenter.
 */
public interface MainView {

    void close();

    void setCameraFacing(Facing facing);

    void showZoomView();

    void hideZoomView();

    void setZoomLevel(int progress);

    void setPinchZoomLevel(int progress);

    void pausePreview();

    void resumePreview();

    void turnOffFlashlight();

    void turnOnFlashlight();

    boolean isCapturing();

    boolean isPreviewReady();

    void capturePicture();

    void setPictureDotVisibility(int visibility);

    void hideFilterView();

    void showFilterView();

    void setFilterNormal();

    void setFilterIncandescent();

    void setFilterFluorescent();

    void setFilterCloudy();

    void setFilterDaylight();

    void setBrightnessMax(int maxValue);

    void hideBrightnessView();

    void showBrightnessView();

    void setBrightnessLevel(int exposure);

    void setBrightnessOffset(int progress);

    void setCaptureMode(Mode mode);

    void setCameraSound(boolean enabled);

    void setTapAction(GestureAction action);

    void scrollFilterToEdge();

    void enterFullScreen();

    void exitFullScreen();

    Activity getActivity();
}
