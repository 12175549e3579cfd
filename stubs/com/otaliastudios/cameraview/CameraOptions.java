// Stand-in for the camera library and its device, which are not rebuilt here: only the members
// that the app calls, under the names that it calls.
package com.otaliastudios.cameraview;

/**
 * What an opened camera offers: its exposure correction range.
 */
public class CameraOptions {

    private final float minExposureCorrection;
    private final float maxExposureCorrection;

    CameraOptions(float minExposureCorrection, float maxExposureCorrection) {
        this.minExposureCorrection = minExposureCorrection;
        this.maxExposureCorrection = maxExposureCorrection;
    }

    public float getExposureCorrectionMinValue() {
        return minExposureCorrection;
    }

    public float getExposureCorrectionMaxValue() {
        return maxExposureCorrection;
    }
}
