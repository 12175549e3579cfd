// Stand-in for the camera library and its device, which are not rebuilt here: only the members
// that the app calls, under the names that it calls.
package com.otaliastudios.cameraview;

/**
 * A taken picture.
 */
public class PictureResult {

    private final byte[] jpeg;

    PictureResult(byte[] jpeg) {
        this.jpeg = jpeg;
    }

    /**
     * The JPEG bytes.
     */
    public byte[] getData() {
        return jpeg;
    }
}
