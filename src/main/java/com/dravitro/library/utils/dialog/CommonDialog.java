/*
 * Builder wraps an AlertDialog.Builder. Its setters forward the title, message and buttons
 * straight to that builder. The outside-touch flag is held back and applied in show(), because it
 * belongs to the created dialog and not to the builder. Each button's View listener is adapted to
 * the dialog listener type by wrap.
 */
package com.dravitro.library.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Prompt with a title, a message and two buttons; a button runs its listener, if any, and closes
 * the dialog.
 */
public class CommonDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;
        /**
         * This value is stored until show() applies it to the dialog it creates.
         */
        private boolean canceledOnTouchOutside = true;

        public Builder(Activity activity) {
            builder = new AlertDialog.Builder(activity);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            builder.setPositiveButton(text, wrap(listener));
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            builder.setNegativeButton(text, wrap(listener));
            return this;
        }

        /**
         * @param cancelable whether the back key closes the dialog
         */
        public AlertDialog show(boolean cancelable) {
            // Each call creates a fresh dialog from the same builder, so show can be called again
            // and reuse the buttons already set.
            AlertDialog dialog = builder.setCancelable(cancelable).create();
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.show();
            return dialog;
        }

        private static DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        // getButton(which) maps the dialog's button constant back to its Button,
                        // so the listener receives a real View.
                        listener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                }
            };
        }
    }
}
