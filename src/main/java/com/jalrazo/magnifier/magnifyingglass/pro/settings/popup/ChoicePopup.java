/*
 * Builds one setting's popup from parallel arrays: for each label an item view is inflated into
 * the popup's LinearLayout, and a tap on it passes the code at the same index to the subclass's
 * onChoice and then dismisses the popup.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.settings.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrazo.magnifier.magnifyingglass.pro.R;

/**
 * A small popup listing one setting's choices. A tap on a choice hands its code to onChoice and
 * closes the popup.
 */
public abstract class ChoicePopup extends PopupWindow {

    ChoicePopup(Activity activity, int[] labels, int[] codes) {
        // The final true makes the popup focusable, so it takes key input such as back while
        // showing.
        super(LayoutInflater.from(activity).inflate(R.layout.settings_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a tap outside the popup close it.
        setBackgroundDrawable(new ColorDrawable());
        // The root view of settings_popup must be a LinearLayout, or this cast throws.
        LinearLayout layout = (LinearLayout) getContentView();
        // codes must hold at least as many entries as labels.
        for (int i = 0; i < labels.length; i++) {
            TextView choiceView = (TextView) LayoutInflater.from(activity).inflate(R.layout.settings_popup_item, layout, false);
            choiceView.setText(labels[i]);
            final int code = codes[i];
            choiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChoice(code);
                    dismiss();
                }
            });
            layout.addView(choiceView);
        }
    }

    /**
     * Shown below the anchor, moved by x and y.
     */
    public void show(View anchor, int x, int y) {
        showAsDropDown(anchor, x, y);
    }

    protected abstract void onChoice(int code);
}
