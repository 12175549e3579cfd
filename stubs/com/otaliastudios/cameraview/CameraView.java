// Stand-in for the camera library and its device, which are not rebuilt here: only the members
// that the app calls, under the names that it calls, plus getters that show what was set. It
// opens no real camera: a picture is a blank frame the size of the view.
package com.otaliastudios.cameraview;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CameraView extends FrameLayout {

    private final List<CameraListener> listeners = new ArrayList<>();
    private final Map<Gesture, GestureAction> gestureActions = new EnumMap<>(Gesture.class);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean opened;
    private boolean capturing;
    private Facing facing = Facing.BACK;
    private float zoom;
    private Flash flash = Flash.OFF;
    private WhiteBalance whiteBalance = WhiteBalance.AUTO;
    private float exposureCorrection;
    private Mode mode = Mode.PICTURE;
    private boolean playSounds = true;

    private float pinchStartDistance;
    private float pinchStartZoom;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens the camera whenever the activity resumes and closes it whenever it pauses.
     */
    public void setLifecycleOwner(final Activity owner) {
        owner.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity == owner) {
                    open();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == owner) {
                    close();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == owner) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    /**
     * Without the CAMERA permission this asks for it (request 16) and stays closed; otherwise it
     * opens and tells the listeners its exposure correction range, -2 to 2.
     */
    public void open() {
        if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ((Activity) getContext()).requestPermissions(new String[]{Manifest.permission.CAMERA}, 16);
            return;
        }
        opened = true;
        // Fixed range of -2 to 2; the library reports the device camera's own exposure correction
        // range.
        CameraOptions options = new CameraOptions(-2, 2);
        for (CameraListener listener : new ArrayList<>(listeners)) {
            listener.onCameraOpened(options);
        }
    }

    public void close() {
        opened = false;
    }

    /**
     * Whether the camera is open.
     */
    public boolean isOpened() {
        return opened;
    }

    /**
     * Whether a picture is being taken.
     */
    public boolean isTakingPicture() {
        return capturing;
    }

    /**
     * Takes a picture while open: a blank frame the size of the view, handed to the listeners as
     * JPEG on the main thread.
     */
    public void takePicture() {
        if (!opened || capturing) {
            return;
        }
        capturing = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                frame.recycle();
                capturing = false;
                PictureResult picture = new PictureResult(jpeg.toByteArray());
                for (CameraListener listener : new ArrayList<>(listeners)) {
                    listener.onPictureTaken(picture);
                }
            }
        });
    }

    /**
     * Two fingers moving apart or together change the zoom, from 0 to 1, and tell the listeners.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any two-finger pinch zooms here; the library zooms only when the PINCH gesture is mapped
        // to ZOOM. Worked example: a pinch starting at zoom 0.2 and spreading from 100 px to 150
        // px gives 0.2 + 1.5 - 1 = 0.7.
        if (event.getPointerCount() >= 2) {
            float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                pinchStartDistance = distance;
                pinchStartZoom = zoom;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pinchStartDistance > 0) {
                zoom = Math.max(0f, Math.min(1f, pinchStartZoom + distance / pinchStartDistance - 1f));
                PointF[] fingers = {new PointF(event.getX(0), event.getY(0)), new PointF(event.getX(1), event.getY(1))};
                for (CameraListener listener : new ArrayList<>(listeners)) {
                    listener.onZoomChanged(zoom, new float[]{0f, 1f}, fingers);
                }
            }
        }
        return true;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public Facing getFacing() {
        return facing;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getZoom() {
        return zoom;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public Flash getFlash() {
        return flash;
    }

    public void setWhiteBalance(WhiteBalance whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    public WhiteBalance getWhiteBalance() {
        return whiteBalance;
    }

    public void setExposureCorrection(float exposureCorrection) {
        this.exposureCorrection = exposureCorrection;
    }

    public float getExposureCorrection() {
        return exposureCorrection;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setPlaySounds(boolean playSounds) {
        this.playSounds = playSounds;
    }

    public boolean getPlaySounds() {
        return playSounds;
    }

    /**
     * Maps a gesture to what it does.
     */
    public void mapGesture(Gesture gesture, GestureAction action) {
        gestureActions.put(gesture, action);
    }

    public GestureAction getGestureAction(Gesture gesture) {
        // Gives null for a gesture never mapped; the library fills its map with defaults at
        // creation, so TAP starts as NONE.
        return gestureActions.get(gesture);
    }
}
