/*
 * Screen that shows saved pictures in a grid and hands loading, clicks and item selection to
 * PicturesPresenter. onCreate binds every view before creating the presenter and calling refresh,
 * so any view callback the presenter makes finds the fields set. showLoading, showPictures and
 * showEmpty each leave exactly one of the grid, the loading layout and the empty layout visible.
 * The activity joins the event bus after the first refresh and leaves it in onDestroy, and each
 * RefreshEvent starts a new load through the presenter.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.pictures;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.base.BaseActivity;
import com.jalrazo.magnifier.magnifyingglass.pro.base.event.EventBusHelper;
import com.jalrazo.magnifier.magnifyingglass.pro.common.DisplayUtils;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.a.PictureAdapter;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.b.Picture;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.c.RefreshEvent;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.e.PicturesPresenter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PicturesActivity extends BaseActivity implements PicturesView {

    private ImageView backView;
    private View bgView;
    private TextView titleView;
    private TextView pathView;
    private GridView picturesView;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;

    private PicturesPresenter presenter;

    private PictureAdapter adapter;

    /**
     * Forwards the clicked view's id to the presenter; in this class it is attached only to the
     * back button.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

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
        setContentView(R.layout.activity_pictures);

        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(backClickListener);
        bgView = findViewById(R.id.bg_view);
        titleView = findViewById(R.id.title_view);
        // Posted so that it runs after layout, when the title's measured width is known. The
        // background is then sized to that width plus 2 dp in pixels.
        titleView.post(new Runnable() {

            @Override
            public void run() {
                int width = titleView.getMeasuredWidth();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
                layoutParams.width = width + DisplayUtils.dpToPx(2);
                bgView.setLayoutParams(layoutParams);
            }

        });
        pathView = findViewById(R.id.path_view);
        picturesView = findViewById(R.id.pictures_view);
        picturesView.setOnItemClickListener(itemClickListener);
        // The adapter is created and attached before the presenter exists, so showPictures always
        // has an adapter to fill.
        adapter = new PictureAdapter(this);
        picturesView.setAdapter(adapter);
        loadingLayout = findViewById(R.id.loading_layout);
        emptyLayout = findViewById(R.id.empty_layout);
    }

    /**
     * Registration follows refresh, so the first load is started directly rather than by an event.
     */
    private void initPresenter() {
        presenter = new PicturesPresenter(this);
        presenter.refresh();

        EventBusHelper.register(this);
    }

    @Override
    public void setPath(String path) {
        pathView.setText(path);
    }

    @Override
    public void showLoading() {
        picturesView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showPictures(List<Picture> pictures) {
        // The adapter gets the list before the grid is made visible.
        adapter.setPictures(pictures);
        picturesView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        picturesView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Delivered on the main thread, so the presenter's startLoading and the view updates run on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletePictureEvent(RefreshEvent e) {
        presenter.startLoading();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Pairs with the register call in initPresenter, so a finished activity no longer receives
     * RefreshEvent.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBusHelper.unregister(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PicturesActivity.class);
        context.startActivity(intent);
    }

    /**
     * Maps the tapped grid position to a Picture through the adapter and lets the presenter open
     * it.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            presenter.openPicture(adapter.getPicture(position));
        }

    };

}
