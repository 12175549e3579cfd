/*
 * Drives the picture list screen. One LoadPicturesTask is built at construction for the picture
 * directory, with the callback below attached. refresh shows the directory path and runs the task.
 * The callback then switches the view between loading, pictures and empty states. Tapping a
 * picture opens it in PreviewActivity.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.pictures.e;

import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.base.b.BaseTask;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.PicturesView;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.PreviewActivity;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.b.Picture;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.f.LoadPicturesTask;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.util.PictureDirectory;

import java.util.List;

public class PicturesPresenter {

    private PicturesView view;
    private LoadPicturesTask loadTask;

    public PicturesPresenter(PicturesView view) {
        this.view = view;

        // The folder path is captured here once; later refresh calls reuse this task and path.
        loadTask = new LoadPicturesTask(PictureDirectory.getDirectory());
        loadTask.setCallback(callback);
    }

    public void refresh() {
        view.setPath(PictureDirectory.getDirectory());
        startLoading();
    }

    public void startLoading() {
        loadTask.execute();
    }

    /**
     * Only the back button is handled; other ids fall through with no effect.
     */
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.back_view:
                view.close();
                break;
        }
    }

    /**
     * A null picture, as from getPicture with no list set, is ignored.
     */
    public void openPicture(Picture picture) {
        if (picture != null) {
            PreviewActivity.start(view.getActivity(), picture);
        }
    }

    /**
     * Field initializers run before the constructor body, so this is already non-null when
     * setCallback is called.
     */
    private BaseTask.TaskCallback<List<Picture>> callback = new BaseTask.TaskCallback<List<Picture>>() {
        @Override
        public void onLoading() {
            view.showLoading();
        }

        @Override
        public void onSuccess(List<Picture> result) {
            // A null result, which PictureLoader returns for a missing or empty folder, shows the
            // empty state. Any non-null list goes to showPictures.
            if (result != null && result.size() >= 0) {
                view.showPictures(result);
            } else {
                view.showEmpty();
            }
        }

        @Override
        public void onError() {
            view.showEmpty();
        }
    };
}
