// Stand-in for the camera library and its device, which are not rebuilt here: only the members
// that the app calls, under the names that it calls.
package com.otaliastudios.cameraview;

/**
 * The white balance.
 */
public enum WhiteBalance {
    AUTO, INCANDESCENT, FLUORESCENT, CLOUDY, DAYLIGHT
}
