/*
 * Asks the system media scanner, through a broadcast sent from the application context, to index a
 * saved file so it shows up in media apps.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.common;

import android.content.Intent;
import android.net.Uri;

import com.jalrazo.magnifier.magnifyingglass.pro.MagnifyingGlassApplication;

import java.io.File;

public class MediaScanner {
    public static void scanFile(String filePath) {
        // The plain path becomes a file: Uri, the form the scan broadcast carries.
        Uri uri = Uri.fromFile(new File(filePath));
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        MagnifyingGlassApplication.getInstance().sendBroadcast(intent);
    }
}
