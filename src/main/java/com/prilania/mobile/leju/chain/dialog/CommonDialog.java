/*
 * Builds a centred confirm-style dialog from an optional title, a message or custom view, and up
 * to two buttons. The Builder only stores values. create() inflates the layout, sets the window to
 * 80% of the screen width, hides every part whose value is null, and wires each button to call its
 * listener and then dismiss. When only one button is left, it gets a full-width background and the
 * divider between the buttons is hidden.
 */
package com.prilania.mobile.leju.chain.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.lib.utils.CropIntents;

public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context context;
        private CharSequence message;
        /**
         * A null title or button text hides that view in create().
         */
        private String title, positiveText, negativeText;
        private OnClickListener positiveListener, negativeListener;
        private OnKeyListener keyListener;
        private OnShowListener showListener;
        private OnDismissListener dismissListener;
        private OnCancelListener cancelListener;
        /**
         * Zero means the layout's own message colour is kept.
         */
        private int messageColor;
        private View customView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * The int overloads resolve the string resource right away through the context. Any later
         * setter for the same button, of either overload, replaces both its text and its listener.
         */
        public Builder setPositiveButton(int positiveText, final OnClickListener listener) {
            this.positiveText = context.getString(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeText, final OnClickListener listener) {
            this.negativeText = context.getString(negativeText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveText, final OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }


        public Builder setNegativeButton(String negativeText, final OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * The context must be an Activity, because the width calculation casts it. Each call
         * builds a new dialog from the current Builder values.
         */
        public CommonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final CommonDialog dialog = new CommonDialog(context, 2131689476);
            View layout = inflater.inflate(R.layout.ui_common_dialog, null);

            TextView titleTV = layout.findViewById(R.id.title);
            TextView messageTV = layout.findViewById(R.id.message);
            Button positiveBT = layout.findViewById(R.id.bt_positive);
            Button negativeBT = layout.findViewById(R.id.bt_negative);
            LinearLayout contentView = layout.findViewById(R.id.content);

            // The content view is set before the window layout and before the divider lookup
            // below, because dialog.findViewById only finds views once the content is attached.
            dialog.setContentView(layout);
            // The width is 80% of the screen width, truncated to int; for example, a 1080 px wide
            // screen gives 864 px. The height wraps the content.
            dialog.getWindow().setLayout((int) (CropIntents.getScreenWidth((Activity) context) * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);

            if (title != null) {
                titleTV.setText(title);
            } else {
                titleTV.setVisibility(View.GONE);
            }

            //是否有正面按键
            if (positiveText != null) {
                positiveBT.setText(positiveText);
                // A button that has text but no listener is shown with no click handler attached.
                if (positiveListener != null) {
                    positiveBT.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener runs while the dialog is still showing, and the dialog
                            // is dismissed right after.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                positiveBT.setVisibility(View.GONE);
            }

            //是否有反面按键
            if (negativeText != null) {
                negativeBT.setText(negativeText);
                if (negativeListener != null) {
                    negativeBT.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                negativeBT.setVisibility(View.GONE);
            }

            if (keyListener != null)
                dialog.setOnKeyListener(keyListener);

            if (showListener != null)
                dialog.setOnShowListener(showListener);

            if (dismissListener != null)
                dialog.setOnDismissListener(dismissListener);

            if (cancelListener != null)
                dialog.setOnCancelListener(cancelListener);

            // Exactly one visible button gets the full-width style and loses the v_line divider.
            // When both buttons are visible, or neither is, the layout's defaults stay.
            if (positiveBT.getVisibility() == View.VISIBLE) {
                if (negativeBT.getVisibility() != View.VISIBLE) {
                    positiveBT.setBackgroundResource(R.drawable.selector_common_dialog_btcyan);
                    dialog.findViewById(R.id.v_line).setVisibility(View.GONE);
                }
            } else if (negativeBT.getVisibility() == View.VISIBLE) {
                if (positiveBT.getVisibility() != View.VISIBLE) {
                    negativeBT.setBackgroundResource(R.drawable.selector_common_dialog_btcyan);
                    dialog.findViewById(R.id.v_line).setVisibility(View.GONE);
                }
            }

            if (message != null) {
                if (messageColor != 0)
                    messageTV.setTextColor(messageColor);
                // With no title, the message's top padding is zeroed so the text starts at the top
                // of the dialog; the other paddings are kept.
                if (title == null)
                    messageTV.setPadding(messageTV.getPaddingLeft(), 0, messageTV.getPaddingRight(), messageTV.getPaddingBottom());
                messageTV.setText(message);
            } else {
                // With no message, the text view is hidden. A custom view, if set, is added to the
                // content container at wrap size; otherwise the container is emptied.
                messageTV.setVisibility(View.GONE);
                if (customView != null)
                    contentView.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                else contentView.removeAllViews();
            }

            return dialog;
        }
    }


}
