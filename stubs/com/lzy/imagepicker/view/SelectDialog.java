/*
 * Stand-in for the lzy image picker's choice sheet (com.lzy.imagepicker.view.SelectDialog, not
 * served from Maven Central): a list of choices ("拍照", "相册") over a cancel button at the
 * bottom of the screen. A tap on a choice closes the sheet and hands the choice to the listener.
 * Written from the app's use of it.
 */
package com.lzy.imagepicker.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lzy.imagepicker.R;

import java.util.List;

public class SelectDialog extends Dialog {
    private final SelectDialogListener listener;
    private final List<String> items;

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public SelectDialog(Activity activity, int themeResId, SelectDialogListener listener, List<String> items) {
        super(activity, themeResId);
        this.listener = listener;
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_list_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView list = findViewById(R.id.list_view);
        list.setAdapter(new ArrayAdapter<>(getContext(), R.layout.ip_select_item, items));
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            listener.onItemClick(parent, view, position, id);
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }
}
