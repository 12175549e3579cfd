package com.jalrazo.magnifier.magnifyingglass.pro.rating.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalrazo.magnifier.magnifyingglass.pro.common.ErrorReporter;

public class MarketHelper {

    /**
     * Opens the app store's page for the package. Where no app can show it, the failure is
     * reported and nothing else happens.
     */
    public static void openMarket(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
