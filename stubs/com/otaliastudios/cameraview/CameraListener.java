// Stand-in for the camera library and its device, which are not rebuilt here: only the members
// that the app calls, under the names that it calls.
package com.otaliastudios.cameraview;

import android.graphics.PointF;

/**
 * Camera listener: told when the camera opens, when a pinch changes the zoom and when a picture
 * is taken.
 */
public interface CameraListener {

    /**
     * Unlike the library's abstract CameraListener with empty methods, this interface forces every
     * method to be implemented.
     */
    void onCameraOpened(CameraOptions options);

    void onZoomChanged(float newValue, float[] bounds, PointF[] fingers);

    void onPictureTaken(PictureResult picture);
}
