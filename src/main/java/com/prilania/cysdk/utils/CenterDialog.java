/*
 * Builds a Dialog from the view_center_dialog layout, places an optional caller-supplied view in
 * its content frame, stretches it to full width and centers it on screen. The Builder collects the
 * context, the content view and the cancel flag. Its create() or show() constructs a CenterDialog,
 * whose constructor builds the Dialog immediately and stores it back on the builder. That builder
 * field is how callers such as MessageDialog reach the dialog to dismiss it.
 */
package com.prilania.cysdk.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.prilania.android.sdk.R;

public class CenterDialog {

    protected final Builder builder;

    protected FrameLayout contentLayout;

    protected CenterDialog(Builder builder) {
        this.builder = builder;
        // Stored on the shared builder: show() here and dismiss calls from other classes both go
        // through builder.dialog.
        this.builder.dialog = createDialog(builder);
    }

    @UiThread public void show() {
        if (builder != null && builder.dialog != null) {
            this.builder.dialog.show();
        }
    }

    @UiThread private Dialog createDialog(Builder builder) {
        Dialog dialog = new Dialog(builder.context, R.style.BottomDialogs);
        // Inflated with no parent, so the root's layout attributes are not applied; the window
        // layout set below fixes the size instead.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(builder.context).inflate(R.layout.view_center_dialog, null);

        this.contentLayout = (FrameLayout) view.findViewById(R.id.bottomDialog_content);

        if (builder.contentView != null) {
            // A view can have only one parent, so addView throws if contentView is already
            // attached, for example when one builder creates a second CenterDialog.
            contentLayout.addView(builder.contentView);
        }


        dialog.setContentView(view);
        dialog.setCancelable(builder.cancelable);

        // Width spans the screen and height wraps the content; gravity then centers the window on
        // both axes.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        return dialog;
    }

    public static class Builder {
        protected Context context;
        protected Dialog dialog;
        protected View contentView;
        protected boolean cancelable;

        public Builder(@NonNull Context context) {
            this.context = context;
            // Cancelable defaults to true, so the back key can close the dialog.
            this.cancelable = true;
        }

        public Builder setContentView(@NonNull View contentView){
            this.contentView = contentView;
            return this;
        }

        public Builder setCancelable(boolean cancel){
            return this;
        }

        @UiThread public CenterDialog show(){
            // Returns the shown instance so the caller can keep a reference to it.
            CenterDialog centerDialog = create();
            centerDialog.show();
            return centerDialog;
        }

        @UiThread public CenterDialog create(){
            return new CenterDialog(this);
        }
    }
}
