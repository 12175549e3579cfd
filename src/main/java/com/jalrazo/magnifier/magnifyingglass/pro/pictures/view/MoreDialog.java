/*
 * Dialog offering share and delete for one picture. All three clickable views forward their ids to
 * a MorePresenter, and the dialog itself serves as that presenter's MoreView. The views are set up
 * before the presenter is created. This is safe because the listener reads the presenter only when
 * a click arrives.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.pictures.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.b.Picture;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.e.MorePresenter;

public class MoreDialog extends Dialog implements MoreView {

    private MorePresenter presenter;
    private RelativeLayout rootLayout;
    private TextView shareView;
    private TextView deleteView;

    private Picture picture;

    public MoreDialog(Context context, Picture picture) {
        super(context, R.style.CommonDialogStyle);
        this.picture = picture;
        init();
    }

    private void init() {
        initViews();
        initPresenter();
    }

    private void initViews() {
        setContentView(R.layout.pictures_more_dialog);
        rootLayout = findViewById(R.id.root_layout);
        rootLayout.setOnClickListener(clickListener);
        shareView = findViewById(R.id.share_view);
        shareView.setOnClickListener(clickListener);
        deleteView = findViewById(R.id.delete_view);
        deleteView.setOnClickListener(clickListener);
    }

    private void initPresenter() {
        presenter = new MorePresenter(this, picture);
    }

    /**
     * Initialized before the constructor body runs, so it is non-null when initViews attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onClick(v.getId());
        }
    };

    /**
     * Guarded by isShowing, so calling it again after a dismissal does nothing.
     */
    @Override
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
