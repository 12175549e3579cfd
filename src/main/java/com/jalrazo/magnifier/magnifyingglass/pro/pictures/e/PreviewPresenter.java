/*
 * Backs the single-picture preview. It reads the Picture from the launching Intent and shows its
 * path, closing the screen when either is missing. It also routes back and more taps, where more
 * opens a MoreDialog for the loaded picture.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.pictures.e;

import android.content.Intent;

import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.PreviewView;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.b.Picture;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.view.MoreDialog;

public class PreviewPresenter {

    private PreviewView view;
    private Picture picture;

    public PreviewPresenter(PreviewView view) {
        this.view = view;
    }

    public void loadPicture(Intent intent) {
        if (intent == null) {
            view.close();
            return;
        }
        // The extra is stored under the key "PICTURE"; a missing key yields null and closes the
        // screen.
        picture = (Picture) intent.getSerializableExtra("PICTURE");
        if (picture == null) {
            view.close();
            return;
        }
        view.showPicture(picture.getPath());
    }

    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.back_view:
                close();
                break;
            case R.id.more_view:
                showMoreDialog();
                break;
            default:
                break;
        }
    }

    private void close() {
        view.close();
    }

    /**
     * Passes the current picture, which stays null if loadPicture closed early. MorePresenter then
     * skips the file work.
     */
    private void showMoreDialog() {
        MoreDialog dialog = new MoreDialog(view.getActivity(), picture);
        dialog.show();
    }
}
