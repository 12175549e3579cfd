/*
 * Shows a rating prompt with a "no" and an "ok" button and hands both clicks to a RatingPresenter,
 * which either just closes the dialog or opens this app's store page first. Building the dialog
 * records the prompt time at once, before show is called, so the stored time marks creation rather
 * than display. The presenter reaches back only through the RatingView methods close and
 * getContext.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.rating;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.rating.presenter.RatingPresenter;

public class RatingDialog extends Dialog implements RatingView {
    private TextView noView;
    private TextView okView;

    private RatingPresenter presenter;

    public RatingDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        init();
    }

    private void init() {
        initViews();
        // initViews must run first so the buttons are wired before the presenter exists;
        // recordPromptTime runs on every construction, even if the dialog is never shown.
        initPresenter();
    }

    private void initViews() {
        setContentView(R.layout.rating_dialog);
        noView = findViewById(R.id.no_view);
        noView.setOnClickListener(clickListener);
        okView = findViewById(R.id.ok_view);
        okView.setOnClickListener(clickListener);
    }

    private void initPresenter() {
        presenter = new RatingPresenter(this);
        presenter.recordPromptTime();
    }

    /**
     * Built as a field initializer, so it already exists when the constructor's initViews attaches
     * it; it forwards only the view id and leaves the button logic to the presenter.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onClick(v.getId());
        }
    };

    @Override
    public void close() {
        // Guards dismiss so a second close, or a close before show, does nothing.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void show() {
        // The size change comes after super.show(), so it applies to the window once it is on
        // screen.
        super.show();
        // Let the dialog window fill the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }
}
