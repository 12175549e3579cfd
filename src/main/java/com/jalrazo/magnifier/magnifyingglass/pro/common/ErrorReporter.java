/*
 * Sends caught throwables to Crashlytics as non-fatal reports.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.common;

public class ErrorReporter {
    public static void report(Throwable throwable) {
        com.crashlytics.android.Crashlytics.logException(throwable);
    }
}
