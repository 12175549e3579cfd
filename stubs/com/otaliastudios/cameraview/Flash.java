// Stand-in for the camera library and its device, which are not rebuilt here: only the members
// that the app calls, under the names that it calls.
package com.otaliastudios.cameraview;

/**
 * The flash mode.
 */
public enum Flash {
    /**
     * Lacks the library's ON and AUTO.
     */
    OFF, TORCH
}
