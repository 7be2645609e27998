/*
 * Builds a list dialog that sits on the bottom edge. The Builder inflates a layout holding a
 * ListView and a cancel button, connects the list to a DialogItemAdapter and sizes the dialog to
 * the full screen width. Tapping a row dismisses the dialog and then runs that row's DialogItem
 * action; the cancel button dismisses and calls an optional listener.
 */
package com.prilania.mobile.leju.chain.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.prilania.mobile.leju.chain.R;

public class BottomListDialog extends Dialog {

    public BottomListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context context;
        private View.OnClickListener cancelListener;
        private DialogItemAdapter<? extends DialogItem> adapter;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdapter(DialogItemAdapter<? extends DialogItem> adapter) {
            this.adapter = adapter;
            return this;
        }

        /**
         * The context must be an Activity, because it is cast to one to read the display metrics.
         * Each call returns a new dialog with its own views.
         */
        public BottomListDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final BottomListDialog dialog = new BottomListDialog(context, R.style.DimDialog);

            View layout = inflater.inflate(R.layout.ui_list_dialog, null);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // LEFT|BOTTOM gravity, combined with a content width equal to the screen width, pins
            // the dialog across the bottom edge.
            dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);

            // Without an adapter the list stays empty, but the cancel button is still wired.
            if (adapter != null) {
                ListView listView = layout.findViewById(R.id.list_view);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The dialog is dismissed before the action runs. The cast below holds
                        // because the adapter's type bound restricts items to DialogItem.
                        dialog.dismiss();
                        ((DialogItem) adapter.getItem(position)).getAction().run();
                    }
                });
            }

            Button bt = layout.findViewById(R.id.btn_cancel);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });

            // widthPixels is the full display width in pixels, so the content spans the screen;
            // the height follows the list's content.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

    }
}
