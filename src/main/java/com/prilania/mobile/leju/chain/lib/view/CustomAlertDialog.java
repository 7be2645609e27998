/*
 * Builds a styled dialog from a fixed layout holding a title, a message, an optional custom
 * content area and up to two buttons. Callers set text and listeners on the Builder; create then
 * inflates the layout, sizes the window, hides each part left null, and adjusts button styling to
 * the number of visible buttons. The dialog is returned without being shown.
 */
package com.prilania.mobile.leju.chain.lib.view;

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

import com.prilania.mobile.leju.chain.lib.R;
import com.prilania.mobile.leju.chain.lib.utils.CropIntents;

/**
 * 类描述：自定义弹框视图
 */

public class CustomAlertDialog extends Dialog {

    /**
     * The style comes from Builder.create, which passes R.style.AlertViewDialog.
     */
    public CustomAlertDialog(Context context, int style) {
        super(context, style);
    }

    public static class Builder {
        private Context context;
        private String title;
        private CharSequence message;
        private String positiveText;
        private String negativeText;
        /**
         * Used only when message is null; a message always takes the place of the custom content.
         */
        private View contentView;
        private android.content.DialogInterface.OnClickListener positiveListener;
        private android.content.DialogInterface.OnClickListener negativeListener;
        /**
         * Zero means no colour was chosen, so the layout's own text colour is kept.
         */
        private int messageColor;
        /**
         * These four listeners are attached in create only when non-null, leaving the dialog's
         * defaults otherwise.
         */
        private DialogInterface.OnKeyListener keyListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnShowListener showListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveText, final DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeButton(String negativeText, final DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * The context must be an Activity, because the window width is read through a cast to
         * Activity.
         */
        public CustomAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.AlertViewDialog);
            View layout = inflater.inflate(R.layout.dialog_permission_alert_view, null);
            TextView tvTitle = (TextView) layout.findViewById(R.id.title);
            TextView tvMessage = (TextView) layout.findViewById(R.id.message);
            Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
            LinearLayout contentLayout = (LinearLayout) layout.findViewById(R.id.content);
            // Content is set before the window is sized, and before dialog.findViewById is used
            // for iv_divider, which searches this content.
            dialog.setContentView(layout);

            // Width is 80 percent of the screen, truncated: a 1080-pixel screen gives 864. Height
            // wraps the content.
            dialog.getWindow().setLayout((int) (CropIntents.getScreenWidth((Activity) context) * 0.8F), ViewGroup.LayoutParams.WRAP_CONTENT);
            if (title != null) {
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            if (positiveText != null) {
                positiveButton.setText(positiveText);
                // With text but no listener, the button is shown but has no click handler, so
                // tapping it neither notifies anyone nor dismisses the dialog.
                if (positiveListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The listener runs while the dialog is still showing, receiving the
                            // dialog and BUTTON_POSITIVE; dismiss follows.
                            Builder.this.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                positiveButton.setVisibility(View.GONE);
            }
            if (negativeText != null) {
                negativeButton.setText(negativeText);
                if (negativeListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Builder.this.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
            }
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            if (showListener != null) {
                dialog.setOnShowListener(showListener);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            // With exactly one visible button, that button gets the confirm background and
            // iv_divider is hidden. With both buttons or none, the layout's own styling stays.
            if (positiveButton.getVisibility() == View.VISIBLE && negativeButton.getVisibility() != View.VISIBLE) {
                positiveButton.setBackgroundResource(R.drawable.btn_confirm_selector);
                dialog.findViewById(R.id.iv_divider).setVisibility(View.GONE);
            } else if (negativeButton.getVisibility() == View.VISIBLE && positiveButton.getVisibility() != View.VISIBLE) {
                negativeButton.setBackgroundResource(R.drawable.btn_confirm_selector);
                dialog.findViewById(R.id.iv_divider).setVisibility(View.GONE);
            }
            if (message != null) {
                if (messageColor != 0) {
                    tvMessage.setTextColor(messageColor);
                }
                // Without a title, the message's top padding is zeroed and the other three sides
                // are kept.
                if (title == null) {
                    tvMessage.setPadding(tvMessage.getPaddingLeft(), 0, tvMessage.getPaddingRight(), tvMessage.getPaddingBottom());
                }
                tvMessage.setText(message);
            } else {
                tvMessage.setVisibility(View.GONE);
                // Custom content is added at wrap-content size. With neither a message nor
                // content, the content area is emptied.
                if (contentView != null) {
                    contentLayout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    contentLayout.removeAllViews();
                }
            }
            return dialog;
        }
    }

}
