/*
 * Builds "Epcot" alert dialogs. The nested Builder collects the title, message, button texts and
 * listener, and build turns them into a platform AlertDialog.Builder that cannot be cancelled and
 * whose buttons forward to the listener. Callers still have to create and show the dialog returned
 * by build.
 */
package com.dalmenia.betdroid_lib.util;

import android.app.AlertDialog;
import android.content.Context;

import com.dalmenia.betdroid_lib.R;

/**
 * Alert dialog in the "Epcot" design: a non-cancelable AlertDialog whose buttons call a
 * DialogButtonClickListener.
 */
public class EpcotAlertDialog {

    /**
     * Each setter returns the builder so calls can be chained, and a later call replaces an
     * earlier value.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveButton;
        private String negativeButton;
        private DialogButtonClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder positiveButton(String text) {
            this.positiveButton = text;
            return this;
        }

        public Builder negativeButton(String text) {
            this.negativeButton = text;
            return this;
        }

        public Builder setListener(DialogButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Returns an AlertDialog.Builder rather than a dialog. Because of setCancelable(false),
         * back and taps outside do not dismiss it; only its buttons do.
         */
        public AlertDialog.Builder build() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog)
                    .setCancelable(false)
                    .setTitle(title)
                    .setMessage(message);
            // Each button is added only when its text was set. With only a positive text, the
            // dialog has a single button.
            if (positiveButton != null) {
                builder.setPositiveButton(positiveButton, (dialog, which) -> {
                    // Without a listener the button still dismisses the dialog, but it does
                    // nothing else.
                    if (listener != null) {
                        listener.onPositiveButtonClick();
                    }
                });
            }
            if (negativeButton != null) {
                builder.setNegativeButton(negativeButton, (dialog, which) -> {
                    // This calls the interface's default onNegativeButtonClick, which does nothing
                    // unless the listener overrides it.
                    if (listener != null) {
                        listener.onNegativeButtonClick();
                    }
                });
            }
            return builder;
        }
    }
}
