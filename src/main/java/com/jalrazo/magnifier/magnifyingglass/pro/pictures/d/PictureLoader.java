/*
 * Turns the entries of one directory into Picture objects, newest first. Every entry returned by
 * listFiles becomes a Picture without filtering. Each Picture carries the entry's last-modified
 * time and absolute path.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.pictures.d;

import com.jalrazo.magnifier.magnifyingglass.pro.pictures.b.Picture;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PictureLoader {

    /**
     * Returns null when the path does not exist, cannot be listed, or has no entries. Callers such
     * as PicturesPresenter read null as the empty state.
     */
    public List<Picture> loadPictures(String directoryPath) {
        File file = new File(directoryPath);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                List<Picture> pictures = new ArrayList<>();
                for (File f : files) {
                    Picture picture = new Picture();
                    picture.setTime(f.lastModified());
                    picture.setPath(f.getAbsolutePath());
                    pictures.add(picture);
                }
                // Newest first
                Collections.sort(pictures, new Comparator<Picture>() {
                    @Override
                    public int compare(Picture o1, Picture o2) {
                        return compareByTime(o1, o2);
                    }

                    public int compareByTime(Picture o1, Picture o2) {
                        // The sign of the difference orders by time, descending. With o1 at 100
                        // and o2 at 200, l is 100 and the result is 1, so o1 sorts after the newer
                        // o2. Equal times return 0, keeping their relative order because the sort
                        // is stable.
                        long l = o2.getTime() - o1.getTime();
                        return l > 0 ? 1 : (l == 0 ? 0 : -1);
                    }
                });
                return pictures;
            }
        }
        return null;
    }
}
