/*
 * Handles the options dialog for one picture: closing it, sharing the file, or deleting it. It
 * reaches the dialog only through MoreView, using close and the view's Context. Each action ends
 * by closing the view. A delete also posts a RefreshEvent before closing.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.pictures.e;

import android.content.Intent;
import android.net.Uri;

import com.jalrazo.magnifier.magnifyingglass.pro.MagnifyingGlassApplication;
import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.common.ErrorReporter;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.b.Picture;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.c.RefreshEvent;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.view.MoreView;

import java.io.File;

public class MorePresenter {

    private MoreView view;
    private Picture picture;

    public MorePresenter(MoreView view, Picture picture) {
        this.view = view;
        this.picture = picture;
    }

    /**
     * A tap on the root layout, outside the two options, just closes the dialog. Unknown ids are
     * ignored.
     */
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.root_layout:
                closeView();
                break;
            case R.id.share_view:
                share();
                break;
            case R.id.delete_view:
                delete();
                break;
            default:
                break;
        }
    }

    private void closeView() {
        view.close();
    }

    /**
     * A null picture skips sharing but still closes the view.
     */
    private void share() {
        if (picture != null) {
            try {
                Uri uri = Uri.fromFile(new File(picture.getPath()));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // FLAG_ACTIVITY_NEW_TASK allows startActivity to launch from a context that may
                // not be an Activity.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
                view.getContext().startActivity(Intent.createChooser(shareIntent, MagnifyingGlassApplication.getInstance().getString(R.string.settings_share_to)));
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        view.close();
    }

    private void delete() {
        if(picture != null) {
            File file = new File(picture.getPath());
            if(file.exists()) {
                file.delete();
            }
        }
        // Posted whether or not a file was removed, so listeners reload in every case.
        new RefreshEvent().post();
        view.close();
    }
}
