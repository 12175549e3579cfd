/*
 * Handles the rating prompt's buttons: the negative one only closes the view, while the positive
 * one opens the store listing for this app's package, stores that the user agreed, then closes.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.rating.presenter;

import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.common.AppPreferences;
import com.jalrazo.magnifier.magnifyingglass.pro.rating.RatingView;
import com.jalrazo.magnifier.magnifyingglass.pro.rating.util.MarketHelper;

public class RatingPresenter {
    private RatingView view;

    public RatingPresenter(RatingView view) {
        this.view = view;
    }

    public void recordPromptTime() {
        // Stores the current wall-clock time in milliseconds as the moment the prompt was created.
        AppPreferences.getInstance().setRatingDialogShowTime(System.currentTimeMillis());
    }

    public void onClick(int id) {
        switch (id) {
            case R.id.no_view:
                closeDialog();
                break;
            case R.id.ok_view:
                rateApp();
                break;
            default:
                break;
        }
    }

    private void closeDialog() {
        view.close();
    }

    private void rateApp() {
        // The context's own package name is the listing id, so the page opened is always this
        // app's; the agreed flag is saved only after openMarket returns.
        MarketHelper.openMarket(view.getContext(), view.getContext().getPackageName());
        AppPreferences.getInstance().setRatingOkClicked(true);
        view.close();
    }
}
