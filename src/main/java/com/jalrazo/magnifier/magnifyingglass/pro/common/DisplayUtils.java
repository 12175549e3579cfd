/*
 * Screen measurement helpers that use the application context rather than an activity, so they
 * work anywhere once the application exists.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.common;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.jalrazo.magnifier.magnifyingglass.pro.MagnifyingGlassApplication;

public class DisplayUtils {
    public static int getScreenWidth() {
        Point point = new Point();
        ((WindowManager) MagnifyingGlassApplication.getInstance().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getSize(point);
        return point.x;
    }

    public static int dpToPx(int dp) {
        float density = MagnifyingGlassApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive input, e.g. 10 dp
        // at density 2.625 gives 26.75, which becomes 26.
        return (int) (dp * density + 0.5f);
    }
}
