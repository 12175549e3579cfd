/*
 * Runs a camera magnifier screen: a CameraView preview with zoom, brightness, white-balance,
 * flashlight, pause, capture and full-screen controls. Every click, seek-bar change, camera
 * callback and settings event is forwarded to MainPresenter, which drives this activity back
 * through the MainView methods. onCreate inflates and wires all views, then builds and starts the
 * presenter, then registers with the event bus; onDestroy unregisters. Each camera call is wrapped
 * so an exception is sent to ErrorReporter instead of escaping. Where a method also changes an
 * icon, highlight or label, it does so before the camera call, so the UI changes even if that call
 * fails.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.main;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.base.BaseActivity;
import com.jalrazo.magnifier.magnifyingglass.pro.base.event.EventBusHelper;
import com.jalrazo.magnifier.magnifyingglass.pro.common.ErrorReporter;
import com.jalrazo.magnifier.magnifyingglass.pro.common.PermissionUtils;
import com.jalrazo.magnifier.magnifyingglass.pro.main.camera.MainPresenter;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.event.CameraSoundEvent;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.event.FocusModeEvent;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.event.SingleTapEvent;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Gesture;
import com.otaliastudios.cameraview.GestureAction;
import com.otaliastudios.cameraview.Mode;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.WhiteBalance;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passive view half of the view/presenter pair: holds no camera or UI state of its own beyond the
 * views, and decides nothing except the permission result and the scroll direction.
 */
public class MainActivity extends BaseActivity implements MainView {

    /**
     * Assigned once in initPresenter, after every view and listener has been wired; all listeners
     * and event handlers here forward to it.
     */
    private MainPresenter presenter;

    /**
     * Bound to this activity's lifecycle in initViews, so the library opens and closes it with the
     * activity; pausePreview and resumePreview also close and open it directly.
     */
    private CameraView cameraView;

    private ImageView backView;
    private ImageView fullScreenView;
    private ImageView reverseView;
    private LinearLayout bottomLayout;
    private LinearLayout zoomLayout;
    private TextView zoomStartView;
    private SeekBar zoomSeekBar;
    private TextView zoomEndView;
    private LinearLayout filterLayout;
    /**
     * Check marks for the five white-balance options; after any setFilter call exactly one is
     * visible, because each first hides all five through hideFilterSelections.
     */
    private ImageView filterNormalSelectedView;
    private ImageView filterIncandescentSelectedView;
    private ImageView filterFluorescentSelectedView;
    private ImageView cloudySelectedView;
    private ImageView daylightSelectedView;
    private LinearLayout brightnessLayout;
    private SeekBar brightnessSeekBar;

    /**
     * Click targets for the white-balance options; they share clickListener and are told apart
     * only by view id.
     */
    private RelativeLayout filterNormalLayout;
    private RelativeLayout filterIncandescentLayout;
    private RelativeLayout filterFluorescentLayout;
    private RelativeLayout cloudyLayout;
    private RelativeLayout daylightLayout;

    private HorizontalScrollView filterScrollView;

    private ImageView zoomView;
    private ImageView playPauseView;
    private ImageView flashlightView;
    private ImageView takePictureView;
    private ImageView picturesView;
    /**
     * Shown or hidden only through setPictureDotVisibility, as the presenter decides.
     */
    private View picturesRedDotView;

    private ImageView filterView;
    private ImageView brightnessView;
    private ImageView settingsView;

