/*
 * Lets the rating presenter close its screen and reach a Context without depending on Dialog.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.rating;

import android.content.Context;

public interface RatingView {
    void close();
    Context getContext();
}
