/*
 * Two-button notice dialog with a fixed layout; callers chain setTitleText, setMessage and
 * setListener, then call show. Both buttons close the dialog, and only the OK button first calls
 * the listener.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalrazo.magnifier.magnifyingglass.pro.R;

public class CommonDialog extends Dialog {
    private TextView titleView, messageView, okView, cancelView;
    private OnDialogClickListener listener;

    public CommonDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        // Views are looked up in the constructor so the chained setters can use them straight
        // away.
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.common_dialog);

        titleView = findViewById(R.id.title_view);
        messageView = findViewById(R.id.message_view);
        cancelView = findViewById(R.id.cancel_view);
        // Both buttons share one listener, which tells them apart by view id.
        cancelView.setOnClickListener(clickListener);
        okView = findViewById(R.id.ok_view);
        okView.setOnClickListener(clickListener);
    }

    public CommonDialog setTitleText(int text) {
        titleView.setText(text);
        return this;
    }

    public CommonDialog setMessage(int text) {
        messageView.setText(text);
        return this;
    }

    public CommonDialog setListener(OnDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * As a field initializer this runs before the constructor body, so it is already set when
     * initViews attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_view:
                    // The isShowing check skips dismiss when the dialog is already closed.
                    if(isShowing()) {
                        dismiss();
                    }
                    break;

                case R.id.ok_view:
                    if(listener != null) {
                        // The listener runs before dismiss, while the dialog is still showing.
                        listener.onClick(CommonDialog.this);
                    }

                    if(isShowing()) {
                        dismiss();
                    }
                    break;
            }
        }
    };

    public interface OnDialogClickListener {
        void onClick(CommonDialog dialog);
    };
}
