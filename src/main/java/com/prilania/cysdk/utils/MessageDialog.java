/*
 * Builds a centered message dialog from the ac_message_view layout, with a title, a message and
 * cancel/confirm buttons, displayed through CenterDialog. One constructor reports the confirm
 * button to a Callback. The other sets the confirm button's label and, for errors, shows that
 * button alone. Every click handler dismisses through builder.dialog, which is set when show()
 * creates the CenterDialog; clicks can only occur after that.
 */
package com.prilania.cysdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prilania.android.sdk.R;

public class MessageDialog {

    Context context;
    TextView sureView;
    TextView titleView;
    /**
     * Holds the Dialog once show() has run; each click handler reaches it through builder.dialog.
     */
    CenterDialog.Builder builder;
    TextView contentView;
    TextView cancelView;

    public MessageDialog(Context context, String title, String content, final Callback callback) {
        this.context = context;
        // The views are inflated and filled before the builder gets them, so the content is
        // complete when show() builds the dialog.
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(this.context).inflate(R.layout.ac_message_view, null);
        this.builder = new CenterDialog.Builder(this.context);
        this.builder.setContentView(contentView);
        this.builder.setCancelable(true);
        this.contentView = contentView.findViewById(R.id.txt_content);
        this.contentView.setText(content);
        this.titleView = contentView.findViewById(R.id.txt_title);
        this.titleView.setText(title);
        // Tapping the message text closes the dialog as well.
        this.contentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MessageDialog.this.builder.dialog.dismiss();
            }
        });
        this.cancelView = contentView.findViewById(R.id.txt_cancel);
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel closes the dialog without calling the callback, whether or not one was
                // supplied.
                if (callback != null) {
                    MessageDialog.this.builder.dialog.dismiss();
                }
                MessageDialog.this.builder.dialog.dismiss();
            }
        });
        this.sureView = contentView.findViewById(R.id.txt_sure);
        this.sureView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // onConfirm runs before dismiss, while the dialog is still showing; with a null
                // callback the button only closes it.
                if (callback != null) {
                    callback.onConfirm();
                }
                MessageDialog.this.builder.dialog.dismiss();
            }
        });
    }

    /**
     * Variant without a callback, in which every button just closes the dialog and okTip always
     * becomes the confirm label.
     */
    public MessageDialog(Context context, String title, String content, String okTip, boolean isError) {
        this.context = context;
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.ac_message_view, null);
        this.builder = new CenterDialog.Builder(this.context);
        this.builder.setContentView(contentView);
        this.builder.setCancelable(true);
        this.titleView = contentView.findViewById(R.id.txt_title);
        this.titleView.setText(title);
        this.contentView = contentView.findViewById(R.id.txt_content);
        this.contentView.setText(content);
        this.contentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MessageDialog.this.builder.dialog.dismiss();
            }
        });
        this.cancelView = contentView.findViewById(R.id.txt_cancel);
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MessageDialog.this.builder.dialog.dismiss();
            }
        });
        this.sureView = contentView.findViewById(R.id.txt_sure);
        this.sureView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MessageDialog.this.builder.dialog.dismiss();
            }
        });
        // With isError the cancel button is removed from the layout (GONE), leaving only confirm;
        // otherwise both keep the visibility set in the layout.
        if (isError) {
            this.cancelView.setVisibility(View.GONE);
            this.sureView.setVisibility(View.VISIBLE);
        }
        this.sureView.setText(okTip);
    }

    public void show() {
        // Each call builds a new CenterDialog from the same builder, so a second show() re-adds
        // the already attached content view, which throws IllegalStateException.
        this.builder.show();
    }

    public interface Callback {
        void onConfirm();
    }
}
