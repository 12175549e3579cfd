// Stand-in for the Crashlytics crash-reporting service, which no registry here serves: it writes
// each reported throwable to the Android log and sends nothing anywhere.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Non-fatal exception", throwable);
    }
}
