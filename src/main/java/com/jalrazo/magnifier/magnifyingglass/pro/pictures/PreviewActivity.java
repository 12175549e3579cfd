/*
 * Shows one saved picture full screen. start puts the Picture into the intent under "PICTURE", and
 * PreviewPresenter receives that intent in loadPicture and answers through showPicture with a
 * path, which Glide loads into the image view. Back and more clicks both go to the presenter by
 * view id. The activity joins the event bus after the presenter loads and leaves it in onDestroy.
 * Any RefreshEvent closes this screen, so it does not stay open after the picture list changes.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.pictures;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalrazo.magnifier.magnifyingglass.pro.MagnifyingGlassApplication;
import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.base.BaseActivity;
import com.jalrazo.magnifier.magnifyingglass.pro.base.event.EventBusHelper;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.b.Picture;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.c.RefreshEvent;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.e.PreviewPresenter;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewActivity extends BaseActivity implements PreviewView {

    private ImageView backView;
    private ImageView moreView;
    private ImageView previewView;

    private PreviewPresenter presenter;

    /**
     * One listener serves both buttons; the presenter tells them apart by id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            presenter.onClick(v.getId());
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
    }

    private void setupViews() {
        initViews();
        initPresenter();
    }

    private void initViews() {
        setContentView(R.layout.activity_preview);

        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(clickListener);
        moreView = findViewById(R.id.more_view);
        moreView.setOnClickListener(clickListener);
        previewView = findViewById(R.id.preview_view);
    }

    private void initPresenter() {
        presenter = new PreviewPresenter(this);
        presenter.loadPicture(getIntent());

        EventBusHelper.register(this);
    }

    @Override
    public void showPicture(String path) {
        // Glide is given the application instance rather than this activity.
        Glide.with(MagnifyingGlassApplication.getInstance())
                .load(path)
                .into(previewView);
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Any RefreshEvent closes the preview, whatever picture it refers to.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletePictureEvent(RefreshEvent e) {
        close();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBusHelper.unregister(this);
    }

    /**
     * putExtra accepts the Picture here, so Picture must be Serializable or Parcelable.
     */
    public static void start(Context context, Picture picture) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("PICTURE", picture);
        context.startActivity(intent);
    }

}
