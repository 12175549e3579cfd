/*
 * Stores the app's user settings and a few bookkeeping values (storage-permission refusal, rating
 * dialog state, open count) in the application's default SharedPreferences, with one getter and
 * setter pair per key. A single lazily created instance opens the preferences from the application
 * context on the first getInstance call, and every accessor then reads or writes the shared static
 * preferences field. Each getter returns the same default whether the key is absent or the field
 * is null, and each setter does nothing when the field is null. Writes use commit, so every setter
 * blocks until the value is written.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalrazo.magnifier.magnifyingglass.pro.MagnifyingGlassApplication;

public class AppPreferences {
    /**
     * Created by the first getInstance call and reused by every later one.
     */
    private static AppPreferences instance;
    /**
     * Static, so it is shared with every accessor and assigned only by the constructor.
     */
    private static SharedPreferences preferences;

    /**
     * Reads the application singleton, so the application instance must exist before the first
     * getInstance call.
     */
    private AppPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(MagnifyingGlassApplication.getInstance());
    }

    public static AppPreferences getInstance() {
        if(instance == null) {
            instance = new AppPreferences();
        }

        return instance;
    }

    public int getFacing() {
        if(preferences != null) {
            return preferences.getInt("FACING", 0);
        }

        return 0;
    }

    public void setFacing(int facing) {
        if(preferences != null) {
            // commit writes synchronously; its success result is ignored, so a failed write goes
            // unnoticed here.
            preferences.edit().putInt("FACING", facing).commit();
        }
    }

    public boolean getZoomShow() {
        if(preferences != null) {
            return preferences.getBoolean("ZOOM_SHOW", true);
        }

        return true;
    }

    public void setZoomShow(boolean show) {
        if(preferences != null) {
            preferences.edit().putBoolean("ZOOM_SHOW", show).commit();
        }
    }

    public int getZoomLevel() {
        if(preferences != null) {
            return preferences.getInt("ZOOM_LEVEL", 2);
        }

        return 2;
    }

    public void setZoomLevel(int zoomLevel) {
        if(preferences != null) {
            preferences.edit().putInt("ZOOM_LEVEL", zoomLevel).commit();
        }
    }

    public boolean getFilterShow() {
        if(preferences != null) {
            return preferences.getBoolean("FILTER_SHOW", false);
        }

        return false;
    }

    public void setFilterShow(boolean show) {
        if (preferences != null) {
            preferences.edit().putBoolean("FILTER_SHOW", show).commit();
        }
    }

    public int getSelectedFilter() {
        if(preferences != null) {
            return preferences.getInt("SELECTED_FILTER", 0);
        }

        return 0;
    }

    public void setSelectedFilter(int selectedFilter) {
        if(preferences != null) {
            preferences.edit().putInt("SELECTED_FILTER", selectedFilter).commit();
        }
    }

    public boolean getBrightnessShow() {
        if(preferences != null) {
            return preferences.getBoolean("BRIGHTNESS_SHOW", false);
        }

        return false;
    }

    public void setBrightnessShow(boolean show) {
        if (preferences != null) {
            preferences.edit().putBoolean("BRIGHTNESS_SHOW", show).commit();
        }
    }

    public int getBrightnessLevel() {
        if(preferences != null) {
            // Integer.MIN_VALUE lies outside any stored level a caller would write, so it lets
            // callers tell "never saved" apart from a real level.
            return preferences.getInt("BRIGHTNESS_LEVEL", Integer.MIN_VALUE);
        }

        return Integer.MIN_VALUE;
    }

    public void setBrightnessLevel(int level) {
        if(preferences != null) {
            preferences.edit().putInt("BRIGHTNESS_LEVEL", level).commit();
        }
    }

    public int getFocusMode() {
        if(preferences != null) {
            return preferences.getInt("FOCUS_MODE", 0);
        }

        return 0;
    }

    public void setFocusMode(int mode) {
        if(preferences != null) {
            preferences.edit().putInt("FOCUS_MODE", mode).commit();
        }
    }

    public int getCameraSound() {
        if(preferences != null) {
            return preferences.getInt("CAMERA_SOUND", 1);
        }

        return 1;
    }

    public void setCameraSound(int cameraSound) {
        if(preferences != null) {
            preferences.edit().putInt("CAMERA_SOUND", cameraSound).commit();
        }
    }

    public int getSingleTap() {
        if(preferences != null) {
            return preferences.getInt("SINGLE_TAP", 2);
        }

        return 2;
    }

    public void setSingleTap(int singleTap) {
        if(preferences != null) {
            preferences.edit().putInt("SINGLE_TAP", singleTap).commit();
        }
    }

    /**
     * Set to true by PermissionUtils when a storage denial is permanent; PermissionUtils reads it
     * to show a settings dialog instead of requesting again.
     */
    public boolean getDoNotAskStoragePermissionAgain() {
        if(preferences != null) {
            return preferences.getBoolean("DO_NOT_ASK_STORAGE_PERMISSION_AGAIN", false);
        }

        return false;
    }

    public void setDoNotAskStoragePermissionAgain(boolean doNotAskAgain) {
        if(preferences != null) {
            preferences.edit().putBoolean("DO_NOT_ASK_STORAGE_PERMISSION_AGAIN", doNotAskAgain).commit();
        }
    }

    public boolean getRatingOkClicked() {
        if(preferences != null) {
            return preferences.getBoolean("RATING_OK_CLICKED", false);
        }

        return false;
    }

    public void setRatingOkClicked(boolean clicked) {
        if(preferences != null) {
            preferences.edit().putBoolean("RATING_OK_CLICKED", clicked).commit();
        }
    }

    public long getRatingDialogShowTime() {
        if(preferences != null) {
            // -1 marks that no show time has been stored yet.
            return preferences.getLong("RATING_DIALOG_SHOW_TIME", -1);
        }

        return -1;
    }

    public void setRatingDialogShowTime(long time) {
        if(preferences != null) {
            preferences.edit().putLong("RATING_DIALOG_SHOW_TIME", time).commit();
        }
    }

    public int getAppOpenCount() {
        if(preferences != null) {
            return preferences.getInt("APP_OPEN_COUNT", 0);
        }

        return 0;
    }

    /**
     * Stores the value as given; any incrementing is left to the caller.
     */
    public void setAppOpenCount(int count) {
        if(preferences != null) {
            preferences.edit().putInt("APP_OPEN_COUNT", count).commit();
        }
    }
}
