/*
 * Shows the views picked together as a titled, scrolling list of previews, with a close button.
 * setData must be called before the view is created, since the title counts the list at that
 * moment. PreviewImageAdapter is given this dialog, and getImages exposes the list. Dismissing the
 * dialog tells CircleManager and then posts EnableCollectionAction2 to the UI thread.
 */
package com.prilania.cysdk.circle;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import base.sdk.core.util.UiThread;

import com.prilania.cysdk.collection.CollectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Previews of the views picked together (the chooser's multi-select), one picture each.
 */
public class PickedPreviewDialog extends DialogFragment {
    private List<CollectItem> images = new ArrayList<>();

    public PickedPreviewDialog() {
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    /** Call before the dialog shows. */
    public void setData(Activity activity, List<CollectItem> nodes) {
        // Copies the list, so later changes to the caller's list don't reach the dialog; the
        // activity is not kept.
        images = new ArrayList<>(nodes);
    }

    public List getImages() {
        return images;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(inflater.getContext());
        title.setText("已选中 " + images.size() + " 个元素");
        title.setTextColor(0xff212121);
        root.addView(title);
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new PreviewImageAdapter(this));
        list.setOnItemClickListener(new EmptyItemClickListener(this));
        // Zero height with weight 1 lets the list take the room above the close button.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button close = new Button(inflater.getContext());
        close.setText("关闭");
        close.setOnClickListener(new DismissClickListener(this));
        root.addView(close);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        CircleManager.getInstance().onDialogDismissed();
        // Posted after CircleManager is told, so it runs after this dismissal callback has
        // finished.
        UiThread.postOnUI(new EnableCollectionAction2(this));
    }
}
