/*
 * Background step of a BaseTask that lists a folder's pictures through PictureLoader. The result
 * is null when the folder is missing or empty.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.pictures.f;

import com.jalrazo.magnifier.magnifyingglass.pro.base.b.BaseTask;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.b.Picture;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.d.PictureLoader;

import java.util.List;

public class LoadPicturesTask extends BaseTask<Void, Void, List<Picture>> {

    private String folderPath;

    public LoadPicturesTask(String folderPath) {
        this.folderPath = folderPath;
    }

    @Override
    protected List<Picture> doInBackground(Void[] params) {
        return loadPictures(params);
    }

    /**
     * The params are ignored, and each run builds a fresh PictureLoader for the stored folder
     * path.
     */
    protected List<Picture> loadPictures(Void... params) {
        return new PictureLoader().loadPictures(folderPath);
    }
}
