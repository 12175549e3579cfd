/*
 * Settings screen that shows the current focus mode, camera sound and single-tap choice and sends
 * every row click to a SettingsPresenter by view id. The presenter fills the labels from stored
 * preferences at start and opens popups anchored to the value views. When a choice comes back as
 * an event on the event bus, the matching subscriber hands it to the presenter, which rewrites the
 * label. The activity registers with the bus only after the presenter exists and unregisters in
 * onDestroy.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.base.BaseActivity;
import com.jalrazo.magnifier.magnifyingglass.pro.base.event.EventBusHelper;
import com.jalrazo.magnifier.magnifyingglass.pro.common.DisplayUtils;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.event.CameraSoundEvent;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.event.FocusModeEvent;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.event.SingleTapEvent;
import com.jalrazo.magnifier.magnifyingglass.pro.settings.presenter.SettingsPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity extends BaseActivity implements SettingsView {
    private ImageView backView;
    private View backgroundView;
    private TextView titleView;

    private LinearLayout focusModeLayout;
    private TextView focusModeView;
    private LinearLayout cameraSoundLayout;
    private TextView cameraSoundView;
    private LinearLayout singleTapLayout;
    private TextView singleTapView;
    private LinearLayout contactUsLayout;
    private LinearLayout shareLayout;

    private SettingsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    private void initialize() {
        initViews();
        // initPresenter must follow initViews, because loadSettings writes into the text views
        // that initViews looked up.
        initPresenter();
    }

    private void initViews() {
        setContentView(R.layout.activity_settings);

        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(clickListener);
        backgroundView = findViewById(R.id.bg_view);
        titleView = findViewById(R.id.title_view);
        // Size the background to the title's measured width once laid out.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                // A measured width is only valid after a layout pass, which is why this runs in a
                // posted Runnable; read during onCreate it would be 0.
                int width = titleView.getMeasuredWidth();
                // The cast requires the background view's parent to be a RelativeLayout; any other
                // parent type throws ClassCastException here.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
                // Adds DisplayUtils.dpToPx(2) to the title width: for example, a 120 px title plus
                // a result of 6 gives a 126 px background.
                params.width = width + DisplayUtils.dpToPx(2);
                backgroundView.setLayoutParams(params);
            }
        });

        // Only the row layouts get listeners; the matching value text views are kept for their
        // labels and as popup anchors.
        focusModeLayout = findViewById(R.id.focus_mode_layout);
        focusModeLayout.setOnClickListener(clickListener);
        focusModeView = findViewById(R.id.focus_mode_view);
        cameraSoundLayout = findViewById(R.id.camera_sound_layout);
        cameraSoundLayout.setOnClickListener(clickListener);
        cameraSoundView = findViewById(R.id.camera_sound_view);
        singleTapLayout = findViewById(R.id.single_tap_layout);
        singleTapLayout.setOnClickListener(clickListener);
        singleTapView = findViewById(R.id.single_tap_view);
        // Contact and share rows have no value view, because they launch choosers rather than
        // change a setting.
        contactUsLayout = findViewById(R.id.contact_us_layout);
        contactUsLayout.setOnClickListener(clickListener);
        shareLayout = findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(clickListener);
    }

    private void initPresenter() {
        presenter = new SettingsPresenter(this);
        presenter.loadSettings();
        // Registered last, after loadSettings, so no bus event reaches the presenter before it
        // exists and the labels hold their stored values.
        EventBusHelper.register(this);
    }

    /**
     * A field initializer, so it is non-null when initViews attaches it during onCreate.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onClick(v.getId());
        }
    };

    @Override
    public void setFocusModeText(String text) {
        focusModeView.setText(text);
    }

    @Override
    public void setCameraSoundText(String text) {
        cameraSoundView.setText(text);
    }

    @Override
    public void setSingleTapText(String text) {
        singleTapView.setText(text);
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * These getters return the value text views, which the presenter uses as popup anchors.
     */
    @Override
    public View getFocusModeView() {
        return focusModeView;
    }

    @Override
    public View getCameraSoundView() {
        return cameraSoundView;
    }

    @Override
    public View getSingleTapView() {
        return singleTapView;
    }

    /**
     * Delivered on the main thread, so the presenter can update views even when the event is
     * posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusModeEvent(FocusModeEvent event) {
        presenter.onFocusModeChanged(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraSoundEvent(CameraSoundEvent event) {
        presenter.onCameraSoundChanged(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSingleTapEvent(SingleTapEvent event) {
        presenter.onSingleTapChanged(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Until this call the bus still holds a reference to this activity.
        EventBusHelper.unregister(this);
    }

    /**
     * No new-task flag is added, so callers are expected to pass an Activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Gives the presenter an Activity for creating popups and starting chooser intents.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
