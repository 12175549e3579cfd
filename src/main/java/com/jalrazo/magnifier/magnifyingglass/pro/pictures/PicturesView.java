/*
 * Callbacks that drive a pictures screen: path text, the loading, grid or empty state, closing,
 * and the host activity.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.pictures;

import android.app.Activity;

import java.util.List;

import com.jalrazo.magnifier.magnifyingglass.pro.pictures.b.Picture;

public interface PicturesView {

    void setPath(String path);

    void showLoading();

    void showPictures(List<Picture> pictures);

    void showEmpty();

    void close();

    Activity getActivity();
}
