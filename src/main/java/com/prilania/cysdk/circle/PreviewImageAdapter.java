/*
 * List adapter over the preview dialog's image list. Each row is an ImageView showing a bitmap
 * that DisplayScale.createPreview builds from the CollectItem at that position.
 */
package com.prilania.cysdk.circle;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.ui.view.util.DensityUtil;

import com.prilania.cysdk.collection.CollectItem;

class PreviewImageAdapter extends BaseAdapter {

    private PickedPreviewDialog dialog;

    PreviewImageAdapter(PickedPreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return dialog.getImages().size();
    }

    @Override
    public Object getItem(int pos) {
        return dialog.getImages().get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the item id.
        return pos;
    }

    @Override
    public View getView(int pos, View subviews, ViewGroup parent) {

        // New rows are full width and 150 dp tall with 15 dp padding on every side; recycled rows
        // keep those settings.
        if (subviews == null) {
            subviews = new ImageView(parent.getContext());
            subviews.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(parent.getContext(), 150)));
            final int padding = DensityUtil.dip2px(parent.getContext(), 15);
            subviews.setPadding(padding, padding, padding, padding);
        }

        // A new preview bitmap is created on every getView call, including for recycled rows.
        Bitmap preview = DisplayScale.createPreview((CollectItem) this.dialog.getImages().get(pos));
        ((ImageView) subviews).setImageBitmap(preview);

        return subviews;
    }
}
