/*
 * Runs the write-external-storage permission flow in two halves linked by request code 10001.
 * checkStoragePermission is called before a save: it returns true if permission is held, otherwise
 * it starts a system request or shows a settings dialog and returns false. The activity forwards
 * its permission result to onRequestPermissionsResult, which records a permanent denial in
 * AppPreferences. Later checks read that flag and offer to open the app's system settings page,
 * since the system will not show its prompt again.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.jalrazo.magnifier.magnifyingglass.pro.MagnifyingGlassApplication;
import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.common.view.CommonDialog;

public class PermissionUtils {
    public static boolean checkStoragePermission(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // A rationale flag of true means the user denied earlier without choosing not to be
            // asked again, so a fresh request will still be shown.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10001);
            } else {
                // Without a rationale flag the case is either a first request or a permanent
                // denial; the stored flag is what tells them apart.
                if (AppPreferences.getInstance().getDoNotAskStoragePermissionAgain()) {
                    // The system will no longer prompt, so offer to open the app's settings page instead.
                    new CommonDialog(activity)
                            .setTitleText(R.string.common_notice)
                            .setMessage(R.string.permission_storage)
                            .setListener(new CommonDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog) {
                                    openAppSettings();
                                }
                            })
                            .show();
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10001);
                }
            }

            // Returns false even while a request is pending, so the caller must retry the action
            // after the result arrives.
            return false;
        } else {
            return true;
        }
    }

    private static void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The settings page is chosen by a Uri built from a string resource followed by this
            // app's package name.
            intent.setData(Uri.parse(MagnifyingGlassApplication.getInstance().getString(R.string.package_schema)
                    + MagnifyingGlassApplication.getInstance().getPackageName()));
            // Required because the activity is started from the application context rather than
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MagnifyingGlassApplication.getInstance().startActivity(intent);
        } catch (Exception e) {
            // Failures, such as no activity handling the intent, are reported instead of thrown.
            ErrorReporter.report(e);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10001) {
            // Only the first result is checked because only one permission is ever requested with
            // this code.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // Right after a denial, a missing rationale flag means the user chose not to be
                // asked again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                    AppPreferences.getInstance().setDoNotAskStoragePermissionAgain(true);
                }
            }
        }
    }
}