    /**
     * Camera callbacks, all passed to the presenter; the library calls onCameraOpened on every
     * open, including reopening after resumePreview, so settings are reapplied each time.
     */
    private CameraListener cameraListener = new CameraListener() {

        @Override
        public void onCameraOpened(CameraOptions options) {
            // onCameraOpened runs before applySettings. If either throws, the error is reported
            // and the play state is still shown below.
            try {
                presenter.onCameraOpened(cameraView.getExposureCorrection(),options);
                presenter.applySettings();
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
            showPlayState();
        }

        @Override
        public void onZoomChanged(float newValue, float[] bounds, PointF[] fingers) {
            // Zoom value, bounds and finger points are passed on unchanged; the presenter turns
            // them into seek-bar progress.
            presenter.onPinchScale(newValue,bounds,fingers);
        }

        @Override
        public void onPictureTaken(PictureResult picture) {
            // Result of capturePicture arrives here later, not as a return value of takePicture.
            presenter.onPictureTaken(picture);
        }

    };

    /**
     * One listener for every button and filter row: the presenter switches on the view id, so a
     * new control needs this listener plus handling for its id in the presenter.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            presenter.onViewClicked(view.getId());
        }
    };

    private SeekBar.OnSeekBarChangeListener zoomSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is false when the bar moves through setProgress, as in setPinchZoomLevel,
            // letting the presenter tell user drags apart from its own updates and avoid feeding
            // them back.
            presenter.onZoomSeekChanged(progress,fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    };

    private SeekBar.OnSeekBarChangeListener brightnessSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // As with zoom, setBrightnessOffset's setProgress arrives here with fromUser false.
            presenter.onBrightnessProgressChanged(progress,fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before the presenter starts, since starting it may already call back
        // into the view methods.
        initialize();
    }

    private void initialize() {
        initViews();
        initPresenter();
    }

    private void initViews() {
        // Must come before any findViewById, which returns null until the layout is inflated.
        setContentView(R.layout.activity_main);
        // Only the camera setup is guarded; if it throws, cameraView may stay null, and every
        // later camera call then fails inside its own try block and is reported.
        try {
            cameraView = findViewById(R.id.camera_view);
            cameraView.setLifecycleOwner(this);
            cameraView.addCameraListener(cameraListener);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(clickListener);
        fullScreenView = findViewById(R.id.full_screen_view);
        fullScreenView.setOnClickListener(clickListener);
        reverseView = findViewById(R.id.reverse_view);
        reverseView.setOnClickListener(clickListener);
        bottomLayout = findViewById(R.id.bottom_layout);
        zoomLayout = findViewById(R.id.zoom_layout);
        zoomStartView = findViewById(R.id.zoom_start_view);
        // The start label shows 1 before any progress arrives, the same text setPinchZoomLevel gives
        // for progress 0.
        zoomStartView.setText(String.format(getString(R.string.zoom_value),1));
        zoomSeekBar = findViewById(R.id.zoom_seek_bar);
        zoomSeekBar.setOnSeekBarChangeListener(zoomSeekListener);
        zoomEndView = findViewById(R.id.zoom_end_view);
        // The end label is fixed at 10, matching setPinchZoomLevel's progress+1: progress 9 shows
        // 10 and sets camera zoom 0.9.
        zoomEndView.setText(String.format(getString(R.string.zoom_value),10));
        filterLayout = findViewById(R.id.filter_layout);
        filterNormalLayout = findViewById(R.id.filter_normal_layout);
        filterNormalLayout.setOnClickListener(clickListener);
        filterNormalSelectedView = findViewById(R.id.filter_normal_selected_view);
        filterIncandescentLayout = findViewById(R.id.filter_incandescent_layout);
        filterIncandescentLayout.setOnClickListener(clickListener);
        filterIncandescentSelectedView = findViewById(R.id.filter_incandescent_selected_view);
        filterFluorescentLayout = findViewById(R.id.filter_fluorescent_layout);
        filterFluorescentLayout.setOnClickListener(clickListener);
        filterFluorescentSelectedView = findViewById(R.id.filter_fluorescent_selected_view);
        cloudyLayout = findViewById(R.id.filter_cloudy_layout);
        cloudyLayout.setOnClickListener(clickListener);
        cloudySelectedView = findViewById(R.id.filter_cloudy_selected_view);
        daylightLayout = findViewById(R.id.filter_daylight_layout);
        daylightLayout.setOnClickListener(clickListener);
        daylightSelectedView = findViewById(R.id.filter_daylight_selected_view);
        brightnessLayout = findViewById(R.id.brightness_layout);
        brightnessSeekBar = findViewById(R.id.brightness_seek_bar);
        brightnessSeekBar.setOnSeekBarChangeListener(brightnessSeekListener);
        filterScrollView = findViewById(R.id.horizontal_scroll_view);
        zoomView = findViewById(R.id.zoom_view);
        zoomView.setOnClickListener(clickListener);
        playPauseView = findViewById(R.id.play_pause_view);
        playPauseView.setOnClickListener(clickListener);
        flashlightView = findViewById(R.id.flashlight_view);
        flashlightView.setOnClickListener(clickListener);
        takePictureView = findViewById(R.id.take_picture_view);
        takePictureView.setOnClickListener(clickListener);
        picturesView = findViewById(R.id.pictures_view);
        picturesView.setOnClickListener(clickListener);
        picturesRedDotView = findViewById(R.id.pictures_red_dot_view);
        filterView = findViewById(R.id.filter_view);
        filterView.setOnClickListener(clickListener);
        brightnessView = findViewById(R.id.brightness_view);
        brightnessView.setOnClickListener(clickListener);
        settingsView = findViewById(R.id.settings_view);
        settingsView.setOnClickListener(clickListener);
    }

    private void initPresenter()
    {
        // Constructed with this activity as its MainView, so it can call the methods below.
        presenter = new MainPresenter(this);
        presenter.start();
        // Registered last so no event handler can run before the presenter exists; events are
        // delivered until onDestroy unregisters.
        EventBusHelper.register(this);
    }

    @Override
    public void close() {
        // Ends the activity at the presenter's request.
        finish();
    }

    @Override
    public void setCameraFacing(Facing facing) {
        try {
            // Switches between front and back camera.
            cameraView.setFacing(facing);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void showZoomView() {
        // The panel and the zoom button's highlight change together; hideZoomView undoes both.
        zoomLayout.setVisibility(View.VISIBLE);
        zoomView.setBackgroundResource(R.drawable.main_selected_bg);
    }

    @Override
    public void hideZoomView() {
        zoomLayout.setVisibility(View.GONE);
        zoomView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setZoomLevel(int progress) {
        // Example: progress 3 shows the label 4, moves the bar to 3 and sets camera zoom 0.3;
        // progress 0 gives label 1 and zoom 0, the unzoomed preview.
        setPinchZoomLevel(progress);
        try {
            cameraView.setZoom(progress * 0.1f);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void setPinchZoomLevel(int progress)
    {
        // Moves only the label and bar and leaves the camera zoom as it is, unlike setZoomLevel.
        zoomStartView.setText(String.format(getString(R.string.zoom_value),progress+1));
        zoomSeekBar.setProgress(progress);
    }

    @Override
    public void pausePreview() {
        // Pause state shows the pause icon with a highlight; showPlayState restores the play icon
        // with no background.
        showPauseState();
        try {
            // Closing releases the camera; isPreviewReady reports false until it is reopened.
            cameraView.close();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    private void showPauseState()
    {
        playPauseView.setImageResource(R.mipmap.main_pause);
        playPauseView.setBackgroundResource(R.drawable.main_selected_bg);
    }

    @Override
    public void resumePreview() {
        // The play icon is set here and again by onCameraOpened once the camera is actually open.
        showPlayState();
        try {
            // A successful open triggers cameraListener.onCameraOpened, which reapplies the
            // presenter's settings.
            cameraView.open();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    private void showPlayState()
    {
        playPauseView.setImageResource(R.mipmap.main_play);
        playPauseView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void turnOffFlashlight() {
        // TORCH keeps the light on continuously, unlike a flash fired only at capture; OFF and
        // TORCH are the only flash modes set here.
        flashlightView.setBackgroundColor(Color.TRANSPARENT);
        try {
            cameraView.setFlash(Flash.OFF);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void turnOnFlashlight() {
        flashlightView.setBackgroundResource(R.drawable.main_selected_bg);
        try {
            cameraView.setFlash(Flash.TORCH);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public boolean isCapturing() {
        try {
            // Any failure reads as not capturing.
            return cameraView.isTakingPicture();
        } catch (Exception e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    @Override
    public boolean isPreviewReady() {
        try {
            // False both when the camera is closed and when the check throws.
            return cameraView.isOpened();
        } catch (Exception e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    @Override
    public void capturePicture() {
        try {
            // Fire-and-forget: the picture comes back through onPictureTaken.
            cameraView.takePicture();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void setPictureDotVisibility(int visibility) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE.
        picturesRedDotView.setVisibility(visibility);
    }

    @Override
    public void hideFilterView()
    {
        filterLayout.setVisibility(View.GONE);
        filterView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void showFilterView()
    {
        filterLayout.setVisibility(View.VISIBLE);
        filterView.setBackgroundResource(R.drawable.main_selected_bg);
    }

    @Override
    public void setFilterNormal()
    {
        // The filters are camera white-balance modes, not image effects; Normal maps to automatic
        // white balance.
        hideFilterSelections();
        filterNormalSelectedView.setVisibility(View.VISIBLE);
        try {
            cameraView.setWhiteBalance(WhiteBalance.AUTO);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    private void hideFilterSelections()
    {
        // Clears all five marks so each setFilter method can then show exactly its own.
        filterNormalSelectedView.setVisibility(View.GONE);
        filterIncandescentSelectedView.setVisibility(View.GONE);
        filterFluorescentSelectedView.setVisibility(View.GONE);
        cloudySelectedView.setVisibility(View.GONE);
        daylightSelectedView.setVisibility(View.GONE);
    }

    @Override
    public void setFilterIncandescent()
    {
        hideFilterSelections();
        filterIncandescentSelectedView.setVisibility(View.VISIBLE);
        try {
            cameraView.setWhiteBalance(WhiteBalance.INCANDESCENT);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void setFilterFluorescent()
    {
        hideFilterSelections();
        filterFluorescentSelectedView.setVisibility(View.VISIBLE);
        try {
            cameraView.setWhiteBalance(WhiteBalance.FLUORESCENT);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void setFilterCloudy()
    {
        hideFilterSelections();
        cloudySelectedView.setVisibility(View.VISIBLE);
        try {
            cameraView.setWhiteBalance(WhiteBalance.CLOUDY);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void setFilterDaylight()
    {
        hideFilterSelections();
        daylightSelectedView.setVisibility(View.VISIBLE);
        try {
            cameraView.setWhiteBalance(WhiteBalance.DAYLIGHT);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void setBrightnessMax(int maxValue)
    {
        // Sets the brightness bar's range to 0 through maxValue.
        brightnessSeekBar.setMax(maxValue);
    }

    @Override
    public void hideBrightnessView()
    {
        brightnessLayout.setVisibility(View.GONE);
        brightnessView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void showBrightnessView()
    {
        brightnessLayout.setVisibility(View.VISIBLE);
        brightnessView.setBackgroundResource(R.drawable.main_selected_bg);
    }

    @Override
    public void setBrightnessLevel(int exposure)
    {
        try {
            // The int is widened to a float exposure correction; the camera's own value is what
            // onCameraOpened hands the presenter.
            cameraView.setExposureCorrection(exposure);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void setBrightnessOffset(int progress)
    {
        // Moves the bar only and does not change the camera exposure; setBrightnessLevel does
        // that.
        brightnessSeekBar.setProgress(progress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusModeEvent(FocusModeEvent event) {
        // ThreadMode.MAIN delivers these settings events on the UI thread, so the presenter may
        // touch views directly.
        presenter.onCaptureModeChanged(event);
    }

    @Override
    public void setCaptureMode(Mode mode)
    {
        try {
            // Mode comes from the presenter's handling of the focus-mode setting.
            cameraView.setMode(mode);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraSoundEvent(CameraSoundEvent event) {
        presenter.onCameraSoundChanged(event);
    }

    @Override
    public void setCameraSound(boolean enabled)
    {
        try {
            // Turns the shutter and other camera sounds on or off.
            cameraView.setPlaySounds(enabled);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSingleTapEvent(SingleTapEvent event) {
        // The presenter chooses the gesture action for a single tap and applies it through
        // setTapAction.
        presenter.onSingleTapChanged(event);
    }

    @Override
    public void setTapAction(GestureAction action)
    {
        try {
            // Replaces whatever action TAP had before; only the tap gesture is remapped here.
            cameraView.mapGesture(Gesture.TAP,action);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void scrollFilterToEdge() {
        // Posted so it runs after the next layout pass, when the scroll range is known; run
        // straight away, fullScroll might not move the row.
        filterScrollView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls to the end of the row in reading direction: left for
                        // right-to-left layouts, right otherwise.
                        if(ViewCompat.getLayoutDirection(filterScrollView) == View.LAYOUT_DIRECTION_RTL)
                        {
                            filterScrollView.fullScroll(View.FOCUS_LEFT);
                        }
                        else
                        {
                            filterScrollView.fullScroll(View.FOCUS_RIGHT);
                        }
                    }
                }
        );
    }

    @Override
    public void exitFullScreen() {
        fullScreenView.setImageResource(R.mipmap.main_full_screen_enter);
        // Each bar slides from its hidden offset back to 0 in 300 ms: the back button from above
        // by its height, the reverse button from the right by its width, the bottom bar from below
        // by its height. Example: a bottom bar 200 px tall starts at translationY 200 and ends at
        // 0. Sizes are read at call time, so a view not yet laid out has size 0 and does not move.
        float startValue = -backView.getHeight();
        ObjectAnimator backAnim = ObjectAnimator.ofFloat(backView,View.TRANSLATION_Y,startValue,0);
        backAnim.setDuration(300);
        backAnim.start();
        startValue = reverseView.getWidth();
        ObjectAnimator reverseAnim = ObjectAnimator.ofFloat(reverseView,View.TRANSLATION_X,startValue,0);
        reverseAnim.setDuration(300);
        reverseAnim.start();
        // Positive height moves the bottom bar down, the opposite direction to the back button's
        // negative offset.
        startValue = bottomLayout.getHeight();
        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(bottomLayout,View.TRANSLATION_Y,startValue,0);
        bottomAnim.setDuration(300);
        bottomAnim.start();
    }

    @Override
    public void enterFullScreen() {
        fullScreenView.setImageResource(R.mipmap.main_full_screen_exit);
        // This mirrors exitFullScreen: each bar moves from 0 to its own size off screen. Both
        // methods set the start value explicitly, so calling one twice restarts from that value.
        float endValue = -backView.getHeight();
        ObjectAnimator backAnim = ObjectAnimator.ofFloat(backView,View.TRANSLATION_Y,0,endValue);
        backAnim.setDuration(300);
        backAnim.start();
        endValue = reverseView.getWidth();
        ObjectAnimator reverseAnim = ObjectAnimator.ofFloat(reverseView,View.TRANSLATION_X,0,endValue);
        reverseAnim.setDuration(300);
        reverseAnim.start();
        endValue = bottomLayout.getHeight();
        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(bottomLayout,View.TRANSLATION_Y,0,endValue);
        bottomAnim.setDuration(300);
        bottomAnim.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode != 16)
        {
            // Any other request code is handled by PermissionUtils.
            PermissionUtils.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
        }
        else
        {
            // Request 16: close the screen unless every permission was granted.
            boolean granted = true;
            // An empty result array, as when the request is interrupted, leaves granted true and
            // keeps the screen open.
            for(int result : grantResults)
            {
                granted = granted && result == PackageManager.PERMISSION_GRANTED;
            }
            if(!granted)
            {
                // One denied permission is enough to close the screen.
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery so the bus no longer calls into the destroyed activity and its
        // presenter.
        EventBusHelper.unregister(this);
    }

    @Override
    public Activity getActivity() {
        // Gives the presenter the Activity it needs for platform calls.
        return this;
    }

}
