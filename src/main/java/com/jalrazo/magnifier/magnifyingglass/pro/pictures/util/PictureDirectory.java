/*
 * Fixes where and under what name captures are saved: the Magnifier folder inside the shared
 * Pictures directory, made on first need, and IMG_ plus a local-time stamp and .jpg.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.pictures.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where captures are saved: the app's own folder under the public Pictures directory.
 */
public class PictureDirectory {

    private static final String FOLDER_NAME = "Magnifier";

    /**
     * Returns the folder's path, making the folder if it is missing.
     */
    public static String getDirectory() {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER_NAME);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath();
    }

    /**
     * A new name for each capture, from the time to the millisecond.
     */
    public static String getFileName() {
        // Locale.US keeps the stamp's digits ASCII under any device locale.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }
}
