/*
 * Walks collected view items and records in maxTextSize the largest TextView text size, in pixels,
 * among items with printable content. The target item is always accepted; any other item must pass
 * the base filter and not be a large view. The CircleManager argument is not stored.
 */
package com.prilania.cysdk.circle;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prilania.cysdk.collection.CollectItem;

import app.ui.view.collect.CollectListener;
import app.ui.view.util.DensityUtil;

class MaxTextSizeVisitor extends CollectListener {
    private CollectItem target;
    float maxTextSize;

    MaxTextSizeVisitor(CircleManager sdkHub, CollectItem target) {
        this.target = target;
        maxTextSize = 0f;
    }

    @Override
    public boolean accept(CollectItem info) {
        return info == target || (super.accept(info) && !DensityUtil.isLargeView(info.view));
    }

    @Override
    public void visit(CollectItem info) {
        // Only items whose content has visible characters count, and non-TextViews count as size
        // 0.
        if (!TextUtils.isEmpty(info.content) && TextUtils.isGraphic(info.content)) {
            float textSize = 0f;
            View view = info.view;
            if (view instanceof TextView) {
                textSize = ((TextView) view).getTextSize();
            }
            // Starting from 0, a non-TextView or a zero size never raises the maximum.
            if (textSize > maxTextSize) {
                maxTextSize = textSize;
            }
        }
    }
}
